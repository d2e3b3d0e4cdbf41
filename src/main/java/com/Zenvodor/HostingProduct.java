/*
 * Decodes a hosting product from a MyByteBuffer: seven strings, then a readLong count and that
 * many HostingProductItem entries, which are gathered in a Vector and copied into items.
 * sortProducts passes those items to Utils.sortArray2; each item implements ComparableObject by
 * itemOrdering.
 */
package com.Zenvodor;

import java.util.Vector;

public class HostingProduct {

	public static HostingProduct fromByteBuffer(MyByteBuffer byteb) {
		HostingProduct h = new HostingProduct();
		h.productId = byteb.readString();
		h.name = byteb.readString();
		h.productTypeCode = byteb.readString();
		h.productTypeSubcode = byteb.readString();
		h.description = byteb.readString();
		h.smallprint = byteb.readString();
		h.weblink = byteb.readString();
		// A count of zero leaves items as an empty array rather than null.
		long len = byteb.readLong();
		Vector productItems = new Vector();
		for (long i = 0; i < len; i++)
			productItems.addElement(HostingProductItem.fromByteBuffer(byteb));
		h.items = new HostingProductItem[productItems.size()];
		productItems.copyInto(h.items);
		return h;
	}

	public String description;
	public String smallprint;
	public String weblink;
	public String name;
	public String productId;
	public String productTypeCode;
	public String productTypeSubcode;
	public HostingProductItem[] items;

	private HostingProduct() {
	}

	public void sortProducts() {
		Utils.sortArray2(items);
	}
}
