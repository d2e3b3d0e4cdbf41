/*
 * Upload operation of type TYPE_SEND_TO_CONTACT carrying the contact's bytes.
 */
package gr.RaldeBex;

public class SendToContactOperation extends UploadToPlanetOperation
{

  byte contact[];


  SendToContactOperation(byte[] c)
  {
    super(TYPE_SEND_TO_CONTACT);
    contact = c;
  }
}
