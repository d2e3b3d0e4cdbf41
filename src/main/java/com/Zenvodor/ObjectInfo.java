/*
 * Decodes one object's description from a fixed field sequence: a status, its uuid and filename,
 * status flags, type, data size, a root flag and two more uuids. Instances come only from
 * fromByteBuffer.
 */
package com.Zenvodor;

public class ObjectInfo
{
    public long   status;
    public byte[] object_uuid;
    public String object_filename;
    public long   object_status;
    public long   object_is_suspended;
    public long   object_is_barred;
    public long   object_type;
    public long   object_data_size;
    public long   is_root;
    public byte[] entity_prop_uuid;
    public byte[] owner_zenvodor_uuid;

    private ObjectInfo( )
    {
    }
    
    public static ObjectInfo fromByteBuffer( MyByteBuffer byteb )
    {
        ObjectInfo o = new ObjectInfo();
        
        o.status             = byteb.readLong();
        o.object_uuid        = byteb.readArray();
        o.object_filename    = byteb.readString();
        o.object_status      = byteb.readLong();
        o.object_is_suspended= byteb.readLong();
        o.object_is_barred   = byteb.readLong();
        o.object_type        = byteb.readLong();
        // The data size is read with readLong64, unlike the other numeric fields, which use
        // readLong.
        o.object_data_size   = byteb.readLong64();
        o.is_root            = byteb.readLong();
        o.entity_prop_uuid   = byteb.readArray();
        o.owner_zenvodor_uuid= byteb.readArray();

        return o;
    }
    
    
}
