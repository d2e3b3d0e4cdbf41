/*
 * Builds one row of a media list. The row holds optional artwork, a weighted text column with up
 * to three lines and a percent progress bar, and a right-hand column with an icon play button
 * above an optional duration. The constructor decides once which child views exist. setInfo later
 * rebinds a recycled row to another item and only writes into views that already exist, except the
 * artwork, which it can add or hide. A tap on the play button reports an index to the listener
 * through selected, and setPlay swaps the icon without rebuilding the row.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Zenvodor.Logger;

import gr.RaldeBex.R;

public class PlanetMediaLibraryItemView extends LinearLayout implements
View.OnClickListener
{
  public interface PlayListener
  {
    public boolean selected(int index);
    
    public boolean getState(int index);
  }
  
  /**
   * Stores the index at construction and never updates it, which is why setInfo replaces the
   * button rather than only changing the outer objectIndex.
   */
  public class PlayButton extends ImageButton implements View.OnClickListener
  {
    int objectIndex;
    
    public PlayButton(Context context, int index)
    {
      super(context);
      
      objectIndex = index;
      
      setOnClickListener(this);
    }
    
    public void onClick(View view)
    {
      listener.selected(objectIndex);
    }
  }

  
  private static final int PLAY_ICON = R.drawable.media_play;
  private static final int PAUSE_ICON = R.drawable.media_pause;
  private static final int BAR_WIDTH = MediaPlayerApp.getPixel(100);
  private static final int BAR_HEIGHT = MediaPlayerApp.getPixel(10);
  
  ImageView artwork;
  MyTextView text1;
  MyTextView text2;
  MyTextView text3;
  ProgressBar progress;
  PlayButton play;
  TextView time;
  MediaLibraryItemView.PlayListener listener;
  LinearLayout plyList;
  /**
   * Index of the item this row shows. The constructor and every setInfo call set it, and the row's
   * own onClick passes it to listener.selected.
   */
  public int objectIndex;
  
  PlanetMediaLibraryItemView(Context context, Bitmap art, String s1,
                             String s2, String s3,
                             MediaLibraryItemView.PlayListener listener, int index, boolean playState, String duration, int percellComplete, boolean shared)
  {
    super(context);
    
    objectIndex = index;
    
    setOrientation(LinearLayout.HORIZONTAL);
    
    // artwork is created here, or by setInfo when a row built without art is given art later.
    if(art != null)
    {
      LinearLayout.LayoutParams lpArtwork = new
      LinearLayout.LayoutParams(50, 50);
      lpArtwork.gravity = Gravity.CENTER_VERTICAL;
      artwork = new ImageView(context);
      artwork.setImageBitmap(art);
      artwork.setScaleType(ImageView.ScaleType.FIT_CENTER);
      addView(artwork, lpArtwork);
    }

    // Has fill width and weight 1, so it takes whatever width the artwork and the play column
    // leave over.
    LinearLayout textLayout = new LinearLayout(context);
    textLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lpText = new
    LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                              LayoutParams.WRAP_CONTENT);
    lpText.weight = 1;
    
    // When s1 is null, text1 is never created and later setInfo calls cannot add it.
    if(s1 != null)
    {
      text1 = new MyTextView(getContext(), s1,
                             MyTextView.SMALL_TEXT_SIZE);
      textLayout.addView(text1, new LinearLayout.LayoutParams
                         (LayoutParams.WRAP_CONTENT,
                          LayoutParams.WRAP_CONTENT));
    }
    
    text2 = new MyTextView(getContext(), s2, MyTextView.MEDIUM_TEXT_SIZE);
    textLayout.addView(text2, new LinearLayout.LayoutParams
                       (LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
    
    // text3 and the progress bar are created only together. When s3 is null the row has neither,
    // so setInfo then ignores s3 and percellComplete.
    if(s3 != null)
    {
      LinearLayout dataLayout = new LinearLayout(context);
      dataLayout.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams lpText3 = new
      LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
      lpText3.weight = 1;
      text3 = new MyTextView(getContext(), s3,
                             MyTextView.SMALL_TEXT_SIZE,
                             MediaPlayerApp.DIALOG_BLUE);
      dataLayout.addView(text3, lpText3);
      LinearLayout.LayoutParams lpProgress = new
      LinearLayout.LayoutParams(BAR_WIDTH, BAR_HEIGHT);
      lpProgress.weight = 1;
      lpProgress.rightMargin = 4;
      progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
      int progressImage;
      // The shared flag chooses between the two progress drawables.
      if(shared)
        progressImage = R.drawable.progress3;
      else
        progressImage = R.drawable.progress4;
      
      Drawable progressDrawable = MediaPlayerApp.getResourceDrawable(progressImage);
      progress.setProgressDrawable(progressDrawable);
      
      
      // With a maximum of 100 the bar reads percellComplete as a percentage, so 40 fills two
      // fifths of the bar.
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
    // True shows PLAY_ICON and false shows PAUSE_ICON; setInfo and setPlay use the same mapping.
    if(playState)
      play.setBackgroundResource(PLAY_ICON);
    else
      play.setBackgroundResource(PAUSE_ICON);
    
    // Keeps the button from taking focus inside the row.
    play.setFocusable(false);
    
    // Vertical column on the right, with the play button first and then the duration text when one
    // was given.
    plyList = new LinearLayout(context);
    plyList.setOrientation(LinearLayout.VERTICAL);
    
    LinearLayout.LayoutParams lpPlaylist = new LinearLayout.LayoutParams
    (LinearLayout.LayoutParams.WRAP_CONTENT,
     LinearLayout.LayoutParams.WRAP_CONTENT);
    lpPlaylist.gravity = Gravity.CENTER_VERTICAL;
    
    LinearLayout.LayoutParams lpPlay = new LinearLayout.LayoutParams
    (LinearLayout.LayoutParams.WRAP_CONTENT,
     LinearLayout.LayoutParams.WRAP_CONTENT);
    
    plyList.addView(play, lpPlay);
    
    if(duration != null)
    {
      time = new TextView(getContext());
      time.setText(duration);
      time.setTextColor(MediaPlayerApp.DIALOG_BLUE);
      // Shared with the play button, which is centred as well
      lpPlay.gravity = Gravity.CENTER_HORIZONTAL;
      
      plyList.addView(time, lpPlay);
    }
    
    addView(plyList, lpPlaylist);
  }
  
  public void setInfo(Bitmap art, String s1, String s2, String s3,
                      int index, boolean playState, String duration, int percellComplete)
  {
    objectIndex = index;
    
    if(art != null)
    {
      if(artwork == null)
      {
        LinearLayout.LayoutParams lpArtwork = new
        LinearLayout.LayoutParams(50, 50);
        lpArtwork.gravity = Gravity.CENTER_VERTICAL;
        artwork = new ImageView(getContext());
        artwork.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(artwork, 0, lpArtwork);
      }
      artwork.setImageBitmap(art);
      artwork.setVisibility(View.VISIBLE);
    }
    else if(artwork != null)
    {
      // Clearing the bitmap and setting GONE removes the artwork's space, so the text column
      // widens into it. The view is kept for reuse by a later call with art.
      artwork.setImageBitmap(null);
      artwork.setVisibility(View.GONE);
    }
    
    if(text1 != null)
      text1.setText(s1);
    
    if(text2 != null)
      text2.setText(s2);
    
    if(text3 != null)
      text3.setText(s3);
    
    if(time != null)
      time.setText(duration);
    
    // The old button's click handler is bound to its old index. A new PlayButton is therefore
    // built and placed at the same child position in plyList, above the duration text.
    final Context context = play.getContext();
    final int pindex = plyList.indexOfChild(play);
    
    plyList.removeViewAt(pindex);
    
    play = new PlayButton(context, objectIndex);
    if(playState)
      play.setBackgroundResource(PLAY_ICON);
    else
      play.setBackgroundResource(PAUSE_ICON);
    
    play.setFocusable(false);
    
    LinearLayout.LayoutParams lpPlay = new LinearLayout.LayoutParams
    (LinearLayout.LayoutParams.WRAP_CONTENT,
     LinearLayout.LayoutParams.WRAP_CONTENT);
    
    plyList.addView(play, pindex, lpPlay);
    
    // plyList is detached and reattached at its current index with fresh centred params. This
    // keeps the artwork, text, buttons order even after artwork was inserted at index 0 above.
    final LayoutParams lpPlyList = new LinearLayout.LayoutParams
    (LinearLayout.LayoutParams.WRAP_CONTENT,
     LinearLayout.LayoutParams.WRAP_CONTENT);
    
    lpPlyList.gravity = Gravity.CENTER_VERTICAL;
    
    final int pIndex = indexOfChild(plyList);
    
    removeViewAt(pIndex);
    
    addView(plyList, pIndex, lpPlyList);
    
    // Requests a redraw after the child views were swapped.
    invalidate();
    
    if(progress != null)
      progress.setProgress(percellComplete);
  }
  
  /**
   * Logs the press and forwards the row's current objectIndex. listener is only assigned in the
   * constructor.
   */
  public void onClick(View view)
  {
    Logger.LogMessage(1,
                      view + "." + objectIndex + " pressed play");
    listener.selected(objectIndex);
  }
  
  /**
   * Changes only the icon and leaves the index and texts untouched; postInvalidate queues a redraw
   * of the button.
   */
  public void setPlay(boolean playState)
  {
    if(playState)
      play.setBackgroundResource(PLAY_ICON);
    else
      play.setBackgroundResource(PAUSE_ICON);
    
    play.postInvalidate();
  }
}
