/*
 * Decodes a store product id as raw bytes and an upload product id read with readLong64 rather
 * than readLong.
 */
package com.Zenvodor;

public class PurchasedProduct {
	public byte [] mStoreProductId;
	public long uploadProductId;

	private PurchasedProduct(){}

	public static PurchasedProduct fromByteBuffer(MyByteBuffer byteb) {

		PurchasedProduct p = new PurchasedProduct();

		p.mStoreProductId = byteb.readArray();
		p.uploadProductId = byteb.readLong64();

		return p;

	}

}
