/*
 * Shows a dialog holding a gallery of the given pictures and reports the tapped position to a
 * PictureSelectListener before closing. The constructor fills the layout inherited from
 * BaseDialog, onCreate widens the window to the screen width, and the back key closes the dialog
 * without any callback.
 */
package gr.RaldeBex;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;

public class SelectPictureDialog extends BaseDialog implements AdapterView.OnItemClickListener
{

  Gallery gallery;
  MyDialogs.PictureSelectListener slistener;
  Button save;

  SelectPictureDialog(Context c, int pics[], MyDialogs.PictureSelectListener listener)
  {
    super(c);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    slistener = listener;


    lay.setLayoutParams(lp);
    gallery = new Gallery(c);
    // The pics array is passed to ImageAdapter, and the position the listener later receives is
    // the adapter position of the tapped item.
    gallery.setAdapter(new ImageAdapter(c,pics));
    gallery.setOnItemClickListener(this);
    lay.addView(gallery,lp);

    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    setContentView(lay, lp1);

  }

  public boolean onKeyDown(int keycode, KeyEvent event)
  {
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {

      switch (keycode)
      {

        case KeyEvent.KEYCODE_BACK:
          dismiss();

          return true;

      }

    }

    return (super.onKeyDown(keycode, event));

  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    ViewGroup.LayoutParams params = getWindow().getAttributes();
    // FILL_PARENT width makes the dialog span the screen instead of wrapping the gallery.
    params.width = LinearLayout.LayoutParams.FILL_PARENT;

    getWindow().setAttributes((WindowManager.LayoutParams) params);



    return;
  }

  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    // The listener runs before dismiss, so it sees the choice while the dialog is still up;
    // slistener must be non-null.
    slistener.selectPicture(position);
    dismiss();
  }


}
