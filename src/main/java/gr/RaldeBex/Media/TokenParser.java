/*
 * Reads a string field by field: each call takes the text before the next separator and keeps only
 * what follows it. The typed readers fall back to a given default when no field is left or it
 * fails to parse.
 */
package gr.RaldeBex.Media;

public class TokenParser
{
	String	ourString;
	char	seperator;
	
	TokenParser(String theString,char theSeperator)
	{
		ourString = theString;
		seperator = theSeperator;
	}
	
	String getNext()
	{
		String	result;
		int		nextSep;
		
		// Text after the last separator is never returned, so "a,b" with ',' yields "a" and then
		// null.
		nextSep =ourString.indexOf(seperator);
		if (nextSep == -1)
		{
			result = null;
		}
		else
		{
			result = ourString.substring(0, nextSep);
			ourString = ourString.substring(nextSep+1);
		}
		return(result);
	}
	
	public String nextString(String def)
	{
		String	result;
		
		result = getNext();
		if (result == null)
		{
			result = def;
		}
		return(result);
	}
	
	public byte nextByte(byte def)
	{
		String	result;
		byte	value;
		
		result = getNext();
		if (result != null)
		{
			try
			{
				// Parse failures, including out-of-range text such as "300", give def, but the
				// field is still consumed.
				value = Byte.parseByte(result);
			}
			catch(Exception e)
			{
				value = def;
			}
		}
		else
		{
			value = def;
		}
		return(value);
	}
	
	public int nextInt(int def)
	{
		String	result;
		int		value;
		
		result = getNext();
		if (result != null)
		{
			try
			{
				value = Integer.parseInt(result);
			}
			catch (Exception e)
			{
				value = def;
			}
		}
		else
		{
			value = def;
		}
		return(value);
	}

	
}
