package com.Zenvodor;

/**
 * Implemented by objects that can be identified by a raw uuid byte array.
 */
public interface UuidObject
{

   /**
    * @return the object's uuid.
    */
   public byte[] getUUID();
}
