/*
 * Moves clipboard content between the system clipboard and stored objects. Each object starts with
 * a type byte and a long length. A text clip follows that with the text bytes. A file clip follows
 * it with the encoded file name, a second long holding the file's size, and then the file bytes.
 * Writers call create(), write the body, then close(). Readers call open(): for a text clip it
 * leaves the file open for read() and clipSize(); for a file clip it copies the bytes out to a new
 * file and closes both files itself.
 */
package gr.RaldeBex;

import android.content.Context;
import android.text.ClipboardManager;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

public class PeerClipboardFile
{
    /**
     * Type codes stored as the first byte of an object; the methods here write and accept only
     * CLIP_TEXT and CLIP_FILE.
     */
    public final static byte CLIP_TEXT           = 0;
    public final static byte CLIP_HTML           = 1;
    public final static byte CLIP_PIXMAP         = 2;
    public final static byte CLIP_IMAGE          = 3;
    public final static byte CLIP_HTML_MIX       = 4;
    public final static byte CLIP_FILE           = 5;
    public final static byte CLIP_RAW            = 6;

    /**
     * Chunk size for copying a file clip out in open(); a 2500-byte file is copied as 1024, 1024
     * and 452 bytes.
     */
    public final static long BLOCK_SIZE          = 1024L;

    /**
     * Set by open() or create(); read, write and close need one of those to have succeeded first.
     */
    private MyFile file;
    private String fname;
    /**
     * Bare file name recovered from a file clip by open(); it stays null for text clips.
     */
    private String newName;
    /**
     * Set only by open() from the header: the text length for a text clip, or the encoded name
     * length for a file clip. create() does not update it.
     */
    private long dataSize;

    public PeerClipboardFile(String name)
    {
        this.fname = name; 
    }

    String getFilename()
    {
        return newName;
    }

    /**
     * Returns 0 for an accepted text clip, with the file left open after the header. Returns
     * CLIP_FILE after copying a file clip out, and -1 when the object can't be opened. Returns -2
     * for a too-short file, an unaccepted type or length, or an output file that can't be created.
     */
    int open()
    {
        int result                       = 0;
        
        file = MyFile.openRelative(fname);
        
        if( file==null )
        {
            Logger.LogMessage(1, "Couldn't open file "+fname);
            result = -1;
        }
        else
        {
            long size = file.fileSize();
            
            // Header is a one byte type followed by an eight byte length
            if( size>5 )
            {
                short ftype = file.readByte();
                dataSize    = file.readLong();
                
                // A text clip is accepted only when the stored length plus 5 equals the whole
                // size, so dataSize 12 needs fileSize() to report 17.
                if( ftype==CLIP_TEXT && (dataSize+5==size) )
                {
                    return result;
                }
                else if( ftype==CLIP_FILE && dataSize>=0 && dataSize<=size )
                {
                    // For a file clip the header length is the encoded name's size; it is checked
                    // against the file size before the cast to int.
                    byte[] nameb  = new byte[(int)dataSize];
                    
                    if( nameb!=null )
                    {
                        MyFile to;
                        int   index;
                        int   thisTime;
                        
                        file.read(nameb, 0, (int)dataSize);
                        newName = Utils.unEncodeString(nameb);
                        
                        // Keeps only the part after the last '/', so a stored a/b/c.txt becomes
                        // c.txt; with no slash lastIndexOf gives -1 and substring(0) keeps the
                        // whole name.
                        index   = newName.lastIndexOf('/');
                        newName = newName.substring(index+1);
                        newName = newName.trim();
                        Logger.LogMessage(1, "Using "+newName+" as name");
                        // The long after the name is the body length; it replaces the file size as
                        // the count of bytes still to copy.
                        size    = file.readLong();
                        Logger.LogMessage(1, "Size is "+size);

                        to      = MyFile.create(newName);                        
                        
                        if( to!=null )
                        {
                            byte[] buffer       = new byte[(int)BLOCK_SIZE];
                            
                            // A short read ends the loop early, but the output is still closed and
                            // CLIP_FILE is still returned.
                            while( size>0 )
                            {
                                thisTime = (int)BLOCK_SIZE;
                                
                                if( thisTime>size )
                                    thisTime = (int)size;

                                if( file.read(buffer, 0, thisTime)==thisTime )
                                {
                                    to.write(buffer, 0, thisTime);
                                    size    = size - thisTime;
                                }
                                else
                                    break;
                            }
                            
                            to.close();
                            file.close();

                            return CLIP_FILE; 
                        }
                    }
                }
                
                // Reached for any type or length that fails the checks, or when the output can't
                // be created; the source is closed before -2 is returned.
                Logger.LogMessage(1, "File is type "+ftype+" size "+dataSize);
                file.close();
            }
            else
                Logger.LogMessage(1, "File corrupt");
            
            result  = -2;
        }
        
        return result;
    }
    
    /**
     * Writes the header and leaves the file open. The caller must write exactly size bytes (for
     * CLIP_FILE the name's, then the file's size and bytes) and then close(). Returns 0, or -1 when
     * the file can't be created.
     */
    int create(long size, byte type)
    {
        int result       = 0;
        
        file     = MyFile.createWithDirectory(fname);
        
        if( file==null )
        {
            Logger.LogMessage(1, "Could not create file "+fname);
            result = -1;
        }
        else
        {
            // The order must match what open() reads: the type byte first, then the length.
            file.writeByte(type);
            file.writeLong(size);
        }
        
        return result;
    }

    public long clipSize()
    {
        return dataSize;
    }
    
    public int read(byte[] array, int off, int len)
    {
        return file.read(array, off, len);
    }

    public int write(byte[] array, int off, int len)
    {
        return file.write(array, off, len);
    }
    
    void close()
    {
        file.close();
    }

    /**
     * Snapshots the clipboard text into a new CLIP_TEXT object named from id. Returns that name,
     * or null when there is no text or the object can't be created. getBytes uses the platform
     * default charset, so the stored length counts encoded bytes, not characters.
     */
    static String createClipboardFile(byte[] id)
    {
        String                        name;
        byte[]                       data;
        PeerClipboardFile             file;
        
        name     = null;

        ClipboardManager cp = (ClipboardManager) ZenvodorApp.getInstance().getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if( cp.hasText() )
        {
            CharSequence str   = cp.getText();
            data               = str.toString().getBytes();
            name               = MyFile.objectName(id);
            file               = new PeerClipboardFile(name);
            
            if( file.create(data.length, CLIP_TEXT)==0 )
            {
                file.write(data, 0, data.length);
                file.close();
            }
            else
            {
                name           = null;
            }
        }

        return name;
    }

    /**
     * Loads the whole file into memory and stores it under a CLIP_FILE header, as open() reads it:
     * the encoded name, then the size, then the bytes. Returns the object name, or null if the
     * object can't be created.
     */
    static String createClipboardFile(byte[] id, String fname)
    {
        String                            name;
        PeerClipboardFile             file;
        byte[]                data;
        byte[]                nameb;
        
        // The whole file is read into memory before anything is written.
        data       = Utils.loadFile(fname, false);            
        name       = MyFile.objectName(id);
        file       = new PeerClipboardFile(name);
        // Only the last path segment is stored; open() decodes it with unEncodeString.
        nameb      = Utils.encodeString8(fname.substring(fname.lastIndexOf('/')+1));
        
        // The header length covers only the encoded name, which tells open() how many name bytes
        // to read.
        if( file.create(nameb.length, CLIP_FILE)==0 )
        {
            file.write(nameb, 0, nameb.length);
            // Written on the underlying MyFile because this class's write() takes only byte
            // arrays; open() reads this value as the body length.
            file.file.writeLong(data.length);
            file.write(data, 0, data.length);
            file.close();
        }
        else
        {
            name   = null;
        }

        return name;
    }

    /**
     * Checks only for text, the one kind that createClipboardFile(byte[]) can capture.
     */
    static boolean haveClipboardContents()
    {
        ClipboardManager cp = (ClipboardManager) ZenvodorApp.getInstance().getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);

        return cp.hasText();
    }
    
    /**
     * Posts the change to the current activity's UI thread, so the text is set later, not before
     * this method returns.
     */
    static void putString(final String str)
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ClipboardManager cp = (ClipboardManager) ZenvodorApp.getInstance().getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                
                cp.setText(str);
            }
        });
    }
}
