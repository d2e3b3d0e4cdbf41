package com.Zenvodor;

/**
 * Status codes are long, update types byte and order codes short. Comparisons against fields read
 * from the wire must keep each width.
 */
public class LiveBoard2RPC 
{
	public static final long STATUS_OK                        = 0; // OK, No Error
	public static final long STATUS_ERROR                     = 1; // Generic error.
	public static final long STATUS_OBJECT_NOT_FOUND          = 2; // During an get operation no object matching the object could be found.
	public static final long STATUS_OBJECT_ALREADY_PRESENT    = 3; // During a store operation an object with the provided UUID was already available in the data store.
	public static final long STATUS_ERROR_OBJECT_PARENT_NOT_FOUND= 4; // During an store operation the provided parent uuid was not found.

	public static final byte UPDATE_TYPE_STORED               = 0; // An element from the data store
	public static final byte UPDATE_TYPE_NEW                  = 1; // New element
	public static final byte UPDATE_TYPE_MODIFIED             = 2; // Data store object was updated
	public static final byte UPDATE_TYPE_DELETED              = 3; // Data store object was deleted.

	public static final short ORDER_BY_CREATED_DT      = 0; // Order the result list by the creation date of the object
	public static final short ORDER_BY_LAST_UPDATED_DT = 1; // Order the result list by the last updated date of an object
	public static final short ORDER_BY_REVISION_ID     = 2; // Order the result list by the revision of the data store entry

}
