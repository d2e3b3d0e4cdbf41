package com.Zenvodor;

/**
 * Common items between some classes
 */
public interface ABCompare {
	boolean equals(Object obj);
	void setStatus(short stat);
	short getStat();
}
