/*
 * Describes a hosting product: text fields, start and end dates, a status and a list of items.
 * fromByteBuffer reads the fields and toByteBuffer writes them in the same order, and size adds up
 * that layout. createCustomerHostingProduct makes a product narrowed to one chosen item,
 * optionally with replacement small print. size and toByteBuffer need items and both dates to be
 * non-null.
 */
package com.Zenvodor;

public class CustomerHostingProduct {
		 
	    public String productId;//		blob	[10]	-Product Id/variant
	    public String name;//		blob	[50]	-Product name
		public String productTypeCode;//		blob	[100]	-Product Type Code
		public String productTypeSubcode;//		blob	[100]	-may hold (unique) sub-type code
	    public String description;//		blob	[250]	-Product Description. 
	    public String smallprint;//		blob	[250]	-Concatenated additional information  about Product including constant text about specific product terms.
	    public String weblink;//		blob  [50]   	-optional link to terms of service for this product 
	    public JulianDateTime startDatetime;//			8			-Time from which this Product is available.
		public int status;//				2	-Production status
		 //		0 : unselected
		 //		256+ : available 
		 //		512+ : unavailable
		 //		1+ : active
	    public JulianDateTime endDatetime;//			8			-when this product is no longer available as a new subscription
	    public CustomerHostingProductItem [] items;

	
	    
	    private CustomerHostingProduct(){
	    	 
	    }
	    
	    /**
	     * Copies references, not contents, so the new product shares its strings, dates and chosen
	     * item with the source. optionNum must be a valid index into sourceProduct.items. With 3
	     * source items and optionNum 2, the result holds a one-element array containing source
	     * item 2.
	     */
	    public static CustomerHostingProduct createCustomerHostingProduct(CustomerHostingProduct sourceProduct, int optionNum, String customSmallPrint)
	    {
	    	CustomerHostingProduct thisCustomerProduct = new CustomerHostingProduct();
	    	thisCustomerProduct.productId = sourceProduct.productId;
	    	thisCustomerProduct.name = sourceProduct.name;
	    	thisCustomerProduct.productTypeCode = sourceProduct.productTypeCode;
	    	thisCustomerProduct.productTypeSubcode = sourceProduct.productTypeSubcode;
	    	thisCustomerProduct.description = sourceProduct.description;
	    	thisCustomerProduct.smallprint = sourceProduct.smallprint;
	    	// Passing null keeps the source's small print.
	    	if (customSmallPrint != null)
	    		thisCustomerProduct.smallprint = customSmallPrint;
	    	thisCustomerProduct.weblink = sourceProduct.weblink;
	    	thisCustomerProduct.startDatetime = sourceProduct.startDatetime;
	    	thisCustomerProduct.status = sourceProduct.status;
	    	
	    	thisCustomerProduct.endDatetime = sourceProduct.endDatetime;
	    	thisCustomerProduct.items = new CustomerHostingProductItem[1];
	    	thisCustomerProduct.items[0] = sourceProduct.items[optionNum];
	    	return thisCustomerProduct;
	    }
	    
	    public static CustomerHostingProduct fromByteBuffer(MyByteBuffer byteb){
	    	CustomerHostingProduct thisCustomerProduct = new CustomerHostingProduct();
	    	thisCustomerProduct.productId = byteb.readString();
	    	thisCustomerProduct.name = byteb.readString();
	    	thisCustomerProduct.productTypeCode = byteb.readString();
	    	thisCustomerProduct.productTypeSubcode = byteb.readString();
	    	thisCustomerProduct.description = byteb.readString();
	    	thisCustomerProduct.smallprint = byteb.readString();
	    	thisCustomerProduct.weblink = byteb.readString();
	    	thisCustomerProduct.startDatetime = JulianDateTime.fromByteBuffer(byteb);
	    	// status is read as a short, matching writeShort in toByteBuffer.
	    	thisCustomerProduct.status = byteb.readShort();
	    	thisCustomerProduct.endDatetime = JulianDateTime.fromByteBuffer(byteb);
	    	// The item count is cast to int to size the array.
	    	long cnt = byteb.readLong();
	    	thisCustomerProduct.items = new CustomerHostingProductItem [(int)cnt]; 
	    	if (thisCustomerProduct.items  != null){
	    		for (int i = 0; i < (int)cnt; i++){
	    			thisCustomerProduct.items[i] = CustomerHostingProductItem.fromByteBuffer(byteb);
	    		}
	    	}

			
	    	return thisCustomerProduct;
	    }
	    
	    /**
	     * Counts a 4-byte prefix plus two bytes per character, and only the prefix for null.
	     */
	    public long size(String str){
	    	long sze = 4;
	    	if (str != null) 
	    		sze+=str.length()*2;
	    	return sze;
	    }
	    
	    /**
	     * Counts seven strings, two encoded dates, 2 for status, 4 for the item count, then each
	     * item. With all seven strings null the strings add 28.
	     */
	    public long size(){
	    	long sze = 0;
	    	sze+=size(productId);
	    	sze+=size(name);
	    	sze+=size(productTypeCode);
	    	sze+=size(productTypeSubcode);
	    	sze+=size(description);
	    	sze+=size(smallprint);
	    	sze+=size(weblink);
	    	sze+=JulianDateTime.encodedTimeDateSize;
	    	sze+=2;
	    	sze+=JulianDateTime.encodedTimeDateSize;
	    	sze+=4;
	    	for (int i = 0; i < items.length; i++){
	    		sze+=items[i].size();
	    	}
	    	return sze;
	    }
	    
	    /**
	     * The order must match fromByteBuffer: seven strings, start date, status, end date, item
	     * count, items.
	     */
	    public void toByteBuffer(MyByteBuffer byteb){
	    	byteb.writeString(productId);
	    	byteb.writeString(name);
	    	byteb.writeString(productTypeCode);
	    	byteb.writeString(productTypeSubcode);
	    	byteb.writeString(description);
	    	byteb.writeString(smallprint);
	    	byteb.writeString(weblink);
	    	startDatetime.toByteBuffer(byteb);
	    	byteb.writeShort(status);
	    	endDatetime.toByteBuffer(byteb);
	    	byteb.writeLong(items.length);
	    	for (int i = 0; i < items.length; i++){
	    		items[i].toByteBuffer(byteb);
	    	}
	    	
	    }
	

	}
