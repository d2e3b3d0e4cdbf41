/*
 * Builds one row of a media list. The row holds optional artwork, a weighted text column with two
 * lines and, when a duration is given, a duration label beside a percent progress bar, plus a
 * fixed-width text button on the right. Which child views exist is fixed at construction. setInfo
 * rebinds a recycled row by writing into those views only, and setPlay changes the button label. A
 * tap on the button reports the row's current objectIndex to listener.selected.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.Zenvodor.Logger;

import gr.RaldeBex.R;

public class PlanetMediaTLibraryItemView extends LinearLayout implements
View.OnClickListener
{
  /**
   * Reads objectIndex from the enclosing row at click time, so setInfo can change the index
   * without replacing the button.
   */
  public class PlayButton extends Button implements View.OnClickListener
  {
    public PlayButton(Context context, int index)
    {
      super(context);
      
      setOnClickListener(this);
      
      setBackgroundResource(R.drawable.tm_button_back);
    }
    
    public void onClick(View view)
    {
      listener.selected(objectIndex);
    }
  }
  
  private static final int PLAY_TEXT = R.string.PLAY;
  private static final int PAUSE_TEXT = R.string.PAUSE;
  private static final int BAR_WIDTH = MediaPlayerApp.getPixel(100);
  private static final int BAR_HEIGHT = MediaPlayerApp.getPixel(10);
  
  ImageView artwork;
  MyTextView text1;
  MyTextView text2;
  MyTextView time;
  PlayButton play;
  ProgressBar progress;
  MediaLibraryItemView.PlayListener listener;
  /**
   * Index reported on click, updated by each setInfo.
   */
  public int objectIndex;
  
  PlanetMediaTLibraryItemView(Context context, Bitmap art, String s1,
                              String s2, MediaLibraryItemView.PlayListener listener, int index,
                              boolean playState, String duration, int percellComplete, boolean shared)
  {
    super(context);
    
    objectIndex = index;
    
    setOrientation(LinearLayout.HORIZONTAL);
    
    if(art != null)
    {
      LinearLayout.LayoutParams lpArtwork = new
      LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
      lpArtwork.gravity = Gravity.CENTER_VERTICAL;
      artwork = new ImageView(context);
      artwork.setImageBitmap(art);
      artwork.setScaleType(ImageView.ScaleType.FIT_CENTER);
      addView(artwork, lpArtwork);
    }
    
    LinearLayout textLayout = new LinearLayout(context);
    textLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lpText = new
    LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                              LayoutParams.WRAP_CONTENT);
    lpText.weight = 1;
    
    text1 = new MyTextView(getContext(), s1, MyTextView.MEDIUM_TEXT_SIZE, false);
    textLayout.addView(text1, new LinearLayout.LayoutParams
                       (LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
    
    text2 = new MyTextView(getContext(), s2, MyTextView.SMALL_TEXT_SIZE, false);
    textLayout.addView(text2, new LinearLayout.LayoutParams
                       (LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
    
    // The duration decides whether the time label and the progress bar exist. Without one, setInfo
    // ignores duration and percellComplete.
    if(duration != null)
    {
      LinearLayout dataLayout = new LinearLayout(context);
      dataLayout.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams lpText3 = new
      LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
      lpText3.weight = 1;
      time = new MyTextView(getContext(), duration, MyTextView.SMALL_TEXT_SIZE,
                             MediaPlayerApp.DIALOG_BLUE, false);
      dataLayout.addView(time, lpText3);
      LinearLayout.LayoutParams lpProgress = new
      LinearLayout.LayoutParams(BAR_WIDTH, BAR_HEIGHT);
      lpProgress.weight = 1;
      lpProgress.rightMargin = 4;
      progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
      int progressImage;
      // shared selects PPMediaPlayer.PROGRESS and otherwise progress4;
      // PlanetMediaTLibraryItemListViewObject always passes true.
      if(shared)
        progressImage = PPMediaPlayer.PROGRESS;
      else
        progressImage = R.drawable.progress4;
      
      Drawable progressDrawable = MediaPlayerApp.getResourceDrawable(progressImage);
      progress.setProgressDrawable(progressDrawable);
      // With a maximum of 100, percellComplete is a percentage, so 25 fills a quarter of the bar.
      progress.setMax(100);
      progress.setSecondaryProgress(0);
      progress.setProgress(percellComplete);
      
      dataLayout.addView(progress, lpProgress);
      textLayout.addView(dataLayout, new LinearLayout.LayoutParams
                         (LayoutParams.WRAP_CONTENT,
                          LayoutParams.WRAP_CONTENT));
    }
    addView(textLayout, lpText);
    
    this.listener = listener;
    
    play = new PlayButton(context, objectIndex);
    play.setTextSize(15);
    // True shows the PLAY string and false shows PAUSE; setInfo and setPlay use the same mapping.
    if(playState)
      play.setText(PLAY_TEXT);
    else
      play.setText(PAUSE_TEXT);
    
    play.setFocusable(false);
    
    // A single line and a fixed width from getPixel(80) keep the button's width the same whichever
    // label it shows.
    play.setLines(1);
    
    int w = MediaPlayerApp.getPixel(80);
    
    LinearLayout.LayoutParams lpPlay = new LinearLayout.LayoutParams
    (w,
     LinearLayout.LayoutParams.WRAP_CONTENT);
    
    lpPlay.gravity = Gravity.CENTER_VERTICAL;
    lpPlay.rightMargin = MediaPlayerApp.getPixel(4);
    
    addView(play, lpPlay);
  }
  
  public void setInfo(Bitmap art, String s1, String s2,
                      int index, boolean playState, String duration, int percellComplete)
  {
    objectIndex = index;
    
    // A row built without artwork never gains it, and a null art here clears the existing image.
    if(artwork != null)
      artwork.setImageBitmap(art);
    
    if(text1 != null)
      text1.setText(s1);
    
    if(text2 != null)
      text2.setText(s2);
    
    if(time != null)
      time.setText(duration);
    
    if(playState)
      play.setText(PLAY_TEXT);
    else
      play.setText(PAUSE_TEXT);
    
    if(progress != null)
      progress.setProgress(percellComplete);
    
  }
  
  public void onClick(View view)
  {
    Logger.LogMessage(1,
                      view + "." + objectIndex + " pressed play");
    listener.selected(objectIndex);
  }
  
  /**
   * Changes only the label; postInvalidate queues a redraw of the button.
   */
  public void setPlay(boolean playState)
  {
    if(playState)
      play.setText(PLAY_TEXT);
    else
      play.setText(PAUSE_TEXT);
    
    play.postInvalidate();
  }
  
}
