/*
 * Represents one phone number of a contact, with a numeric type, a sort position, a status, two
 * timestamps and a numeric id. The public constructor marks a number as new with ordering 0 and
 * leaves the id at its default 0. fromByteBuffer reads the fields in the order that toByteBuffer
 * writes them. equals matches two numbers by their text, ignoring case, and the PHONE_NUMBER_TYPE
 * constants list the type codes.
 */
package com.Zenvodor;

public class ABPhoneNumber implements ABCompare
{
    public long ABPhoneNumberId;

    public short status;
    public long type;

    public String number;
    public JulianDateTime created;
    public JulianDateTime lastUpdated;
    public long ordering;

    private ABPhoneNumber()
    {
    }

    /**
     * The int type code is widened into the long type field.
     */
    public ABPhoneNumber(String n, int t)
    {
        status = AddressBookRPC.STATUS_OBJECT_NEW;
        number = n;
        type = t;
        created = JulianDateTime.now();
        lastUpdated = JulianDateTime.now();
        ordering = 0;
    }

    public static ABPhoneNumber fromByteBuffer(MyByteBuffer byteb)
    {
        ABPhoneNumber p = new ABPhoneNumber();

        p.ABPhoneNumberId = byteb.readLong();
        p.status = byteb.readByte();
        p.number = byteb.readStringWithABTag();
        p.type = byteb.readLong();
        p.ordering = byteb.readLong();
        p.created = JulianDateTime.fromByteBuffer(byteb);
        p.lastUpdated = JulianDateTime.fromByteBuffer(byteb);

        return p;
    }

    public long size()
    {
        // Counts 8 for the id, 1 for status, two bytes per character of the number, 4 each for
        // type and ordering, and two encoded dates. For example, the number "12345" gives 8 + 1 +
        // 10 + 4 + 4 = 27, plus twice encodedTimeDateSize. A null number throws here.
        return 8 + 1 + number.length()*2 + 4 + 4 +
               JulianDateTime.encodedTimeDateSize + JulianDateTime.encodedTimeDateSize;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeLong(ABPhoneNumberId);
        byteb.writeByte(status);
        byteb.writeString(number);
        byteb.writeLong(type);
        byteb.writeLong(ordering);
        created.toByteBuffer(byteb);
        lastUpdated.toByteBuffer(byteb);
    }

    @Override
    public String toString()
    {
        return "Phone (" + type + ") "+ number ;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only the number text decides equality, ignoring case; type and ordering are not
        // compared.
        if( obj instanceof ABPhoneNumber )
        {
            ABPhoneNumber p = (ABPhoneNumber) obj;

            if( number.length() >= 0 && p.number.length() >= 0)
                return number.equalsIgnoreCase(p.number);
        }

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

    /**
     * These are the type codes passed to the constructor and kept in type, numbered 0 to 19
     * without gaps.
     */
    public static final int PHONE_NUMBER_TYPE_MOBILE = 0;
    public static final int PHONE_NUMBER_TYPE_HOME = 1;
    public static final int PHONE_NUMBER_TYPE_OFFICE = 2;
    public static final int PHONE_NUMBER_TYPE_FAX_OFFICE = 3;
    public static final int PHONE_NUMBER_TYPE_OTHER = 4;
    public static final int PHONE_NUMBER_TYPE_FAX_HOME = 5;
    public static final int PHONE_NUMBER_TYPE_PAGER = 6;
    public static final int PHONE_NUMBER_TYPE_CALLBACK = 7;
    public static final int PHONE_NUMBER_TYPE_CAR = 8;
    public static final int PHONE_NUMBER_TYPE_COMPANY_MAIN = 9;
    public static final int PHONE_NUMBER_TYPE_ISDN = 10;
    public static final int PHONE_NUMBER_TYPE_MAIN = 11;
    public static final int PHONE_NUMBER_TYPE_OTHER_FAX = 12;
    public static final int PHONE_NUMBER_TYPE_RADIO = 13;
    public static final int PHONE_NUMBER_TYPE_TELEX = 14;
    public static final int PHONE_NUMBER_TYPE_TTY_TDD = 15;
    public static final int PHONE_NUMBER_TYPE_WORK_MOBILE = 16;
    public static final int PHONE_NUMBER_TYPE_WORK_PAGER = 17;
    public static final int PHONE_NUMBER_TYPE_ASSISTANT = 18;
    public static final int PHONE_NUMBER_TYPE_MMS = 19;


}
