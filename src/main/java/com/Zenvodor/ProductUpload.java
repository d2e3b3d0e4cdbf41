/*
 * Parses an uploaded product: its id, status, title, content codes, two data arrays and a counted
 * list of UploadProductObject entries. It also keeps a local checked flag inside status. The flag
 * lives in bit 32, above the low 32 bits, so setChecked and getChecked leave the lower bits
 * untouched.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class ProductUpload {
	public String productTitle;
	public long uploadProductId;
	public long contentType;
	public long contentMime;
	public byte [] data1;
	public byte [] data2;
	public UploadProductObject [] objects;
	
	private static final long CHECKED_BIT = (1L<<32);   // beyond first 32 bits
	private static final long CHECKED_MASK = ~CHECKED_BIT;
	public long status;
	
	private ProductUpload(){
		
	}
	
	public ProductUpload( String name, long id){
		productTitle=name;
		uploadProductId=id;
	}
	
	public static ProductUpload fromByteBuffer(MyByteBuffer byteb){
		ProductUpload p = new ProductUpload();
		p.uploadProductId=byteb.readLong();
		p.status=byteb.readLong();
		p.productTitle=byteb.readString();
		p.contentType=byteb.readLong();
		p.contentMime=byteb.readLong();
		p.data1=byteb.readArray();
		p.data2=byteb.readArray();
		long len=byteb.readLong();
		// The count is narrowed to int both for the sign check and for the loop bound.
		if ((int)len<0) throw new IllegalArgumentException("negative object count: "+(int)len);
		ArrayList<UploadProductObject> list=new ArrayList<UploadProductObject>();
		for (int i=0;i<(int)len;i++){
			list.add(UploadProductObject.fromByteBuffer(byteb));
		}
		p.objects = list.toArray(new UploadProductObject[list.size()]);
		return p;
	}
	
	public String toString(){
		return productTitle;
	}
	
	/**
	 * With status 5, setting the flag gives 4294967301 and clearing it returns the status to 5.
	 */
	public void setChecked(boolean check){
		if (check)
			status|=CHECKED_BIT;
		else
			status&=CHECKED_MASK;
	}
	
	public boolean getChecked(){
		return (status&CHECKED_BIT)!=0;
	}
}
