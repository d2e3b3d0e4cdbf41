/*
 * Describes one change to a community object and serialises it for sending. Static factories set
 * the action code, community id, URI, type and visibility, then append text, UUID or image
 * attributes through addAttribute. Callers can then ask size() for the encoded length and call
 * toByteBuffer to write the fields, followed by the attributes in insertion order. The creation
 * factories build the URI from a board URI, a kind prefix and an index. The modify and delete
 * factories copy the identity fields from an existing LiveObject.
 */
package com.Zenvodor;

import java.util.Vector;

public class UpdatedObject
{
   public static final byte UPDATE_ACTION_CREATE = 0;
   public static final byte UPDATE_ACTION_MODIFY = 1;
   public static final byte UPDATE_ACTION_DELETE = 2;
   public static final byte UPDATE_ACTION_SEND_UPDATES_BACK = 32;

   public static final String URI_BOARD = "Welcome";
   public static final String URI_IMAGE = "Image";
   public static final String URI_NOTE = "NoteText";

   public byte updateAction;
   public byte[] communityUuid;
   public String objectURI;
   public long type;
   public byte visibility;
   /**
    * Created empty in the constructor, so addAttribute, size and toByteBuffer use it without a
    * null check; insertion order is the order written.
    */
   public Vector<UpdatedAttribute> attributes;

   public UpdatedObject(byte updateAction, byte[] commid,String uri,long type,byte vis)
   {
      this.updateAction = updateAction;
      this.communityUuid = commid;
      this.objectURI = uri;
      this.type = type;
      this.visibility = vis;
      this.attributes = new Vector<UpdatedAttribute>();
   }

   /**
    * Username and commname are not used; the board gets the fixed URI, type 0 and visibility 1
    * with no attributes.
    */
   public static UpdatedObject makeBoard(String Username,String commname,byte[] commid)
   {
      String uri = URI_BOARD;
      UpdatedObject u = new UpdatedObject(UPDATE_ACTION_CREATE,commid,uri,0,(byte)1);
      return u;
   }

   //**************************************
   // This is used to delete an object
   //**************************************
   public static  UpdatedObject makeDeleteObject(LiveObject object)
   {
      // Reuses the target's community id, URI, type and visibility so the change addresses the
      // same object; no attributes are added.
      UpdatedObject u = new UpdatedObject((byte)34,object.communityUuid,object.objectURI,object.type,object.visibility);
    
      return u;
   }
   //********************************************
   // This is used to create a new note
   //********************************************
   public static UpdatedObject makeNote(long owner,String boardURI,byte[] commid,String noteTitle,String noteText,
                                                long index,String name)
   {
      // For example boardURI "Welcome" and index 3 give "Welcome/NoteText3"; reusing an index
      // under the same board yields the same URI.
      String uri = boardURI +"/"+URI_NOTE+index;

      // Both creation factories use type 3, visibility 1 and the send-updates-back action, and tag
      // every attribute with the owner id.
      UpdatedObject u = new UpdatedObject(UPDATE_ACTION_SEND_UPDATES_BACK,commid,uri,3,(byte)1);
       u.addAttribute(UpdatedAttribute.newTextAttribute("FUNCTION",owner,"NOTE"));
      u.addAttribute(UpdatedAttribute.newTextAttribute("UPDATEDBY",owner,name));
      u.addAttribute(UpdatedAttribute.newTextAttribute("NOTETITLE",owner,noteTitle));
      u.addAttribute(UpdatedAttribute.newTextAttribute("NOTETEXT",owner,noteText));
      return u;
   }

//******************************************8
// This is used to create a new image
//************************************************
   public static UpdatedObject makeImage(long owner,String boardURI,byte[] commid,String imageTitle,
                                         byte[] imageuuid,byte[] imagethumb,long index,String name)
   {
      // Same URI scheme as notes with the Image prefix, e.g. "Welcome/Image0"; the image is passed
      // as a UUID attribute and the thumbnail as an image attribute.
      String uri = boardURI+"/"+URI_IMAGE+index;
       UpdatedObject u = new UpdatedObject(UPDATE_ACTION_SEND_UPDATES_BACK,commid,uri,3,(byte)1);
       u.addAttribute(UpdatedAttribute.newTextAttribute("FUNCTION", owner, "PICTURE"));
       u.addAttribute(UpdatedAttribute.newTextAttribute("UPDATEDBY", owner, name));
       u.addAttribute(UpdatedAttribute.newTextAttribute("IMAGETITLE", owner, imageTitle));
       u.addAttribute(UpdatedAttribute.newUUIDAttribute("IMAGE", owner, imageuuid));
       u.addAttribute(UpdatedAttribute.newImageAttribute("IMAGETHUMB", owner, imagethumb));
      return u;
   }

   //**************************************
   // This is used to modify the note text
   //**************************************
   public static UpdatedObject makeNote(long userid,LiveObject object,String title,String text)
   {
      // Overload of the creating makeNote: it targets an existing object and sends only the two
      // changed text fields, built with modifiedTextAttribute rather than newTextAttribute.
      UpdatedObject u = new UpdatedObject((byte)33,object.communityUuid,object.objectURI,object.type,object.visibility);
      u.addAttribute(UpdatedAttribute.modifiedTextAttribute("NOTETITLE",userid,title));
      u.addAttribute(UpdatedAttribute.modifiedTextAttribute("NOTETEXT",userid,text));
      return u;
   }

    //**************************************
    // This is used to modify the caption
    //**************************************
    public static UpdatedObject makeCaption(long userid,LiveObject object,String title)
    {
        // Same action code and identity copying as the note update, with only IMAGETITLE changed.
        UpdatedObject u = new UpdatedObject((byte)33,object.communityUuid,object.objectURI,object.type,object.visibility);
        u.addAttribute(UpdatedAttribute.modifiedTextAttribute("IMAGETITLE",userid,title));
        return u;
        }


   public void addAttribute(UpdatedAttribute attribute)
   {
      attributes.addElement(attribute);
   }

   /**
    * Counts bytes in step with toByteBuffer: uuid length plus 5, the URI as 4 plus two bytes per
    * char, 4 + 1 + 4 for type, visibility and attribute count, then each attribute's own size.
    * E.g. a 16-byte id, URI "Welcome" and no attributes give 21 + 18 + 9 = 48. A change to the
    * write order or field widths needs the same change here.
    */
   public long size()
   {
      long size = 0;
      size += communityUuid.length + 5;
      size += 4 + objectURI.length()*2;
      size += 4 + 1 + 4;
      for(int i=0;i<attributes.size();i++) size += attributes.elementAt(i).size();
      return size;
   }

   /**
    * Readers depend on this exact order: action, uuid, URI, type, visibility, attribute count,
    * then each attribute.
    */
   public void toByteBuffer(MyByteBuffer bytes)
   {
      bytes.writeByte(updateAction);
      bytes.writeByteArrayWithLength(communityUuid);
      bytes.writeString(objectURI);
      bytes.writeLong(type);
      bytes.writeByte(visibility);
      bytes.writeLong(attributes.size());
      for(int i=0;i<attributes.size();i++) attributes.elementAt(i).toByteBuffer(bytes);
   }

   public String toString()
   {
      // Debug text; each attribute is appended as [ATi] using its own toString.
      String output = "[U]:"+objectURI+" [T]:"+type+" [A]:"+updateAction;
      for(int i=0;i<attributes.size();i++)
      {
         output += " [AT"+i+"]:"+attributes.elementAt(i);
      }
      return output;
   }
}
