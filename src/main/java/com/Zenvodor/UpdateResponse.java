/*
 * Decodes the server's answer to a product update request. It reads, in this order, a status byte,
 * the selected product, a count-prefixed list of resolution steps, a success message and hoster
 * info. The public constructor fills only status and message, so every other field stays null.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class UpdateResponse {
	private UpdateResponse()
	{};
	
	public static final short UPDATE_PRODUCT_STATUS_OK = 0;
	public static final short UPDATE_PRODUCT_STATUS_PAYMENT_FAILED = 1;
	public static final short UPDATE_PRODUCT_STATUS_PRODUCT_UNAVAILABLE = 2;
	public static final short UPDATE_PRODUCT_STATUS_UPDATE_DISALLOWED = 3;
	public static final short UPDATE_PRODUCT_STATUS_UPDATE_FAILED = 4;
	public static final short UPDATE_PRODUCT_STATUS_WRONG_VALIDATION_CODE = 5;
	
	public UpdateResponse(short st, String msg)
	{
		this.status = st;
		this.successMessage = msg;
	}
	
     public short status;
     public CustomerHostingProduct selectedProduct;
     public Step[] resolveSteps;
     public String successMessage;
     public SimpleHosterInfo hosterInfo;
     
     public static UpdateResponse fromByteBuffer(final MyByteBuffer byteb)
     {
    	 UpdateResponse ur = new UpdateResponse();
    	 
    	 ur.status = byteb.readByte();
    	 ur.selectedProduct = CustomerHostingProduct.fromByteBuffer(byteb);
         
    	 
    	 final long len = byteb.readLong();
         // Rejects negative counts and counts above Integer.MAX_VALUE before reading, because the
         // steps end up in a Java array indexed by int.
         if(len < 0 || len > Integer.MAX_VALUE)
        	 throw new IllegalArgumentException("invalid step count: " + len);
         
         final ArrayList<Step> steps = new ArrayList<Step>();
         
         for(long i=0;i<len;i++)
         {
     	    steps.add(Step.fromByteBuffer(byteb));
         }
         
         ur.resolveSteps = steps.toArray(new Step[steps.size()]);
    	 
    	 ur.successMessage = byteb.readString();
    	 ur.hosterInfo = SimpleHosterInfo.fromByteBuffer(byteb);
    	 
    	 return ur;
     }
}
