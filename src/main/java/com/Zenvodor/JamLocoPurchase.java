/*
 * Builds a purchase record to send, either from explicit ids or from a badge, and serializes it
 * with toByteBuffer. size must cover the same fields as toByteBuffer so callers can size the
 * buffer first. Both constructors leave currency null, price zero and data1 and data2 unset.
 */
package com.Zenvodor;

public class JamLocoPurchase {
	public static final String ECOSYSTEM = "ANDROID"; 
	public static final String ECOSYSTEM_CODE = "com.Pripla.JamLoco"; 

	public String ecosystem = ECOSYSTEM; 
	public String deviceUDID; 
	public String productType; 
	public String productId; 
	public String ppRatingCode; 
	public String ecosystemRatingCode; 
	public byte[] currency; 
	double price; 
	public String transactionId; 
	public String data1;
	public String data2;
	
	public JamLocoPurchase(String mac, String id, String type, String ratingCode,
			String transaction) {
		deviceUDID = mac; 
		productType = type; 
		productId = id; 
		ppRatingCode = ratingCode; 
		ecosystemRatingCode = ECOSYSTEM_CODE; 
		currency = null; 
		price = 0; 
		transactionId = transaction; 
	}

	/**
	 * The product type is fixed to "BADGE", and the id and rating code come from the badge. The
	 * caller supplies the ecosystem code in place of ECOSYSTEM_CODE.
	 */
	public JamLocoPurchase(JamLocoBadge holderBadge,String mac, String transaction, String ecocode) {
		deviceUDID = mac; 
		productType = "BADGE"; 
		productId = holderBadge.getBadgeID(); 
		ppRatingCode = holderBadge.getBadgeCode(); 
		ecosystemRatingCode = ecocode; 
		currency = null; 
		price = 0; 
		transactionId = transaction; 
		
	}

	long size(String str) {
		// Counts two bytes per character plus 4, with 4 for null. For example, "BADGE" gives 14.
		return (str==null)?4:str.length()*2+4;
	}
	long size(byte[] str) {
		return (str==null)?4:str.length+4;
	}
	
	/**
	 * Sums one term per field written by toByteBuffer. Adding or removing a field there needs the
	 * same change here.
	 */
	public long size() {
		// 8 bytes for double
		long sz = 8+size(ecosystem)+size(deviceUDID)+size(productType)+
				size(productId)+size(ppRatingCode)+size(ecosystemRatingCode)+
				size(currency)+size(transactionId)+size(data1)+size(data2);
		return sz;
	}


	public void toByteBuffer(MyByteBuffer bytes) {
		bytes.writeString(ecosystem);
		bytes.writeString(deviceUDID);
		bytes.writeString(productType);
		bytes.writeString(productId);
		bytes.writeString(ppRatingCode);
		bytes.writeString(ecosystemRatingCode);
		// currency is null after either constructor, and size counts it as 4 in that case.
		bytes.writeByteArrayWithLength(currency);
		bytes.writeDouble(price);
		bytes.writeString(transactionId);
		bytes.writeString(data1);
		bytes.writeString(data2);
	}

	public String toString() {
		return "i:"+productId+" c:"+ppRatingCode+" t:"+transactionId;
	}
}
