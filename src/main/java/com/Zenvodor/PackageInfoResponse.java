/*
 * Decodes a package-information reply from a MyByteBuffer, reading in fixed wire order: a status
 * code, texts for the user, an access-token flag and a list of hoster records.
 */
package com.Zenvodor;

import java.util.Vector;

public class PackageInfoResponse
{
    public static short STATUS_OK = 0;
    public static short STATUS_WIZARD_UPDATE_REQUIRED = 1;
    public static short STATUS_ERROR_PKG_ID_UNKNOWN = 2;
    public static short STATUS_ERROR = 3;
    public static short STATUS_WIZARD_UPDATE_AVAILABLE = 4;
    public static short STATUS_HALT = 5;
    
    public String wizardReasonText;         // to be shown to user if updating is required
    public short requiresAccessToken;
    public short status;                    // see STATUS_ above
    
    public String wizardUpdateLink;         // where to find wizard update
    public String newsText;                 // information to be shown to the user

    public HosterInfo[] hosters;
    
    private PackageInfoResponse()
    {
    }
    
    /**
     * Fields must be read in exactly this order. The hoster count is read as a long and that many
     * HosterInfo records follow; they are collected in a Vector and then copied into an array, so
     * a count of 0 gives an empty array.
     */
    public static PackageInfoResponse fromByteBuffer(MyByteBuffer byteb)
    {
        PackageInfoResponse r = new PackageInfoResponse();
        r.status = byteb.readByte();
        r.wizardReasonText = byteb.readString();
        r.wizardUpdateLink = byteb.readString();
        r.newsText = byteb.readString();
        r.requiresAccessToken = byteb.readByte();
        long len = byteb.readLong();
        Vector hosterList = new Vector();
        for (long i = 0; i < len; i++)
        {
            hosterList.addElement(HosterInfo.fromByteBuffer(byteb));
        }
        r.hosters = new HosterInfo[hosterList.size()];
        hosterList.copyInto(r.hosters);
        return r;
    }
}
