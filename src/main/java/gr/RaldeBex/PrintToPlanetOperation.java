/*
 * Passes byte 3 to the upload operation's constructor and keeps the given printer info.
 */
package gr.RaldeBex;

import com.Zenvodor.PrinterInfo;

public class PrintToPlanetOperation extends UploadToPlanetOperation {

	PrinterInfo pi;
	
	PrintToPlanetOperation(PrinterInfo p) {
		super((byte) 3);
		pi = p;
	}

	
}
