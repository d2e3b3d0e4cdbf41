package com.Zenvodor;

public class CustomerHostingProductItem {
	
	public static final int CUSTOMER_PRODUCT_STATUS_UNSELECTED = 0;
	public static final int CUSTOMER_PRODUCT_STATUS_ACTIVE = 1;
	public static final int CUSTOMER_PRODUCT_STATUS_AVAILABLE = 256;
	public static final int CUSTOMER_PRODUCT_STATUS_UNAVAILABLE = 512;
	public static final short PRICING_TYPE_PER_UNIT = 0;
	public static final short PRICING_TYPE_PER_RANGE = 1;
	public static final short PRICING_TYPE_USE_PRICING_TEXT = 2;
	public static final short PRICING_TYPE_PER_UNIT_MULTIPLE = 3; 
	public static final long PER_TIME_UNIT_DAY = 1;
	public static final long PER_TIME_UNIT_WEEK = 2;
	public static final long PER_TIME_UNIT_MONTH = 3;
	public static final long PER_TIME_UNIT_YEAR = 4;
	public static final long PER_TIME_UNIT_LIFETIME = 5;  //one-time fee
	public static final long PER_TIME_UNIT_MAX = 10;

	public String productItemCode; //		blob [100]	-unique Product item code
	public String rangeFrom; //		blob [100]	-nullable
	public String rangeTo;//		blob [100]	-nullable
	public String rangeUnit;//		blob [100]	-nullable
	public long perTimeUnit;//		     4 		- perDay or perRange, unit etc
	public String starText;//		blob [250]	- text to display around * 
	public String displayType;//		blob [100]	- to Client. could be client built-in or xml.
	public String unitMultiple;//		blob [100]	- multiple of unit for this price. e.g. 100 MB
	public String pricingText;//		blob [100]	- optional detail of price, when existing
	public String unitMultiplePrice;//		blob [100]	- Price of each unit multiple
	public String rangePrice;//		blob [100]	- minRange price. includes currency.
	public short pricingType;//		 1 		- type of pricing
	public long itemOrdering;//		4 			-order or preference, as given by Product definition
	public long flags;//	 		4 			- generic flags
	public int status;//				2
	
	
	
	private CustomerHostingProductItem()
	{
		
	}
	
	public static CustomerHostingProductItem fromByteBuffer(MyByteBuffer byteb)
	{
		CustomerHostingProductItem customerItem = new CustomerHostingProductItem();
		customerItem.productItemCode = byteb.readString();
		customerItem.rangeFrom = byteb.readString();
		customerItem.rangeTo = byteb.readString();
		customerItem.rangeUnit = byteb.readString();
		customerItem.perTimeUnit = byteb.readLong();
		customerItem.starText = byteb.readString();
		customerItem.displayType = byteb.readString();
		customerItem.unitMultiple = byteb.readString();
		customerItem.pricingText = byteb.readString();
		customerItem.unitMultiplePrice = byteb.readString();
		customerItem.rangePrice = byteb.readString();
		customerItem.pricingType = byteb.readByte();
		customerItem.itemOrdering = byteb.readLong();
		customerItem.flags = byteb.readLong();
		customerItem.status = byteb.readShort();

		return customerItem;
					
	}
	
    public long size(String str){
    	long sze = 4;
    	if (str != null) 
    		sze+=str.length()*2;
    	return sze;
    }
    
    public long size(){
    	long sze = 0;
    	sze+=size(productItemCode);
    	sze+=size(rangeFrom);
    	sze+=size(rangeTo);
    	sze+=size(rangeUnit);
    	sze+=4;
    	sze+=size(starText);
    	sze+=size(displayType);
    	sze+=size(unitMultiple);
    	sze+=size(pricingText);
    	sze+=size(unitMultiplePrice);
    	sze+=size(rangePrice);
    	sze+=1;
    	sze+=4;
    	sze+=4;
    	sze+=2;
    	return sze;
    }
    
    public void toByteBuffer(MyByteBuffer byteb){
    	byteb.writeString(productItemCode);
    	byteb.writeString(rangeFrom);
    	byteb.writeString(rangeTo);
    	byteb.writeString(rangeUnit);
    	byteb.writeLong(perTimeUnit);
    	byteb.writeString(starText);
    	byteb.writeString(displayType);
    	byteb.writeString(unitMultiple);
    	byteb.writeString(pricingText);
    	byteb.writeString(unitMultiplePrice);
    	byteb.writeString(rangePrice);
    	byteb.writeByte(pricingType);
    	byteb.writeLong(itemOrdering);
    	byteb.writeLong(flags);
    	byteb.writeShort(status);
    }
}
