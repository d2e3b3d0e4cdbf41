/*
 * Holds a note's header: timestamps, position, tags, originating device, creator, title and
 * categories, host and community ids, the communities it is published in, and a numeric id. It
 * converts this data to and from a MyByteBuffer. fromByteBuffer and toByteBuffer use the same
 * field order, and size() predicts the length that toByteBuffer produces. Instances come only from
 * newNoteInfo or fromByteBuffer, because the constructor is private.
 */
package com.Zenvodor;

import java.util.Vector;

public class NoteInfo
{
    public JulianDateTime  creationDatetime;
    public long    creationDeviceId;
    public JulianDateTime  updateDatetime;
    public byte [] creatorUuid ;
    public String   title     ;
    public String   category  ;
    public String   parentCategory;
    public byte []  hostZenvodorUuid ;
    public byte [] communityUuid ;
    public double  longitude   ;
    public double  latitude    ;

    public long      noteId;
    /**
     * publishedInCommunityUuid holds byte[] ids and tags holds Strings. size and toByteBuffer cast
     * every element to those types.
     */
    public Vector    publishedInCommunityUuid = new Vector( );
    public Vector    tags = new Vector( );
    
    /**
     * Returns a brand new fully formed NoteInfo object
     * 
     * @param creationTime
     * @param deviceId
     * @param creator
     * @param ttle
     * @param cat
     * @param communityId
     * @return 
     */
    public static NoteInfo newNoteInfo(  JulianDateTime creationTime,
                                        long           deviceId,
                                        byte []         creator,
                                        String          ttle,
                                        String          cat,
                                        byte []         communityId )
    {
        // Both timestamps start at the creation time, the position at 0,0, parentCategory as
        // empty, noteId at 0, and both lists empty.
        NoteInfo n = new NoteInfo();
        
        n.creationDatetime = creationTime;
        n.updateDatetime   = creationTime;
        n.latitude         = 0;
        n.longitude        = 0;

        n.creationDeviceId = deviceId;
        n.creatorUuid      = creator;
        n.title            = ttle;
        n.category         = cat ;
        n.parentCategory   = "";
        // The host id is the same array object as creatorUuid, so changing the contents of one
        // changes the other.
        n.hostZenvodorUuid = creator ;
        n.communityUuid    = communityId;
        n.noteId           = 0;
        
        return n;
    }
    
    
    private NoteInfo( ) { }
    
    public static NoteInfo fromByteBuffer( MyByteBuffer byteb )
    {
        long   len,i;
        
        NoteInfo n = new NoteInfo();
            
        n.creationDatetime = JulianDateTime.fromByteBuffer( byteb );
        n.updateDatetime = JulianDateTime.fromByteBuffer( byteb );

        // Latitude is read before longitude here and written the same way in toByteBuffer, which
        // is the reverse of the field declarations.
        n.latitude    = byteb.readDouble();
        n.longitude   = byteb.readDouble();
        
        // Tags are a count followed by that many strings; a count of 0 adds none.
        len = byteb.readLong( );
        
        for ( i = 0; i < len; i++ )
        {
            String s = byteb.readString();
            n.tags.addElement( s );
        }
         
        n.creationDeviceId    = byteb.readLong();
        n.creatorUuid         = byteb.readArray();
        n.title               = byteb.readString();
        n.category            = byteb.readString();
        n.parentCategory      = byteb.readString();
        n.hostZenvodorUuid    = byteb.readArray();
        n.communityUuid       = byteb.readArray();
        
        len = byteb.readLong( );
        for ( i = 0; i < len; i++ )
        {
            byte [] b= byteb.readArray();
            n.publishedInCommunityUuid.addElement( b );
        }
        
        n.noteId= byteb.readLong();
        
        return n;
    }
    
    /**
     * Needs creatorUuid, hostZenvodorUuid, communityUuid and every String to be non-null. Each
     * array counts 4 plus its length and each string 4 plus two bytes per char, so title "Hi" adds
     * 8.
     */
    long size( )
    {
        // Covers two encoded dates, two doubles, 4-byte counts and ids, and each array and string.
        // The loops below add the tag and published-id elements, so a single tag "ab" adds 8.
        long sze = JulianDateTime.encodedTimeDateSize * 2 +
              
               8 +  // latitude
               8 +  // longitude
               
               4 +  // tags_count
               4 +  // creation_device_id
               4 + creatorUuid.length +
               4 + title.length()*2 +
               4 + category.length()*2 +
               4 + parentCategory.length()*2 +
               4 + hostZenvodorUuid.length + 
               4 + communityUuid.length +
               4 ;    
        
        for ( int i = 0; i < tags.size(); i++ )
        {
            String s = (String)tags.elementAt(i);
            sze += ( 4 + s.length()*2 );
        }
        
        sze += 4; // published_in_community_uuids
        for ( int i = 0; i < publishedInCommunityUuid.size(); i++ )
        {
            byte [] b = (byte [])publishedInCommunityUuid.elementAt( i );
            // Each published id adds 4 plus its bytes, so a 16-byte id adds 20.
            sze = sze + 4 + b.length;
        }

        return sze;
    }
    
    public void toByteBuffer( MyByteBuffer byteb )
    {
        
        // Both timestamps must be set, since they are called without null checks.
        creationDatetime.toByteBuffer ( byteb );
        updateDatetime.toByteBuffer ( byteb );
        
        byteb.writeDouble(   latitude );
        byteb.writeDouble(   longitude );

        byteb.writeLong( tags.size() );
        for ( int i = 0; i < tags.size(); i++ )
        {
            String s = (String)tags.elementAt( i );
            byteb.writeString( s );
        }
        
        // Written in exactly the order fromByteBuffer reads. Changing one side without the other
        // breaks decoding of every later field.
        byteb.writeLong( creationDeviceId );
        byteb.writeByteArrayWithLength( creatorUuid );
        byteb.writeString( title.toString() );
        byteb.writeString(category.toString());
        byteb.writeString(parentCategory.toString());
        byteb.writeByteArrayWithLength(hostZenvodorUuid );
        byteb.writeByteArrayWithLength(communityUuid );

        // write published_in_community_uuids
        byteb.writeLong( publishedInCommunityUuid.size() );
        for ( int i = 0; i < publishedInCommunityUuid.size(); i++ )
        {
            byte [] b = (byte [])publishedInCommunityUuid.elementAt( i );
            byteb.writeByteArrayWithLength( b );
        }
        
        // noteId comes last, after the published-community list.
        byteb.writeLong(noteId );
    }
    
}
