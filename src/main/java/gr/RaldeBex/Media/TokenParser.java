package gr.RaldeBex.Media;

/**
 * Consumes ourString one separator-terminated field at a time. Text after the last separator is
 * never returned, so "a,b" with ',' gives "a" and then null.
 */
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
	
	/**
	 * A missing or unparsable field gives def; "300," gives def because 300 is outside the byte
	 * range.
	 */
	public byte nextByte(byte def)
	{
		String	result;
		byte	noderef;
		
		result = getNext();
		if (result != null)
		{
			try
			{
				noderef = Byte.parseByte(result);
			}
			catch(Exception e)
			{
				noderef = def;
			}
		}
		else
		{
			noderef = def;
		}
		return(noderef);
	}
	
	public int nextInt(int def)
	{
		String	result;
		int		objIndex;
		
		result = getNext();
		if (result != null)
		{
			try
			{
				objIndex = Integer.parseInt(result);
			}
			catch (Exception e)
			{
				objIndex = def;
			}
		}
		else
		{
			objIndex = def;
		}
		return(objIndex);
	}

	
}
