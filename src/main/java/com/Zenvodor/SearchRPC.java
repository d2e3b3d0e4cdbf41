/*
 * Defines bit flags that make up a search mode value. The low bits select slow search and the
 * content kinds, the bits 256, 512 and 1024 select device scopes, and 65536 enables a date-range
 * search. SEARCH_MODE_FAST is 0, meaning the slow bit is clear.
 */
package com.Zenvodor;

public class SearchRPC
{
  // Search mode bit flags
  public static final long SEARCH_MODE_FAST = 0;
  public static final long SEARCH_MODE_SLOW = 1;
  public static final long SEARCH_MODE_CONTENT_DOCUMENTS = 2;
  public static final long SEARCH_MODE_CONTENT_IMAGES = 4;
  public static final long SEARCH_MODE_CONTENT_VIDEOS = 8;
  public static final long SEARCH_MODE_CONTENT_MUSIC = 16;
  public static final long SEARCH_MODE_USE_DATE = 256 * 256; // search between start and end date.
  public static final long SEARCH_MODE_DEVICE_PLANET = 256;
  public static final long SEARCH_MODE_DEVICE_LOCAL = 256 * 2;
  public static final long SEARCH_MODE_DEVICE_REMOTE = 256 * 4; 
  
  /**
   * The terms are distinct bits, so this sum equals OR-ing them: 1+2+4+8+16 = 31, plus
   * 256+512+1024, gives 1823, with the date flag left out.
   */
  public static final long SEARCH_MODE = (SEARCH_MODE_SLOW +
                                          SEARCH_MODE_CONTENT_DOCUMENTS +
                                          SEARCH_MODE_CONTENT_IMAGES +
                                          SEARCH_MODE_CONTENT_VIDEOS +
                                          SEARCH_MODE_CONTENT_MUSIC +
                                          SEARCH_MODE_DEVICE_PLANET +
                                          SEARCH_MODE_DEVICE_LOCAL +
                                          SEARCH_MODE_DEVICE_REMOTE);
  // test mode
  public static final long SEARCH_MODE_TESTMODE = -1; 
}
