/*
 * Reads one numeric part of a dotted version string, returning -1 when that part is absent or not
 * a number.
 */
package gr.RaldeBex;

public class VersionParser {

	private static final char SEPERATOR = '.';
	private static final int MAJOR = 0;
	private static final int MINOR = 1;
	private static final int BUILD = 2;

	public static int getMajorVersion(String vs)
	{
		return getVersion(vs,MAJOR);
	}
	public static int getMinorVersion(String vs)
	{
		return getVersion(vs,MINOR);
	}
	
	public static int getBuild(String vs)
	{
		return getVersion(vs,BUILD);
	}
	/**
	 * @param pos the position of the version number. 0 is the most significant.
	 */
	public static final int getVersion(String vs,int pos)
	{
		try
		{
			// For 1.2.3, MAJOR reads up to the first dot giving 1, MINOR reads between the first
			// and next dot giving 2, and BUILD reads after the last dot giving 3. A string with no
			// dot gives -1 for every part, and for 1.2 BUILD reads 2.
			int start=-1,end=-1;
			switch (pos)
			{
			case MAJOR:
				start=0;
				end=vs.indexOf(SEPERATOR);
				break;
			case MINOR:			
				end=start=vs.indexOf(SEPERATOR);
				if (start!=-1)
				{
					start++;
					end=vs.indexOf(SEPERATOR,start);
					if (end==-1)
						end=vs.length();
				}
				
				break;
			case BUILD:
				end=start=vs.lastIndexOf(SEPERATOR);
				if (start!=-1)
				{
					start++;
					end=vs.length();
				}
				break;
			}
			if (start!=-1 && end!=-1)
				return Integer.parseInt(vs.substring(start,end));
			else
				return -1;
		}
		catch (Exception e)
		{
			// A null string or non-numeric text ends up here.
			return -1;
		}
	}
}
