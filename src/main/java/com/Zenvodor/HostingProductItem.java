/*
 * Decodes one priced item of a hosting product from a MyByteBuffer and makes items comparable by
 * itemOrdering for HostingProduct.sortProducts. Most values arrive as strings; perTimeUnit,
 * itemOrdering and flags are read as longs and pricingType as a byte.
 */
package com.Zenvodor;

public class HostingProductItem implements ComparableObject {

	private HostingProductItem() {
	};

	public static HostingProductItem fromByteBuffer(MyByteBuffer byteb) {
		HostingProductItem h = new HostingProductItem();
		h.productItemCode = byteb.readString();
		h.rangeFrom = byteb.readString();
		h.rangeTo = byteb.readString();
		h.rangeUnit = byteb.readString();
		h.perTimeUnit = byteb.readLong();
		h.starText = byteb.readString();
		h.displayType = byteb.readString();
		h.unitMultiple = byteb.readString();
		h.pricingText = byteb.readString();
		h.unitMultiplePrice = byteb.readString();
		h.rangePrice = byteb.readString();
		h.pricingType = byteb.readByte();
		h.itemOrdering = byteb.readLong();
		h.flags = byteb.readLong();
		return h;
	}

	public String productItemCode;
	public String rangeFrom;
	public String rangeTo;
	public String rangeUnit;
	public long perTimeUnit;
	public String starText;
	public String displayType;
	public String unitMultiple;
	public String pricingText;
	public String unitMultiplePrice;
	public String rangePrice;
	public long flags;
	public short pricingType;
	public long itemOrdering; // sort key used by compare()

	public static final short PRICING_TYPE_PER_UNIT = 0;
	public static final short PRICING_TYPE_PER_RANGE = 1;
	public static final short PRICING_TYPE_USE_PRICING_TEXT = 2;
	public static final short PRICING_TYPE_PER_UNIT_MULTIPLE = 3;

	public static final int CUSTOMER_PRODUCT_STATUS_UNSELECTED = 0;
	public static final int CUSTOMER_PRODUCT_STATUS_ACTIVE = 1;

	/**
	 * 256 and 512 are single bits above the low byte, which holds the values 0 and 1.
	 */
	public static final int CUSTOMER_PRODUCT_STATUS_AVAILABLE = 256;
	public static final int CUSTOMER_PRODUCT_STATUS_UNAVAILABLE = 512;

	public static final long PER_TIME_UNIT_DAY = 1;
	public static final long PER_TIME_UNIT_WEEK = 2;
	public static final long PER_TIME_UNIT_MONTH = 3;
	public static final long PER_TIME_UNIT_YEAR = 4;
	public static final long PER_TIME_UNIT_LIFETIME = 5;
	public static final long PER_TIME_UNIT_MAX = 10;

	@Override
	public int compare(Object o) {
		// The cast is unchecked, so passing anything other than a HostingProductItem throws
		// ClassCastException.
		HostingProductItem i = (HostingProductItem) o;
		// Compares instead of subtracting, because the difference of two longs could overflow an
		// int result. Equal orderings give 0; for example, 3 against 7 gives -1.
		return (itemOrdering < i.itemOrdering) ? -1 : ((itemOrdering > i.itemOrdering) ? 1 : 0);
	}
}
