/*
 * Decodes a purchase answer: a one-byte status, then a count, then that many purchases.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class PurchaseList {
	public short status;
	public SimplePurchase[] purchase;

	private PurchaseList() {
	}

	public static PurchaseList fromByteBuffer(MyByteBuffer bytes) {

		PurchaseList pl = new PurchaseList();

		pl.status = bytes.readByte();
		int len = (int) bytes.readLong();		
		// A negative count, which the cast to int can produce, is rejected; a count of zero yields
		// an empty array, never null.
		if (len < 0)
			throw new IllegalArgumentException("invalid purchase count: " + len);
		List<SimplePurchase> list = new ArrayList<SimplePurchase>();

		for(int i=0;i<len;i++)
			list.add(SimplePurchase.fromByteBuffer(bytes));
		pl.purchase = list.toArray(new SimplePurchase[list.size()]);


		return pl;
	}

}
