/*
 * Plays audio clips one at a time from temporary files built from bytes, from files on disk, or
 * from app resources. Requests are queued while a clip is playing unless the caller asks to
 * interrupt it. Each request is wrapped in a block whose type decides how the MediaPlayer is
 * created and whether the file is deleted afterwards. Completion and error callbacks release the
 * player, clean up the finished block and start the next queued block. playList also acts as the
 * lock for playAudio.
 */
package gr.RaldeBex;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.Zenvodor.Logger;

import java.io.File;
import java.util.Vector;

public class AudioPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener
{
    Vector playList=new Vector();
    MediaPlayer player=null;
    APBlock playingBlock;
    Context appContext;

    /**
     * Block types: FILE marks a temporary file deleted after use, KEEP_FILE a file left on disk,
     * RESOURCE a raw resource id.
     */
    private static final byte APB_TYPE_FILE=0;
    private static final byte APB_TYPE_RESOURCE=1;
    private static final byte APB_TYPE_KEEP_FILE=2;

    class APBlock
    {
        byte type;
    }

    /**
     * Opened the same way as FileAPBlock, but its type keeps postProcessBlock from deleting the
     * file.
     */
    class KeepFileAPBlock extends FileAPBlock
    {
        KeepFileAPBlock(File f)
        {
            super(f);
            type=APB_TYPE_KEEP_FILE;
        }

    }

    class FileAPBlock extends APBlock
    {
        File file;

        FileAPBlock(File f)
        {
            file=f;
            type=APB_TYPE_FILE;
        }
    }

    class ResourceAPBlock extends APBlock
    {
        int resource;

        ResourceAPBlock(int r)
        {
            resource=r;
            type=APB_TYPE_RESOURCE;
        }
    }

    public AudioPlayer()
    {
        appContext=ZenvodorApp.getInstance().getApplicationContext();
    }

    private void playAudio(APBlock a,boolean interrupt)
    {
        synchronized (playList)
        {
            // With interrupt set, the new block starts at once and the current one is stopped;
            // blocks already queued stay queued and play after it.
            if (player==null || interrupt)
            {
                // play it now
                if (!actuallyPlayAudio(a))
                    playNextAudio();
            }
            // otherwise play later...
            else
                playList.addElement(a);
        }
    }

    /**
     * Takes queued blocks in order and skips any that cannot be played; a failed block is already
     * cleaned up inside actuallyPlayAudio. It returns at the first block that starts.
     */
    private void playNextAudio()
    {
        while (playList.size()>0)
        {
            APBlock a=(APBlock)playList.elementAt(0);
            playList.removeElementAt(0);
            if (actuallyPlayAudio(a))
                return;
        }
    }

    private boolean actuallyPlayAudio(APBlock a)
    {
        boolean rc=true;

        // A player that is replaced has its block cleaned up here, so an interrupted temporary
        // file is still deleted.
        if (player!=null)
        {
            player.stop();
            player.release();
            postProcessBlock(playingBlock);
        }

        if (a.type==APB_TYPE_FILE || a.type==APB_TYPE_KEEP_FILE)
        {
            FileAPBlock f=(FileAPBlock)a;
            // MediaPlayer.create returns null when the source cannot be prepared; that case is
            // handled below.
            player = MediaPlayer.create(appContext, Uri.fromFile(f.file));
            Logger.LogMessage(1,"Playing audio file "+f.file.getName());
        }
        else
        {
            ResourceAPBlock r=(ResourceAPBlock)a;
            player=MediaPlayer.create(appContext, r.resource);
        }

        if (player!=null)
        {
            player.setOnCompletionListener(this);
            playingBlock=a;
            player.start();
        }
        else
        {
            // A block that failed to play is cleaned up at once and false is returned, so callers
            // move on to the next queued block.
            postProcessBlock(a);
            rc=false;
        }


        return rc;
    }

    public void playAudioFromData(byte[] data,String url,boolean interrupt)
    {
        // The bytes are written to a temporary file, which is deleted after playback or on
        // failure.
        File f=TempFileHandler.createTempFile(data, url);
        if (f!=null)
            playAudio(new FileAPBlock(f),interrupt);
        else
            Logger.LogMessage(1, "Failed to create temp file");
    }

    public void playAudioFromFile(String path,boolean interrupt)
    {
        File f = new File(path);
        if (f!=null)
            playAudio(new KeepFileAPBlock(f),interrupt);
    }

    public void playAudio(int resID,boolean interrupt)
    {
        playAudio(new ResourceAPBlock(resID),interrupt);
    }

    public void onCompletion(MediaPlayer mp)
    {
        // Callbacks from a player that has already been replaced are ignored.
        if (player==mp)
        {
            player.reset();
            player.release();
            player=null;
            postProcessBlock(playingBlock);
            playNextAudio();
        }
    }

    private void postProcessBlock(APBlock block)
    {
        // Only FILE blocks delete their file; KEEP_FILE and resource blocks leave nothing to
        // remove.
        if (block!=null && block.type==APB_TYPE_FILE)
        {
            Logger.LogMessage(1, "Removing temp audio file");
            FileAPBlock f=(FileAPBlock)block;
            f.file.delete();
        }
    }

    /**
     * Returning true marks the error as handled; for a player other than the current one, false is
     * returned and nothing else is done.
     */
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        boolean rc=true;

        if (player==mp)
        {
            Logger.LogMessage(1,"Error "+what+" playing audio");
            player.reset();
            player.release();
            player=null;
            postProcessBlock(playingBlock);
            playNextAudio();
        }
        else
            rc=false;

        return rc;
    }

}
