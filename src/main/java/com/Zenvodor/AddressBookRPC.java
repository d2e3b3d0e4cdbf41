/*
 * Holds the status and flag codes shared by the address-book types. It also offers static helpers
 * that size and encode arrays of those types and decode contact and device-association lists. Each
 * size overload starts at 4 for the count prefix and adds each item's own size. Each toByteBuffer
 * overload writes that count followed by every item in order, so the sizes and the encoding stay
 * in step. A null array is treated as empty by both: size gives 4 and toByteBuffer writes a count
 * of 0.
 */
package com.Zenvodor;

public class AddressBookRPC
{
    /**
     * These are the on and off values of the duplicate-contact check flag.
     */
    public static final short DUPLICATE_CHECK_ON = 1;
    public static final short DUPLICATE_CHECK_OFF = 0;

    /**
     * Codes 0 to 3 report outcomes, while codes from 4 up mark what should happen to a single
     * object. The constructors of ABOnlineService, ABOrganisation and ABPhoneNumber set
     * STATUS_OBJECT_NEW.
     */
    public static final short STATUS_OK = 0;
    public static final short STATUS_ERROR = 1;
    public static final short STATUS_ERROR_DUPLICATE_CONTACT = 2;
    public static final short STATUS_DELETED = 3;

    public static final short STATUS_OBJECT_NEW = 4;
    public static final short STATUS_OBJECT_KEEP = 5;
    public static final short STATUS_OBJECT_UPDATE = 6;
    public static final short STATUS_OBJECT_DELETE = 7;
    public static final short STATUS_OBJECT_BLIND_UPDATE = 10;
    public static final short STATUS_OBJECT_DEVICE_ASSOCIATION_UPDATE = 11;

    /**
     * These are the 0 and 1 values telling whether new content is provided.
     */
    public static final short NEW_CONTENT_NOT_PROVIDED = 0;
    public static final short NEW_CONTENT_PROVIDED = 1;

    public static long size(ABDeviceAssociation [] items)
    {
        // Two items of sizes 30 and 45 give 4 + 30 + 45 = 79, and a null or empty array gives 4. A
        // null element inside the array throws.
        long len = 4;
        
        if(items !=null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }
    
    public static long size(ABNvData [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    public static long size(ABAddress [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    public static long size(ABEmail [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    public static long size(ABNote [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    public static long size(ABOnlineService [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    public static long size(ABPhoneNumber [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    public static long size(ABOrganisation [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
            }
        }

        return len;
    }

    /**
     * Stored organisations are sized the same way and encoded in the same count-then-items layout
     * by the matching toByteBuffer overload.
     */
    public static long size(StoredABOrganisation [] items)
    {
        long len = 4;

        if(items != null)
        {
            for(int i = 0; i < items.length; i++)
            {
                len += items[i].size();
               
            }
        }

        return len;
    }

    /**
     * The count is written first so a reader can allocate before decoding the items. A null array
     * writes 0, so the reader gets an empty list.
     */
    public static void toByteBuffer(ABDeviceAssociation [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(ABEmail [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(ABAddress [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(ABNote [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(ABNvData [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(ABOnlineService [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(ABOrganisation [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    public static void toByteBuffer(StoredABOrganisation [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }
    
    public static void toByteBuffer(ABPhoneNumber [] items, MyByteBuffer byteb)
    {
        if(items != null)
        {
            byteb.writeLong(items.length);

            for(int i = 0; i < items.length; i++)
            {
                items[i].toByteBuffer(byteb);
            }
        }
        else
        {
            byteb.writeLong(0);
        }
    }

    /**
     * Reads a count and then that many StoredABContact records. The count is cast to int before
     * the array is allocated, and a negative result throws NegativeArraySizeException.
     */
    public static StoredABContact [] getContactList(MyByteBuffer byteb)
    {
        long len = byteb.readLong();

        StoredABContact [] contacts = new StoredABContact[(int)len];

        for(int i = 0; i < (int)len; i++)
        {
            contacts[i] = StoredABContact.fromByteBuffer(byteb);
            
        }

        return contacts;
    }

    /**
     * Follows the same count-then-records pattern as getContactList, for
     * ABContactsDeviceAssociation records.
     */
    public static ABContactsDeviceAssociation [] getDeviceAssociationList(MyByteBuffer byteb)
    {
        long len = byteb.readLong();

        ABContactsDeviceAssociation [] deviceAssociations = new ABContactsDeviceAssociation[(int)len];

        for(int i = 0; i < (int)len; i++)
        {
            deviceAssociations[i] = ABContactsDeviceAssociation.fromByteBuffer(byteb);
        }

        return deviceAssociations;

    }

}
