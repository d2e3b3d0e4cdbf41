/*
 * Represents one online-service entry of an address-book contact: a service name, a numeric
 * service type, a user handle in detail1, four further raw detail arrays, a status and two
 * timestamps. New entries come from the public constructor with status STATUS_OBJECT_NEW. Received
 * entries come from fromByteBuffer, which reads the fields in the same order that toByteBuffer
 * writes them. size predicts the encoded byte count, and equals matches entries by service name
 * alone.
 */
package com.Zenvodor;

public class ABOnlineService implements ABCompare
{
    private short status;

    private JulianDateTime created;
    private JulianDateTime lastUpdated;
    private long serviceType;
    private String serviceName;
    public String ABOnlineServiceId;
    private byte [] detail1;
    private byte [] detail2;
    private byte [] detail3;
    private byte [] detail4;
    private byte [] detail5;

    //serviceType values
    public static final long SERVICE_TYPE_VOIP = 0;
    public static final long SERVICE_TYPE_WEB_SOCIAL_NETWORK = 1;
    public static final long SERVICE_TYPE_WEB_STORAGE = 2;
    public static final long SERVICE_TYPE_WEB_PICTURE_GALLERY = 3;
    public static final long SERVICE_TYPE_UNKNOWN = 4 ;

    /**
     * The constructor indexes this table with the clamped service type to build the id prefix, so
     * only indexes 0 to 4 are reached there.
     */
    public static final String [] serviceNames =
    {
        "aim",
        "skype",
        "yahoo" ,
        "msn" ,
        "qq" ,
        "google_talk" ,
        "icq" ,
        "jabber" ,
        "netmeeting" ,
        "custom"
    };

    private ABOnlineService()
    {
    }

    public ABOnlineService(long type, String serviceName, String user, int num)
    {
        status = AddressBookRPC.STATUS_OBJECT_NEW;
        this.serviceName = serviceName;
        this.serviceType = type;
        created = JulianDateTime.now();
        lastUpdated = JulianDateTime.now();

        // The user handle is stored as raw bytes in the platform default charset, and userName
        // turns it back into text through Utils.unEncodeString.
        detail1 = user.getBytes();

        // Clamping changes only the local used for the id, and the serviceType field keeps the
        // value passed in. For example, type 1 with num 3 gives the id "skype3", while type 9 with
        // num 2 is clamped to 4 and gives "qq2".
        if (type > SERVICE_TYPE_UNKNOWN  || type < 0)
            type = SERVICE_TYPE_UNKNOWN;

        ABOnlineServiceId = serviceNames[(int)type] + num;
    }

    public static ABOnlineService fromByteBuffer(MyByteBuffer byteb)
    {
        ABOnlineService p = new ABOnlineService();

        p.ABOnlineServiceId = byteb.readString();
        p.status = byteb.readByte();
        p.created = JulianDateTime.fromByteBuffer(byteb);
        p.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
        p.serviceType = byteb.readLong();
        p.serviceName = byteb.readStringWithABTag();
        p.detail1 = byteb.readArray();
        p.detail2 = byteb.readArray();
        p.detail3 = byteb.readArray();
        p.detail4 = byteb.readArray();
        p.detail5 = byteb.readArray();

        return p;
    }

    public long size()
    {
        // Counts 1 byte for status and 4 for serviceType, alongside the Utils sizes of the id, the
        // name and the five detail arrays and two encoded dates.
        return Utils.size(ABOnlineServiceId) +
               1 +
               JulianDateTime.encodedTimeDateSize +
               JulianDateTime.encodedTimeDateSize +
               4 +
               Utils.size(serviceName) +
               Utils.size(detail1) +
               Utils.size(detail2) +
               Utils.size(detail3) +
               Utils.size(detail4) +
               Utils.size(detail5) ;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeString(ABOnlineServiceId);
        byteb.writeByte(status);
        created.toByteBuffer(byteb);
        lastUpdated.toByteBuffer(byteb);
        byteb.writeLong(serviceType);
        byteb.writeString(serviceName);
        byteb.writeByteArrayWithLength(detail1);
        byteb.writeByteArrayWithLength(detail2);
        byteb.writeByteArrayWithLength(detail3);
        byteb.writeByteArrayWithLength(detail4);
        byteb.writeByteArrayWithLength(detail5);
    }

    @Override
    public String toString()
    {
        return "OnlineService ("+ serviceType +") " + serviceName;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only serviceName decides the match, ignoring case. A null serviceName on either side
        // throws NullPointerException.
        if( obj instanceof ABOnlineService )
        {
            ABOnlineService os = (ABOnlineService) obj;

            if( serviceName.length() >= 0 && os.serviceName.length() >= 0)
                return serviceName.equalsIgnoreCase(os.serviceName);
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
     * Returns the service name string, not the numeric serviceType field.
     */
    public String serviceType()
    {
        return serviceName;
    }

    public String userName()
    {
        return Utils.unEncodeString(detail1);
    }

}
