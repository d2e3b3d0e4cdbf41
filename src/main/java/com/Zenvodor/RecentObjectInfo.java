/*
 * Pairs an object's extended info with the path elements that lead to it. fromByteBuffer reads a
 * count, then that many path elements, then the object info. fromObjectInfoExtended wraps existing
 * info with no path.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class RecentObjectInfo {

	public static final long STATUS_OK = 0x00000000;
	
	public static final short PATTERN_LITERAL =0x0000;
	public static final short PATTERN_SQL= 0x0001;
	public static final short PATTERN_REGEXP = 0x0002;
	
	public PathElement[] path;
	public ObjectInfoExtended objectInfo;

	private RecentObjectInfo() {
	}

	
	public static RecentObjectInfo fromObjectInfoExtended(ObjectInfoExtended o) {
		RecentObjectInfo p = new RecentObjectInfo();
		// fromByteBuffer always sets an array, which is empty for a zero count, but this leaves
		// path null, so readers must check for null.
		p.path=null;
		p.objectInfo = o;
		return p;
	}
	
	public static RecentObjectInfo fromByteBuffer(MyByteBuffer byteb) {
		RecentObjectInfo p = new RecentObjectInfo();
		int len = (int) byteb.readLong();
		if (len < 0)
			throw new IllegalArgumentException("invalid path length: " + len);

		List<PathElement> list = new ArrayList<PathElement>();
		for (int i = 0; i < len; i++)
			list.add(PathElement.fromByteBuffer(byteb));
		p.path = list.toArray(new PathElement[list.size()]);
		
		p.objectInfo = ObjectInfoExtended.fromByteBuffer(byteb);
		return p;
	}


}
