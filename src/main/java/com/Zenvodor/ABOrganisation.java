/*
 * Represents a contact's organisation entry: job title, organisation name, web site, an optional
 * image with its type suffix, a status and two timestamps, keyed by a string id. The public
 * constructor creates a new entry with an empty web site and the image flag set to 0, leaving the
 * suffix and image data null. fromByteBuffer and toByteBuffer use the same field order, and size
 * sums the matching encoded lengths. equals treats an ABOrganisation and a StoredABOrganisation
 * alike when name, web site and job title match, ignoring case.
 */
package com.Zenvodor;

public class ABOrganisation implements ABCompare
{
    public short status;

    public JulianDateTime created;
    public JulianDateTime lastUpdated;
    public String jobTitle;
    public String orgName;
    public String webSite;
    public short newOrganisationImageProvided;
    public String organisationImageTypeSuffix;
    public byte [] organisationImageData;
    public String ABOrganisationId;

    private ABOrganisation()
    {
    }

    /**
     * The guid becomes ABOrganisationId unchanged, and job and orgNam are stored as passed.
     */
    public ABOrganisation(String job, String orgNam, String guid)
    {
        status = AddressBookRPC.STATUS_OBJECT_NEW;
        created = JulianDateTime.now();
        lastUpdated = JulianDateTime.now();
        jobTitle = job;
        orgName = orgNam;
        webSite = "";
        newOrganisationImageProvided = 0;
        ABOrganisationId = guid;
    }

    public static ABOrganisation fromByteBuffer(MyByteBuffer byteb)
    {
        ABOrganisation org = new ABOrganisation();

        org.ABOrganisationId = byteb.readString();
        org.status = byteb.readByte();
        org.created = JulianDateTime.fromByteBuffer(byteb);
        org.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
        org.jobTitle = byteb.readString();
        org.orgName = byteb.readString();
        org.webSite = byteb.readString();
        org.newOrganisationImageProvided = byteb.readByte();
        org.organisationImageTypeSuffix = byteb.readString();
        org.organisationImageData = byteb.readArray();

        return org;
    }

    public long size()
    {
        // The two 1-byte terms are status and newOrganisationImageProvided, which toByteBuffer
        // writes with writeByte.
        return Utils.size(ABOrganisationId) +
               1 +
               JulianDateTime.encodedTimeDateSize +
               JulianDateTime.encodedTimeDateSize +
               Utils.size(jobTitle) +
               Utils.size(orgName) +
               Utils.size(webSite) +
               1 +
               Utils.size(organisationImageTypeSuffix) +
               Utils.size(organisationImageData) ;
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
        byteb.writeByte(newOrganisationImageProvided);
        byteb.writeString(organisationImageTypeSuffix);
        byteb.writeByteArrayWithLength(organisationImageData);
    }

    @Override
    public String toString()
    {
        return "Organisation " +  orgName + ":" + jobTitle ;
    }

    /**
     * Case-insensitive string match in which two empty strings are equal. Both arguments must be
     * non-null, since length() is called on each.
     */
    boolean compare(String s1, String s2)
    {
        if( s1.length() == 0 && s2.length() == 0)
            return true;
        else
            return s1.equalsIgnoreCase(s2);
    }

    @Override
    public boolean equals(Object obj)
    {
        if( obj instanceof ABOrganisation )
        {
            ABOrganisation org = (ABOrganisation) obj;

            return  compare(orgName,org.orgName) &&
                    compare(webSite,org.webSite) &&
                    compare(jobTitle,org.jobTitle);
        }
        else if( obj instanceof StoredABOrganisation )
        {
            // A StoredABOrganisation is compared on the same three fields, so equality here holds
            // across the two types.
            StoredABOrganisation storedOrg = (StoredABOrganisation) obj;
            return  compare(orgName,storedOrg.orgName) &&
                    compare(webSite,storedOrg.webSite) &&
                    compare(jobTitle,storedOrg.jobTitle);
        }
        else
            return false;

    }

    @Override
    public void setStatus(short stat)
    {
        status = stat;
    }

    @Override
    public short getStat()
    {
        return status;
    }

}
