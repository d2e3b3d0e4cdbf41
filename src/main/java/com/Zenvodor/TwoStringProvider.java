/*
 * Interface through which an object supplies a title and two further strings.
 */
package com.Zenvodor;

public interface TwoStringProvider {
	
	public String subString();
	public String titleString();
	public String subString2();

}
