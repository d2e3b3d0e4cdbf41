/*
 * Holds one catalogue badge decoded from a MyByteBuffer, and gives access to its category, id,
 * rating code and name-value pairs. fromByteBuffer fills the fields in a fixed wire order.
 * JamLocoPurchase reads the badge's id and buy rating code. getServiceGroup goes through getValue,
 * which scans nvData for a pair whose name bytes match.
 */
package com.Zenvodor;

public class JamLocoBadge {
	public static final String SERVICE_GROUP = "SERVICE_SUBGROUP";
	
	public static final String SERVICE_TYPE_SHOPS=       "SHOPS";
	public static final String SERVICE_TYPE_BAR=         "BARS";
	public static final String SERVICE_TYPE_RESTAURANT=  "RESTAURANTS";
	public static final String SERVICE_TYPE_CAR=         "CARS";
	public static final String SERVICE_TYPE_FLORIST=     "FLORIST";

	public static final String CATEGORY_SERVICE=         "Services";
	public static final String CATEGORY_PIN=             "PIN";
	public static final String CATEGORY_SPORTS=          "Sports";
	public static final String CATEGORY_FLAG=            "Flags";

	
	public long badgeId;
	public String category;
	public String name;
	public String connectRatingCode;
	public String buyRatingCode;
	public String data1;
	public String data2;
	public String associatedProducts;
	public long ordering;
	public JulianDateTime createdDt;
	public String keywords;
	public JamLocoNameValue[] nvData;
	public String badgeGroup;
	
	private JamLocoBadge() {
	}

	
	public static JamLocoBadge fromByteBuffer(MyByteBuffer bytes) {
		JamLocoBadge b=new JamLocoBadge();
		b.badgeId = bytes.readLong();			
		b.category = bytes.readString();
		b.name = bytes.readString();
		b.badgeGroup = bytes.readString();
		b.buyRatingCode = bytes.readString();
		b.connectRatingCode = bytes.readString();
		b.associatedProducts = bytes.readString();
		b.ordering = bytes.readLong();
		b.createdDt = JulianDateTime.fromByteBuffer(bytes);
		b.keywords = bytes.readString();
		// The wire order differs from the declaration order: badgeGroup comes third, and data1 and
		// data2 follow the name-value list. Any change here must match the sender's layout. A
		// negative count makes the array allocation throw NegativeArraySizeException.
		int len=(int) bytes.readLong();
		b.nvData = new JamLocoNameValue[len];
		if (b.nvData != null)
			for (int i=0;i<len;i++) {
				b.nvData[i]= JamLocoNameValue.fromByteBuffer(bytes);
			}	
		b.data1 = bytes.readString();
		b.data2 = bytes.readString();
		return b;
	}

	public String toString() {
		String _s;
		
		_s="[n]"+name+" [id]"+badgeId+" [c]"+category+" [brc]"+buyRatingCode+"[crc]"+connectRatingCode+"[bg]"+badgeGroup+"[d1]"+data1+"[d2]"+data2	;
		if (nvData!=null) {
			_s+="[NV]";
			for (int i=0;i<nvData.length;i++)
				_s+=" "+nvData[i];
		}	
		return _s;
		
	}
	
	public String getType() {
		return category;
	}

	/**
	 * A null argument returns false. A null category with a non-null argument throws
	 * NullPointerException.
	 */
	public boolean isType(String badgeType) {				
		return (badgeType != null)? category.equals(badgeType) : false;
	}

	public String getBadgeID() {
		String badgeid;
		
		// Gives decimal text, e.g. id 42 becomes "42". JamLocoPurchase uses it as productId.
		badgeid = Long.toString(badgeId);
		return badgeid;
	}
	
	/**
	 * Returns buyRatingCode, which JamLocoPurchase copies into ppRatingCode.
	 */
	public String getBadgeCode() {
		return buyRatingCode;
	}


	/**
	 * Encodes the name with the platform default charset and returns the value of the first pair
	 * whose name bytes match. It returns null when nvData is null or nothing matches.
	 */
	byte[] getValue(String names) {
		byte[] name = names.getBytes();
		if (nvData != null)
			for (int i=0;i<nvData.length;i++)
				if (Utils.compareArray(name, nvData[i].name))
					return nvData[i].value;
		return null;
	}
	public String getServiceGroup() {
		// Decodes the SERVICE_SUBGROUP value with the default charset, or returns null when the
		// badge has no such pair.
		byte[] v = getValue(SERVICE_GROUP);
		return (v != null) ? new String(v) : null;
	}
}
