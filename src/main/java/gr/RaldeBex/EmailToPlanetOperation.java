/*
 * Upload operation that also carries the email recipient and subject.
 */
package gr.RaldeBex;

public class EmailToPlanetOperation extends UploadToPlanetOperation {

	String recipient;
	String subject;
	
	EmailToPlanetOperation(String recipient, String subject) {
		// Operation type 2: email send
		super((byte) 2);
		this.recipient = recipient;
		this.subject = subject;
	}
}
