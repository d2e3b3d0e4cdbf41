/*
 * Holds one named path entry, decoded from a buffer as a name string followed by a byte-array id.
 */
package com.Zenvodor;

public class PathElement
{
	public byte[] id;
	public String name;
	
	private PathElement()
	{
		
	}
	public static PathElement fromByteBuffer(MyByteBuffer byteb)
	{
		PathElement p = new PathElement();
		p.name = byteb.readString();
		p.id = byteb.readArray();
		return p;
	}
}
