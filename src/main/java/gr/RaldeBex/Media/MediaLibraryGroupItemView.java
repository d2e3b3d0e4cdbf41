/*
 * Builds one horizontal row with an optional 70 by 70 artwork image on the left and a column of up
 * to two text lines, the first medium and the second small, and refills that row when it is
 * reused.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

public class MediaLibraryGroupItemView extends LinearLayout {


    ImageView artwork;
    MyTextView text1, text2;

    MediaLibraryGroupItemView(Context ctx, Bitmap artworkSrc, String line1, String line2) {
    	super(ctx);

    	setOrientation(LinearLayout.HORIZONTAL);


    	// With no bitmap no ImageView is made, so artwork stays null. setInfo then makes it when
    	// first given a bitmap.
    	if (artworkSrc != null) {
    		LayoutParams lp = new LayoutParams(70, 70);
    		lp.gravity=Gravity.CENTER_VERTICAL;

    		artwork = new ImageView(ctx);
    		artwork.setImageBitmap(artworkSrc);
    		artwork.setScaleType(ScaleType.FIT_CENTER);
    		addView(artwork, lp);
    	}

    	LinearLayout textLayout=new LinearLayout(ctx);
    	textLayout.setOrientation(VERTICAL);

    	// Weight 1 lets the text column take the width left over beside the artwork.
    	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
    			LayoutParams.WRAP_CONTENT);
    	lp.weight = 1;
    	if (line1 != null) {
    		text1 = new MyTextView(getContext(), line1, MyTextView.MEDIUM_TEXT_SIZE);
    		textLayout.addView(text1, new LinearLayout.LayoutParams(
    				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	}
    	if (line2 != null) {
    		text2 = new MyTextView(getContext(), line2, MyTextView.SMALL_TEXT_SIZE);
    		textLayout.addView(text2, new LinearLayout.LayoutParams(
    				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	}

    	addView(textLayout, lp);
    }


    /**
     * Refills a reused row. Only text views made by the constructor are updated, so a row built
     * with line1 null ignores a later line1, and a null bitmap leaves earlier artwork in place.
     * New artwork goes in at index 0 so it stays left of the text.
     */
    public void setInfo(Bitmap artworkSrc, String line1, String line2) {
    	if (artworkSrc != null) {
    		if (artwork == null) {
    			LayoutParams lp = new LayoutParams(70, 70);
    			lp.gravity=Gravity.CENTER_VERTICAL;

    			artwork = new ImageView(getContext());
    			artwork.setScaleType(ScaleType.FIT_CENTER);
    			addView(artwork, 0, lp);
    		}
    		artwork.setImageBitmap(artworkSrc);
    	}
    	if (text1 != null)
    		text1.setText(line1);
    	if (text2 != null)
    		text2.setText(line2);
    }

}
