/*
 * Decodes a named resource from a byte buffer, reading the name, description, raw content bytes
 * and then a type string, in that order.
 */
package com.Zenvodor;

public class ResourceFile {

	public String name;
	public String description;
	public byte[] content;
	public String type;

	private ResourceFile() {
	}

	public static ResourceFile fromByteBuffer(MyByteBuffer byteb) {

		ResourceFile r = new ResourceFile();

		
		r.name= byteb.readString();
		r.description = byteb.readString();
		r.content = byteb.readArray();
		r.type = byteb.readString();

		return r;
	
	}
}
