/*
 * Models an organisation entry of a stored contact. It decodes from and encodes to a MyByteBuffer
 * in one shared field order, and it sizes that encoding. It compares entries by organisation name,
 * web site and job title, ignoring case, against either this class or ABOrganisation. The status
 * accessors serve the ABCompare interface.
 */
package com.Zenvodor;

public class StoredABOrganisation implements ABCompare{
    public String                    ABOrganisationId;
    public short                     status;
    public JulianDateTime            created;
    public JulianDateTime            lastUpdated;
    public String                    jobTitle;
    public String                    orgName;
    public String                    webSite;
    public CommonEntityPropertyRecord   cep;

    private StoredABOrganisation() {}

    /**
     * Reads the id, status, two dates, the three text fields and finally cep; toByteBuffer writes
     * the same sequence.
     */
    public static StoredABOrganisation fromByteBuffer(MyByteBuffer byteb)
    {
        StoredABOrganisation o = new StoredABOrganisation();
        o.ABOrganisationId = byteb.readString();
        o.status = byteb.readByte();
        o.created = JulianDateTime.fromByteBuffer(byteb);
        o.lastUpdated = JulianDateTime.fromByteBuffer(byteb);

        o.jobTitle = byteb.readString();
        o.orgName = byteb.readString();
        o.webSite = byteb.readString();

        o.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
        return o;
    }

    public long size()
    {
        // One byte is counted for status, matching writeByte; cep must be non-null, because its
        // size is always added.
        return (Utils.size(ABOrganisationId) +
                1 + // status
                JulianDateTime.encodedTimeDateSize +
                JulianDateTime.encodedTimeDateSize +

                Utils.size(jobTitle) +
                Utils.size(orgName) +
                Utils.size(webSite) +
                cep.size());
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeString(ABOrganisationId);
        byteb.writeByte(status);
        created.toByteBuffer(byteb);
        lastUpdated.toByteBuffer(byteb);

        byteb.writeString(jobTitle);
        byteb.writeString(orgName);
        byteb.writeString(webSite);

        cep.toByteBuffer(byteb);
    }

    public String toString(){
        return "Organisation "+orgName +":"+jobTitle;
    }

    /**
     * Case-insensitive string match; both arguments must be non-null, since length is read before
     * comparing.
     */
    boolean compare(String s1, String s2){
        if ((s1.length() == 0) && (s2.length()==0)){
            return true;
        }else {
            return s1.equalsIgnoreCase(s2);
        }
    }

    /**
     * Only orgName, webSite and jobTitle decide equality; id, status, dates and cep are ignored,
     * so entries that differ only in letter case, such as "Web" and "web", are equal.
     */
    public boolean equals(Object obj){
        if (obj instanceof ABOrganisation){
            ABOrganisation o = (ABOrganisation)obj;
            if( compare(orgName, o.orgName) && compare(webSite,o.webSite)
                    && compare(jobTitle, o.jobTitle)){
                return true;
            }else{
                return  false;
            }
        } else if (obj instanceof StoredABOrganisation) {
            StoredABOrganisation o = (StoredABOrganisation)obj;
            if( compare(orgName, o.orgName) && compare(webSite,o.webSite)
                    && compare(jobTitle, o.jobTitle)){
                return true;
            }else{
                return  false;
            }
        }else {
            return false;
        }
    }
    /**
     * Lets ABCompare code set and read the record status without touching the field directly.
     */
    @Override
    public void setStatus(short stat) {
        status = stat;
    }
    @Override
    public short getStat() {
        return status;
    }
}
