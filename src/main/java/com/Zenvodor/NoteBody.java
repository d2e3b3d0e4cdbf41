/*
 * Holds a note's content as a list of attachments and a list of properties, and serializes both as
 * counted sequences. It also computes the encoded size and extracts readable text. getText walks
 * the text-like attachments and decodes their string-valued properties by the declared encoding.
 * For HTML attachments it strips markup with HtmlToText. The Vectors are untyped and every method
 * casts their elements back on access.
 */
package com.Zenvodor;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class NoteBody
{
    /**
     * props must contain only Property objects and attachs only Attachment objects, or the casts
     * in toByteBuffer, size and getText throw ClassCastException.
     */
    public  Vector props   = new Vector( );
    public  Vector attachs = new Vector( );

    private NoteBody( )
    {
    }
    
    /**
     * Produces a body with no properties and one attachment built from the given text.
     */
    public static NoteBody fromString( String str )
    {
        NoteBody n = new NoteBody();
        n.attachs.addElement( Attachment.fromString(str) );
        return n;
    }
    
    /**
     * Reads attachments first and properties second, each preceded by its count, matching the
     * order of toByteBuffer. A count of 0 leaves that list empty.
     */
    public static NoteBody fromByteBuffer( MyByteBuffer byteb )
    {
        long   len, i;
        NoteBody n = new NoteBody();

        len = byteb.readLong();
        
        for ( i = 0; i < len; i++ )
        {
            Attachment a = Attachment.fromByteBuffer(byteb);
            n.attachs.addElement(a);
        }
        
        len = byteb.readLong();
        
        for ( i = 0; i < len; i++ )
        {
            Property p = Property.fromByteBuffer(byteb);
            n.props.addElement(p);
        }
        return n;
    }    

    public void toByteBuffer( MyByteBuffer byteb )
    {
        Attachment a;
        Property   p;

        byteb.writeLong(attachs.size());
        
        for ( int i = 0; i < attachs.size(); i++ )
        {
            a = (Attachment)attachs.elementAt(i);
            a.toByteBuffer(byteb);
        }
        
        byteb.writeLong(props.size());
        
        for ( int i = 0; i < props.size(); i++ )
        {
            p = (Property)props.elementAt(i);
            p.toByteBuffer(byteb);
        }
        
    }

    long    size( )
    {
        long sze = 0;
        Attachment a;
        Property   p;

        // One 4-byte count for the attachments and one for the properties, followed by each
        // element's own size.
        sze = 4 + 4;
        
        for ( int i = 0; i < attachs.size(); i++ )
        {
            a = (Attachment)attachs.elementAt(i);
            sze += a.size();
        }
        
        for ( int i = 0; i < props.size(); i++ )
        {
            p = (Property)props.elementAt(i);
            sze += p.size();
        }

        return sze;
    }
    
    /**
     * Concatenates text from HTML, TEXT and LINK attachments in list order with no separator, and
     * skips other attachment types. Returns null only when attachs is null, and an empty string
     * when nothing matches.
     */
    public String getText()
    {
        StringBuffer s = new StringBuffer( );
        Attachment a;
        if ( attachs != null )
        {
            for ( int i = 0; i < attachs.size(); i++ )
            {
                a = (Attachment)attachs.elementAt(i);
                if ( (a.attachmentType == Attachment.ATTACHMENT_TYPE_HTML) ||
                     (a.attachmentType == Attachment.ATTACHMENT_TYPE_TEXT) ||
                     (a.attachmentType == Attachment.ATTACHMENT_TYPE_LINK) )
                {
                    if ( a.props != null )
                    {
                        for ( int j = 0; j < a.props.size(); j++ )
                        {
                            Property p = (Property)a.props.elementAt(j);
                            try
                            {
                                // the property name is compared as a UTF-8 string
                                String type = new String(p.propertyName,"UTF-8");
                                String value = null;
                                // A name equal to text_string8, ignoring case, marks a UTF-8
                                // value. Otherwise Property.is16BitString decides whether the
                                // value is UTF-16 big-endian. A property matching neither leaves
                                // value null and adds nothing.
                                if ( type.equalsIgnoreCase("text_string8") ) 
                                {
                                    value = new String(p.propertyValue,"UTF-8");    
                                }
                                else
                                // otherwise check for a 16 bit string
                                if ( Property.is16BitString( type.getBytes() ) ) 
                                {
                                    value = new String(p.propertyValue,"UTF-16BE");    
                                }
                                if ( value != null )
                                {
                                    if ( a.attachmentType ==
                                         Attachment.ATTACHMENT_TYPE_HTML )
                                    {
                                        // Markup is stripped only for HTML attachments; TEXT and
                                        // LINK values are appended unchanged.
                                        s.append(HtmlToText(value));
                                    }
                                    else
                                    {
                                        s.append(value);
                                    }
                                }
                            } catch (UnsupportedEncodingException ex)
                            {
                                // A failed decode logs and skips only this property, and the loop
                                // goes on to the next one.
                                Logger.LogMessage(1, "Invalid encoding");
                            }
                        }
                    }
                }
            }            
            return s.toString();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Drops everything from '<' to the next '>', and control chars other than \n and \r, so
     * "<b>Hi</b>\tyou" gives "Hiyou". Entities such as "&amp;" are kept as they are, and an
     * unclosed '<' drops the rest of the text.
     */
    private static String HtmlToText(String text) 
    {
        StringBuffer s = new StringBuffer( );
        char c;
        boolean inToken = false;
        
        // skip everything before <body, if present
        int index = text.indexOf("<body"); 
        // With no "<body", scanning starts at 0 and keeps the whole text. When it is present,
        // scanning starts at its '<', so the body tag itself is dropped as markup:
        // "<head>x</head><body>y" gives "y".
        if ( index == -1 ) index = 0;
        for ( ; index < text.length(); index++) 
        {
            c = text.charAt(index);
            if ( ! inToken ) 
            {
                if (c == '<') 
                { 
                inToken = true; 
                }
                else 
                if ((c >= ' ') || (c == '\n') || (c == '\r')) 
                { 
                    s.append(c);
                }
            }
            else 
            {
                if ( c == '>') 
                {
                    inToken = false; 
                }
            }
        }
        return s.toString();
    }
    
}
