/*
 * Copies the data behind a content URI into a file at the given path on a background thread. save
 * opens the input on the calling thread and starts the copy only if that worked. A true result
 * means the copy began, not that it finished. run then moves the data in 1024-byte blocks and
 * closes both ends.
 */
package gr.RaldeBex;

import android.content.ContentResolver;
import android.net.Uri;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Class to save the content of a file
 */
public class ContentSaver extends Thread
{
    private final static int BLOCK_SIZE=1024;
    ContentResolver content;

    DataInputStream stream;
    Uri uri;
    String save;

    public ContentSaver(ContentResolver cr, Uri uri, String dest)
    {
        this.content = cr;
        this.uri = uri;
        this.save = dest;
    }

    public boolean save()
    {
        boolean status = false;

        try
        {
            // Any exception while opening makes save return false without starting the thread.
            InputStream in = content.openInputStream(uri);
            if (in != null)
            {
                stream = new DataInputStream(in);
                if (stream != null)
                {
                    Logger.LogMessage(1, "Got stream "+stream.available());
                    status = true;
                    start();
                }
            }
        }
        catch(Exception e)
        {
        }

        return(status);
    }

    public void run()
    {
        if (stream != null)
        {
            byte[] input = new byte[BLOCK_SIZE];
            MyFile to = MyFile.create(save);

            if (to != null)
            {
                int read;

                do
                {
                    // Reset before each read so that a failed read ends the loop just as the end
                    // of the stream does.
                    read = -1;
                    try
                    {
                        read = stream.read(input, 0, BLOCK_SIZE);
                    }
                    catch(Exception e)
                    {
                    }
                    Logger.LogMessage(1, "Read "+read);
                    if (read != -1)
                    {
                        to.write(input, 0, read);
                    }
                } while(read != -1);
                to.close();
            }
            // The input is closed even when the destination file could not be created.
            try
            {
                stream.close();
            }
            catch(Exception e)
            {
            }
        }
    }
}
