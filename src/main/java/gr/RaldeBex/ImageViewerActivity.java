/*
 * Full-screen viewer that decodes the file path passed in IMAGE_INTENT into a GestureImageView.
 * When HIGH_IMAGE_INTENT is also supplied, it listens for engine event 102, whose payload is a
 * file name, and swaps that file in on the UI thread. shownname remembers the last file that
 * decoded, so onRestart can reload it after onStop cleared the view. Once the activity is
 * finishing, the listener and the engine's view file are released.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.polites.android.GestureImageView;
import gr.RaldeBex.Media.BitmapLoader;

/** Activity called to view an image in full screen*/

public class ImageViewerActivity extends MyActivity  implements EventListener
{

  public static final String IMAGE_INTENT = "com.Zenvodor.image";
  public static final String HIGH_IMAGE_INTENT = "com.Zenvodor.high_image";

  String highername;
  String shownname;


  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pictureview);


    Intent intent = getIntent();
    String l_bitmap = intent.getStringExtra(IMAGE_INTENT);
    // The first decode passes showerror as true, so a failure here can be reported to the user;
    // later reloads fail silently.
    setImage(l_bitmap,true);
    // Only the presence of this extra decides whether to listen; incoming file names are logged
    // against it but not compared.
    highername = intent.getStringExtra(HIGH_IMAGE_INTENT);
    Logger.LogMessage(1,"Got high image "+highername);
    if (highername != null)
    {
        ZenvodorApp.getEngine().addEventListener((byte) 102,this);
    }
  }

    /**
     * Takes a resource id, while the String overload takes text that is already formatted. Both do
     * nothing if the layout lacks textView1.
     */
    private void showError(int res)
    {
        TextView tv = (TextView)findViewById(R.id.textView1);
        if (tv != null)
        {
            tv.setText(res);
        }
    }

    private void showError(String res)
    {
        TextView tv = (TextView)findViewById(R.id.textView1);
        if (tv != null)
        {
            tv.setText(res);
        }
    }

    protected void onPause()
    {
        super.onPause();
        // Ordinary pauses keep the listener so a late event 102 can still replace the image;
        // cleanup happens only when leaving for good.
        if (isFinishing() == true)
        {

            ZenvodorApp.getEngine().clearEventListener((byte) 102,this);
            ZenvodorApp.getEngine().clearViewFile();
        }
    }

    /**
     * Clearing the drawable drops the view's reference to the bitmap while the screen is hidden;
     * onRestart then decodes shownname again.
     */
    protected void onStop()
    {
        super.onStop();
        ((ImageView)findViewById(R.id.imageView1)).setImageDrawable(null);
    }

    protected void onRestart()
    {
        super.onRestart();
        if (shownname != null)
        {
            setImage(shownname,false);
        }
    }

    protected void onResume()
    {
        super.onResume();

        // Listening is re-established whenever the screen returns, as long as a higher-resolution
        // file was requested.
        if (highername != null)
        {
            ZenvodorApp.getEngine().addEventListener((byte) 102,this);
        }
    }

    public void eventOcurred(byte type,Object o)
    {
        if (type == 102)
        {
            // The payload is cast to a String path; setImageUI posts the decode to the UI thread
            // because the view can only be changed there.
            String fname = (String)o;
            Logger.LogMessage(1,"Looking for "+highername+" got "+fname);
            setImageUI(fname);
        }
    }

    private void setImageUI(final String file)
    {
        (MyActivity.currentActivity).runOnUiThread(new Runnable(){
            public void run()
            {
                setImage(file,false);
            }
        });
    }

    private void setImage(String file,boolean showerror)
    {
        GestureImageView img = (GestureImageView)findViewById(R.id.imageView1);
        try
        {
            if (file != null)
            {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Decode bounds are twice the screen size. For example, a 1080x1920 display gives
                // width 2160 and height 3840 for BitmapLoader.
                int height = dm.heightPixels * 2;
                int width = dm.widthPixels * 2;
                Logger.LogMessage(1,"Using "+width+","+height+" for "+file);
                Bitmap bitmap = BitmapLoader.getBitmapFromAbsoluteFile(file, width, height);
                if (bitmap != null)
                {
                    img.setImageBitmap(bitmap);
                    // shownname changes only after a successful decode, so a failed update keeps
                    // the previous image reloadable.
                    shownname = file;
                }
                else if (showerror == true)
                {
                    // Paths under MyFile.objectPath() are only logged when they fail; any other
                    // path shows IMAGE_COULD_NOT_BE_DECODED with the file name.
                    String prefix = MyFile.objectPath();
                    if (file != null && file.startsWith(prefix) == false)
                    {
                        String mess = ZenvodorApp.insertString(R.string.IMAGE_COULD_NOT_BE_DECODED, file);
                        showError(mess);
                    }
                    else
                    {
                        Logger.LogMessage(1,file+" was not decoded ");
                    }

                }
            }
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory while decoding shows a message instead of ending the activity.
            showError(R.string.NOT_ENOUGH_MEMORY);
        }

    }


}
