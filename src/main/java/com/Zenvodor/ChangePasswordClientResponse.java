/*
 * A password change request carrying a ticket number and the old and new password bytes, encoded
 * to MyByteBuffer.
 */
package com.Zenvodor;

public class ChangePasswordClientResponse {

    long ticketNumber;
    byte[] oldPassword;
    byte[] newPassword;

    public ChangePasswordClientResponse(long ticketNumber, byte[] oldPassword, byte[] newPassword) {
        super();
        this.ticketNumber = ticketNumber;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    long size() {
        // The ticket is written with writeLong64 and counted as 8 bytes, while writeLong fields
        // are counted as 4 in the other size methods; each password adds a 4-byte length.
        return 8 + 4 + oldPassword.length + 4 + newPassword.length;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeLong64(ticketNumber);
        byteb.writeByteArrayWithLength(oldPassword);
        byteb.writeByteArrayWithLength(newPassword);
    }

}
