/*
 * Carries an upload request: a title, content type and mime, a file name and six byte arrays.
 * toByteBuffer writes the fields in the order fromByteBuffer reads them. The public constructor
 * sets only the title, the file name and the object id, sets both content codes to 0, and leaves
 * the other arrays null.
 */
package com.Zenvodor;

public class ProductUploadRequest {
	public String productTitle;
	public long contentType;
	public long contentMime;
	public String fileName;
	public byte [] data1;
	public byte [] data2;
	public byte [] objectData1;
	public byte [] objectData2;
	public byte [] objectCompatibility;
	public byte [] objectUuid;
	
	public static final long ANDROID_CONTENT=0;
	public static final long ANDROID_MIMETYPE=0;
	
	private ProductUploadRequest(){}
	
	public ProductUploadRequest( String title, String filename, byte [] uuid ){
		productTitle=title;
		fileName=filename;
		objectUuid=uuid;
		contentMime=ANDROID_MIMETYPE;
		contentType=ANDROID_CONTENT;
	}
	
	
	
	public static ProductUploadRequest fromByteBuffer(MyByteBuffer byteb){
		
		ProductUploadRequest p = new ProductUploadRequest();
		p.productTitle=byteb.readString();
		p.contentType=byteb.readLong();
		p.contentMime=byteb.readLong();
		p.fileName=byteb.readString();
		p.data1=byteb.readArray();
		p.data2=byteb.readArray();
		p.objectData1=byteb.readArray();
		p.objectData2=byteb.readArray();
		p.objectCompatibility=byteb.readArray();
		p.objectUuid=byteb.readArray();
		return p;
	}
	
	long size(String s){
		return (s==null)?4:s.length()*2+4;
	}
	
	long size(byte [] dat){
		return (dat==null)?4:dat.length+4;
	}
	
	public long size(){
			// Counts 4 for each long, two bytes per character plus 4 for a string, the length plus
			// 4 for an array, and 4 for any null; title "Demo", a 16-byte id and all else null
			// give 12+8+4+20+20 = 64.
			return size(productTitle)+4+4+
			size(fileName)+
			size(data1)+size(data2)+
			size(objectData1)+size(objectData2)+
			size(objectCompatibility)+
			size(objectUuid);
	}
	
	public void toByteBuffer( MyByteBuffer bytes ){
		bytes.writeString(productTitle);
		bytes.writeLong(contentType);
		bytes.writeLong(contentMime);
		bytes.writeString(fileName);
		
		bytes.writeByteArrayWithLength(data1);
		bytes.writeByteArrayWithLength(data2);
		bytes.writeByteArrayWithLength(objectData1);
		bytes.writeByteArrayWithLength(objectData2);
		bytes.writeByteArrayWithLength(objectCompatibility);
		bytes.writeByteArrayWithLength(objectUuid);
	}
}
