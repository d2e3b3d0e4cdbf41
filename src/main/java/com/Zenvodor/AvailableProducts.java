/*
 * Parses the product offer from a MyByteBuffer: a status byte, then a counted list of
 * CustomerHostingProduct entries, then a counted list of SimpleHosterInfo entries, in that order.
 */
package com.Zenvodor;

public class AvailableProducts
{
	public CustomerHostingProduct[] products;
	public SimpleHosterInfo[] hosterInfo;
	public short status;

	private AvailableProducts()
	{
	}

	public static AvailableProducts fromByteBuffer(MyByteBuffer byteb)
	{
		AvailableProducts products = new AvailableProducts();
		long len;
		int i;
		
		products.status = byteb.readByte();
		// Each count is read as a long and cast to int to size its array; a count of 0 leaves an
		// empty array.
		len = byteb.readLong();
		
		products.products = new CustomerHostingProduct[(int)len];
		if (products.products != null)
		{
			for (i=0;i<(int)len;i++)
			{
				CustomerHostingProduct chp = 
					CustomerHostingProduct.fromByteBuffer(
						byteb);
				products.products[i] = chp;
			}
		}
		
		len = byteb.readLong();
		products.hosterInfo = new SimpleHosterInfo[(int)len];
		if (products.hosterInfo != null)
		{
			for (i=0;i<(int)len;i++)
			{
				SimpleHosterInfo shi = 
					SimpleHosterInfo.fromByteBuffer(
						byteb);
				products.hosterInfo[i] = shi;
			}
		}
		
		return products;
	}
}
