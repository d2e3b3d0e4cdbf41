/*
 * Holds the values for one list row and turns them into a PlanetMediaTLibraryItemView.
 * convertToView builds a new view, always with the shared progress style, and fillInView rebinds a
 * recycled one. setPlay and setProgress only change the stored values, which reach the screen on
 * the next fillInView.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class PlanetMediaTLibraryItemListViewObject extends ListViewObject
implements PlayAndProgressSetter
{
  Bitmap artwork;
  String text1;
  String text2;
  String time;
  int objectIndex;
  MediaLibraryItemView.PlayListener listener;
  boolean play;
  int progress;
  
  PlanetMediaTLibraryItemListViewObject(Bitmap art, String s1,
                                        String s2, MediaLibraryItemView.PlayListener listener,
                                        int index, boolean isPlay, String time,
                                        int progress)
  {
    this.artwork = art;
    this.text1 = s1;
    this.text2 = s2;
    this.time = time;
    this.listener = listener;
    this.objectIndex = index;
    this.play = isPlay;
    this.progress = progress;
  }
  
  public View convertToView(Context context)
  {
    PlanetMediaTLibraryItemView mliv = new PlanetMediaTLibraryItemView(context, artwork, text1,
        text2, listener, objectIndex, play, time, progress, true);
    
    return mliv;
  }
  
  public void fillInView(View view)
  {
    // The cast needs a view made by convertToView.
    PlanetMediaTLibraryItemView mliv = (PlanetMediaTLibraryItemView) view;
    mliv.setInfo(artwork, text1, text2, objectIndex, play, time, progress);
  }
  
  public void setPlay(boolean isPlay)
  {
    this.play = isPlay;
  }
  
  public void setProgress(int progress)
  {
    this.progress = progress;
  }
  
  public int getId()
  {
    return objectIndex;
  }
}
