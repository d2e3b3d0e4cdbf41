/*
 * Shows search results in an expandable list with one group per result type, using the typeStrings
 * table to map a numeric type to a group index and title. Each SearchResponse is routed by its
 * type to an add*Response method, which turns every non-null result row into a type-specific
 * SearchListViewObject through the static get*Item factories. replaceList then swaps that group's
 * children on the UI thread, reattaches the adapter and expands the groups that have children.
 * Each item object builds its row with convertToView and refreshes a reused row with fillInView,
 * so the row class it creates must match the cast in fillInView. The constructor seeds every group
 * with a fixed entry or a searching entry, and showSearching puts the searching entries back
 * before a new search.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Action;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.SearchResponse;
import com.Zenvodor.UtilsHex;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * This class represents the sub-menu for the search engine.
 * It shows the search results grouped by type.
 */
public class SearchListView extends ExpandableListView {

    /**
     * Text sizes are in scaled pixels because every row passes them to setTextSize with
     * COMPLEX_UNIT_SP.
     */
    public static final int DESCRIPTION_TEXT_SIZE = 12;
    public static final int TITLE_TEXT_SIZE = 14;
    public static final int SUB_TEXT_SIZE = 12;
    /**
     * Goes through ZenvodorApp.getPixels before use, both as the side of the square row icon and
     * as the height of the fixed entry the constructor builds.
     */
    public static final int IMAGE_HEIGHT=40;
    /**
     * These labels are compared, ignoring case, with the button text decoded in
     * TVAdditionalView.addButton; only buttons whose text matches one of them get an icon and are
     * shown.
     */
    public static final String CALENDAR_STRING = "Add to calendar";
    public static final int CALENDAR_ID = 4096;
    public static final String RECORD_STRING = "Set record";
    public static final int RECORD_ID = 4097;

    /**
     * Holds one child list per typeStrings row, in table order, so a group index equals the row
     * index that getGroup returns; it is reattached with setAdapter after each change.
     */
    SearchListAdapter listAdapter;
    /**
     * The owning Activity, used to post list changes to the UI thread and as the context for the
     * footer view and pixel conversion.
     */
    Activity parent;

    // Each row: search type, group title, fixed entry text (0 shows a progress entry instead)
    public static final int typeStrings[][] = {
        {4, R.string.SEARCH_WEB,R.string.SEARCH_WEB_RESULTS},
        {0, R.string.SEARCH_DOCUMENTS,0},
        {3, R.string.SEARCH_NOTES,0},
        {2, R.string.SEARCH_CALENDAR,0},
        {5, R.string.PLANET_ICON_CONTACTS,0},
        {6, R.string.TYPE_MUSIC,0},
        {7, R.string.TYPE_MOVIES,0},
        {1, R.string.SEARCH_TV,0}
            };


    /**
     * Row for a contact result: three single-line texts stacked to the right of a square icon,
     * with tvs indexed by TITLE_TEXT, TEXT2 and TEXT3.
     */
    public static class ContactListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int NUM_TEXTS = 3;
        public static final int TITLE_TEXT=0;
        public static final int TEXT2=1;
        public static final int TEXT3=2;
        /**
         * Titles are drawn in the toolbar colour, and the lower lines in the app text colour.
         */
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        /**
         * Builds the text column first, then a horizontal row with the icon at weight 0 and the
         * column at weight 1, so the column takes whatever width the icon leaves; a texts array
         * shorter than three leaves the missing lines empty instead of failing.
         */
        ContactListView(Context c,Bitmap b, String texts[],int pos) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[NUM_TEXTS];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            ZenvodorApp.getResourceColor(R.color.ORANGE);
            addText(c,tl,texts,TEXT2,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            addText(c,tl,texts,TEXT3,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            // Width and height both come from IMAGE_HEIGHT, so the icon slot is square and keeps
            // its size whatever the bitmap is; a null bitmap leaves the slot blank but still takes
            // up the space.
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            // Fill-parent width with weight 1 lets the text column take up the width left after
            // the icon and its two 4-unit margins.
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
        }

        /**
         * Refreshes a reused row in place; unlike the constructor it reads texts[0] to texts[2]
         * without a length check, so the array passed here needs at least three entries.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<NUM_TEXTS;i++) {
                if(i<tvs.length) {
                    tvs[i].setText(texts[i]);
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        /**
         * Creates the view for one slot, stores it in tvs so setInfo can change it later, and
         * limits it to one line so every row keeps the same height.
         */
        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        /**
         * Sets the text only when the array is non-null and offset is in range; otherwise it
         * returns an empty but styled view, so the slot still exists for a later setInfo.
         */
        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a contact result, type 5, matching the addSearchResponse case and the
     * typeStrings row; it holds the strings and icon that it hands to ContactListView.
     */
    public static class ContactListViewObject extends SearchListViewObject {
        String texts[];
        Bitmap image;

        ContactListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        /**
         * Joins the first two strings with a colon, e.g. {"title","sub"} gives "title:sub", so the
         * array needs at least two entries.
         */
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        public View convertToView(Context c,int pos) {
            ContactListView t=new ContactListView(c,image,texts,pos);
            return t;
        }

        /**
         * The view passed in must be one built by this class's convertToView; a row of another
         * type fails the cast with a ClassCastException.
         */
        public void fillInView(View v,int pos) {
            ContactListView t=(ContactListView)v;
            t.setInfo(image,texts,pos);
        }

        /**
         * Every item here reports id 0; the groups are told apart by getType instead.
         */
        public int getId() {
            return 0;
        }

        public int getType() {
            return 5;
        }

        /**
         * Returns the held array itself rather than a copy, so a caller that changes it also
         * changes what the row shows on its next refresh.
         */
        public String[] getInfo() {
            return texts;
        }
    }

    /**
     * Row for a TV result: like the contact row, but the second line uses the ORANGE resource
     * colour and a fourth, wider text sits below the icon row.
     */
    public static class TVListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int NUM_TEXTS = 4;
        public static final int TITLE_TEXT=0;
        public static final int TEXT2=1;
        public static final int TEXT3=2;
        public static final int BOTTOM_TEXT=3;
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        /**
         * large chooses four lines for the bottom text instead of two; the first three texts stay
         * one line each.
         */
        TVListView(Context c,Bitmap b, String texts[],int pos,boolean large) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[NUM_TEXTS];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            int sc=ZenvodorApp.getResourceColor(R.color.ORANGE);
            addText(c,tl,texts,TEXT2,sc,SUB_TEXT_SIZE);
            addText(c,tl,texts,TEXT3,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
            // The bottom text goes straight into this vertical layout under horiz, not into tl, so
            // it spans the full width under the icon too; it reuses lp, with fill width and weight
            // 1.
            tvs[BOTTOM_TEXT]=makeTextView(c,texts,BOTTOM_TEXT,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            if(large) {
                tvs[BOTTOM_TEXT].setLines(4);
            } else {
                tvs[BOTTOM_TEXT].setLines(2);
            }
            addView(tvs[BOTTOM_TEXT],lp);
        }

        /**
         * Entries missing from a shorter array are shown as dashes, so a reused row never keeps a
         * longer item's old text; e.g. a three-entry array puts "-------" in the bottom text.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<NUM_TEXTS;i++) {
                if(i<tvs.length) {
                    if(i<texts.length) {
                        tvs[i].setText(texts[i]);
                    } else {
                        tvs[i].setText("-------");
                    }
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a TV result, type 1; besides the four shown texts, entries 4 and 5 hold
     * hex-encoded actions that additionalView turns into buttons.
     */
    public static class TVListViewObject extends SearchListViewObject {
        String texts[];
        Bitmap image;

        TVListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        @Override
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        public View convertToView(Context c,int pos) {
            // The inherited large flag is passed through to the row and decides how many lines the
            // bottom text gets.
            TVListView t=new TVListView(c,image,texts,pos,large);
            return t;
        }

        public void fillInView(View v,int pos) {
            TVListView t=(TVListView)v;
            t.setInfo(image,texts,pos);
        }

        public int getId() {
            return 0;
        }

        public int getType() {
            return 1;
        }

        public String[] getInfo() {
            return texts;
        }

        /**
         * TVAdditionalView reads texts[4] and texts[5], so a TV item needs at least six entries
         * when this is called; the listener is shared by both buttons.
         */
        @Override
        public View additionalView(Context c,View.OnClickListener l) {
            TVAdditionalView v=new TVAdditionalView(c,l,texts);
            return v;
        }
    }

    /**
     * Row for a video result: only the title line next to the icon, since tvs is built with one
     * slot.
     */
    public static class VideoListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int NUM_TEXTS = 1;
        public static final int TITLE_TEXT=0;
        public static final int TEXT2=1;
        public static final int TEXT3=2;
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        VideoListView(Context c,Bitmap b, String texts[],int pos) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[NUM_TEXTS];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            ZenvodorApp.getResourceColor(R.color.ORANGE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
        }

        /**
         * Updates only the title slot, so only texts[0] is read here.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<NUM_TEXTS;i++) {
                if(i<tvs.length) {
                    tvs[i].setText(texts[i]);
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a video result, type 7; getVideoItem always creates it with a null icon.
     */
    public static class VideoListViewObject extends SearchListViewObject {
        String texts[];
        Bitmap image;

        VideoListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        @Override
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        public View convertToView(Context c,int pos) {
            VideoListView t=new VideoListView(c,image,texts,pos);
            return t;
        }

        public void fillInView(View v,int pos) {
            VideoListView t=(VideoListView)v;
            t.setInfo(image,texts,pos);
        }

        public int getId() {
            return 0;
        }

        public int getType() {
            return 7;
        }

        public String[] getInfo() {
            return texts;
        }

        /**
         * Loads the play icon from assets on every call and wraps it in a PlayView that sends
         * clicks on the whole bar to the given listener.
         */
        @Override
        public View additionalView(Context c,View.OnClickListener l) {
            Bitmap play=BitmapLoader.getBitmapFromAsset("icons/searchbar/play.png",ZenvodorActivity.getIconScale());
            PlayView v=new PlayView(c,play,l);
            return v;
        }
    }

    /**
     * Row for a music result, laid out the same way as the contact row with three single-line
     * texts.
     */
    public static class MusicListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int NUM_TEXTS = 3;
        public static final int TITLE_TEXT=0;
        public static final int TEXT2=1;
        public static final int TEXT3=2;
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        MusicListView(Context c,Bitmap b, String texts[],int pos) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[NUM_TEXTS];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            ZenvodorApp.getResourceColor(R.color.ORANGE);
            addText(c,tl,texts,TEXT2,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            addText(c,tl,texts,TEXT3,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
        }

        /**
         * Reads texts[0] to texts[2] without a length check, so the array needs three entries.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<NUM_TEXTS;i++) {
                if(i<tvs.length) {
                    tvs[i].setText(texts[i]);
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a music result, type 6; getMusicItem creates it with a null icon.
     */
    public static class MusicListViewObject extends SearchListViewObject {
        String texts[];
        Bitmap image;

        MusicListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        @Override
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        public View convertToView(Context c,int pos) {
            MusicListView t=new MusicListView(c,image,texts,pos);
            return t;
        }

        public void fillInView(View v,int pos) {
            MusicListView t=(MusicListView)v;
            t.setInfo(image,texts,pos);
        }

        public int getId() {
            return 0;
        }

        public int getType() {
            return 6;
        }

        public String[] getInfo() {
            return texts;
        }

        /**
         * Same play bar as the video item; the log line reads play.getHeight(), so this path needs
         * the asset to load.
         */
        @Override
        public View additionalView(Context c,View.OnClickListener l) {
            Bitmap play=BitmapLoader.getBitmapFromAsset("icons/searchbar/play.png",ZenvodorActivity.getIconScale());
            Logger.LogMessage(1,"Play is " + play.getHeight() + " high");
            PlayView v=new PlayView(c,play,l);
            return v;
        }

    }

    /**
     * Row for a note result: three single-line texts beside the device icon chosen in getNoteItem.
     */
    public static class NoteListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int NUM_TEXTS = 3;
        public static final int TITLE_TEXT=0;
        public static final int TEXT2=1;
        public static final int TEXT3=2;
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        NoteListView(Context c,Bitmap b, String texts[],int pos) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[NUM_TEXTS];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            ZenvodorApp.getResourceColor(R.color.ORANGE);
            addText(c,tl,texts,TEXT2,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            addText(c,tl,texts,TEXT3,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
        }

        /**
         * Texts missing from a shorter array are shown as dashes instead of keeping the previous
         * row's values.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<NUM_TEXTS;i++) {
                if(i<tvs.length) {
                    if(i<texts.length) {
                        tvs[i].setText(texts[i]);
                    } else {
                        tvs[i].setText("-------");
                    }
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a note result, type 3; its icon comes from the device id in texts[3].
     */
    public static class NoteListViewObject extends SearchListViewObject {

        String texts[];
        Bitmap image;

        NoteListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        @Override
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        public View convertToView(Context c,int pos) {
            NoteListView t=new NoteListView(c,image,texts,pos);
            return t;
        }

        public void fillInView(View v,int pos) {
            NoteListView t=(NoteListView)v;
            t.setInfo(image,texts,pos);
        }

        public int getId() {
            return 0;
        }

        public int getType() {
            return 3;
        }

        public String[] getInfo() {
            return texts;
        }
    }


    /**
     * Row for a file result: name, size line and a third line beside the file icon, with setText
     * to change one slot after creation.
     */
    public static class FileListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int NUM_TEXTS = 3;
        public static final int TITLE_TEXT=0;
        public static final int TEXT2=1;
        public static final int TEXT3=2;
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        FileListView(Context c,Bitmap b, String texts[],int pos) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[NUM_TEXTS];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            ZenvodorApp.getResourceColor(R.color.ORANGE);
            addText(c,tl,texts,TEXT2,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            addText(c,tl,texts,TEXT3,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
        }

        /**
         * A slot id of 3 or more is ignored; ids 0 to 2 replace that slot's text.
         */
        void setText(int tid,String text) {
            if(tid<tvs.length) {
                tvs[tid].setText(text);
            }
        }

        /**
         * Shorter arrays get dashes in the missing slots, the same rule the note and TV rows
         * follow.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<NUM_TEXTS;i++) {
                if(i<tvs.length) {
                    if(i<texts.length) {
                        tvs[i].setText(texts[i]);
                    } else {
                        tvs[i].setText("-------");
                    }
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a file result, type 0; texts[1] carries the size label added by getFilesItem
     * and texts[3] a hex object id.
     */
    public static class FileListViewObject extends SearchListViewObject {

        String texts[];
        Bitmap image;

        FileListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        @Override
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        public View convertToView(Context c,int pos) {
            FileListView t=new FileListView(c,image,texts,pos);
            return t;
        }

        public void fillInView(View v,int pos) {
            FileListView t=(FileListView)v;
            t.setInfo(image,texts,pos);
        }

        public int getId() {
            return 0;
        }

        public int getType() {
            return 0;
        }

        public String[] getInfo() {
            return texts;
        }

        /**
         * Casts the context to MyListViewActivity, so it only works when shown inside that
         * activity; the click listener passed in is not used.
         */
        @Override
        public View additionalView(Context c,View.OnClickListener l) {
            SearchItemListView s=new SearchItemListView((MyListViewActivity)c);
            Logger.LogMessage(1,"Returning " + s);
            return s;
        }
        /**
         * Decodes the hex id in texts[3] to bytes and sends two engine requests with the same
         * bytes, an object-info request and an exported-object request; texts[3] must be a valid
         * hex string.
         */
        @Override
        public void doPreparation() {
            byte obj[]=UtilsHex.fromHexString(getInfo()[3]);
            Logger.LogMessage(1,"Requesting info for " + UtilsHex.toHexString(obj));
            ZenvodorApp.getEngine().sendGetObjectInfo(4L,obj);
            ZenvodorApp.getEngine().getExportedObject2(obj);
        }
    }

    /**
     * Horizontal bar with a "Play" label at weight 1 and the icon at its natural size to its
     * right; the listener covers the whole bar and is attached only when non-null.
     */
    public static class PlayView extends LinearLayout {
        TextView text;
        ImageView image;
        PlayView(Context c,Bitmap image,OnClickListener l) {
            super(c);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            if(l!=null) {
                setOnClickListener(l);
            }
            text=new TextView(c);
            text.setText(R.string.PLAY);
            text.setTextColor(ZenvodorApp.TEXT_COLOUR);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP,TITLE_TEXT_SIZE);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            int pad=ZenvodorApp.getPixels(c,8);
            lp.leftMargin=pad;
            lp.rightMargin=pad;
            addView(text,lp);
            this.image=new ImageView(c);
            this.image.setImageBitmap(image);
            LayoutParams ilp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            ilp.gravity=Gravity.CENTER;
            pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            addView(this.image,ilp);
        }
    }
    
    /**
     * Row for a calendar result: title, date and location beside the icon, with tvs sized to the
     * texts array instead of a fixed count.
     */
    public static class CalendarListView extends LinearLayout {
        TextView tvs[];
        ImageView image;
        int pos;
        public static final int TITLE_TEXT=0;
        public static final int DATE_TEXT=1;
        public static final int LOCATION_TEXT=2;
        public static final int TITLE_COLOUR=ZenvodorApp.TBAR_COLOUR;

        /**
         * Only slots 0 to 2 get views, so texts needs at least three entries; with five entries
         * slots 3 and 4 stay null.
         */
        CalendarListView(Context c,Bitmap b, String texts[],int pos) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
            this.pos=pos;
            tvs=new TextView[texts.length];
            LinearLayout tl=new LinearLayout(c);
            tl.setOrientation(LinearLayout.VERTICAL);
            addText(c,tl,texts,TITLE_TEXT,TITLE_COLOUR,TITLE_TEXT_SIZE);
            ZenvodorApp.getResourceColor(R.color.ORANGE);
            addText(c,tl,texts,DATE_TEXT,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            addText(c,tl,texts,LOCATION_TEXT,ZenvodorApp.TEXT_COLOUR,SUB_TEXT_SIZE);
            image = new ImageView(c);
            image.setImageBitmap(b);
            LinearLayout horiz = new LinearLayout(c);
            horiz.setOrientation(LinearLayout.HORIZONTAL);
            int imageSize = ZenvodorApp.getPixels(c,IMAGE_HEIGHT);
            LayoutParams ilp=new LayoutParams(imageSize,imageSize);
            ilp.gravity=Gravity.CENTER;
            int pad=ZenvodorApp.getPixels(c,4);
            ilp.leftMargin=pad;
            ilp.rightMargin=pad;
            ilp.weight=0f;
            horiz.addView(image,ilp);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            lp.gravity=Gravity.CENTER_VERTICAL;
            horiz.addView(tl,lp);
            addView(horiz);
        }

        /**
         * Loops over the new array and skips any slot with no view, e.g. five texts still set only
         * slots 0 to 2, and a shorter array leaves the later slots as they were.
         */
        void setInfo(Bitmap b,String texts[],int pos) {
            for(int i=0;i<texts.length;i++) {
                if(i<tvs.length&&tvs[i]!=null) {
                    tvs[i].setText(texts[i]);
                }
            }
            image.setImageBitmap(b);
            this.pos=pos;
        }

        void addText(Context c,LinearLayout l, String texts[],int offset,int textColour,int size) {
            tvs[offset]=makeTextView(c,texts,offset,textColour,size);
            LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
            lp.weight=1f;
            tvs[offset].setLines(1);
            l.addView(tvs[offset],lp);
        }

        TextView makeTextView(Context c,String texts[],int offset,int textColour, int size) {
            TextView t=new TextView(c);
            if(texts!=null&&offset>=0&&offset<texts.length) {
                t.setText(texts[offset]);
            }
            t.setTextColor(textColour);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
            return t;
        }
    }

    /**
     * List item for a calendar result, type 2, holding the strings and shared calendar icon for
     * CalendarListView.
     */
    public static class CalendarListViewObject extends SearchListViewObject {
        String texts[];
        Bitmap image;

        CalendarListViewObject(Bitmap b,String[]texts) {
            this.texts=texts;
            image=b;
        }
        @Override
        public String toString() {
            return texts[0]+":"+texts[1];
        }

        @Override
        public View convertToView(Context c,int pos) {
            CalendarListView t=new CalendarListView(c,image,texts,pos);
            return t;
        }

        @Override
        public void fillInView(View v,int pos) {
            CalendarListView t=(CalendarListView)v;
            t.setInfo(image,texts,pos);
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public String[] getInfo() {
            return texts;
        }
    }

    /**
     * Vertical column of up to two action buttons built from entries 4 and 5 of a TV result.
     */
    public static class TVAdditionalView extends LinearLayout {
        String texts[];
        TextWithIconView calendar;
        TextWithIconView record;

        /**
         * A null action adds nothing; otherwise the hex string is decoded and parsed into an
         * Action, and its button is shown only if its text matches one of the two known labels,
         * since only those get an icon.
         */
        void addButton(Context c,String action, OnClickListener l,int id) {
            if(action!=null){
                byte[]actionb=UtilsHex.fromHexString(action);
                MyByteBuffer bytes=new MyByteBuffer(actionb);
                Action ac=Action.fromByteBuffer(bytes);
                Action.EventButton e=ac.getButton();
                if(e!=null){
                    Bitmap b = null;
                    Logger.LogMessage(1,"Got button "+e.text);
                    if(e.text.equalsIgnoreCase(CALENDAR_STRING)) {
                        b=BitmapLoader.getBitmapFromAsset("icons/searchbar/action_calendar.png",ZenvodorActivity.getIconScale());
                    } else if(e.text.equalsIgnoreCase(RECORD_STRING)) {
                        b=BitmapLoader.getBitmapFromAsset("icons/searchbar/action_default.png",ZenvodorActivity.getIconScale());
                    }
                    if(b!=null){
                        TextWithIconView t=new TextWithIconView(c,e.text,b,-1,false,ZenvodorApp.getScaledColour(ZenvodorApp.LIST_ONLINE_COLOUR,0.75f),ZenvodorApp.LIST_ONLINE_COLOUR,-1);
                        // The id lets the one shared listener tell the buttons apart; it equals
                        // the texts index the button came from, 4 or 5.
                        t.setId(id);
                        t.setOnClickListener(l);
                        LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin=ZenvodorApp.getPixels(c,4);
                        addView(t,lp);
                    }
                }

            }
        }

        TVAdditionalView(Context c,OnClickListener l,String texts[]) {
            super(c);
            setOrientation(LinearLayout.VERTICAL);
            addButton(c,texts[4],l,4);
            addButton(c,texts[5],l,5);
        }
    }

    /**
     * Scans typeStrings by its first column and returns the title of the first match, e.g. type 3
     * matches row 2 and gives the notes title; an unknown type gives "".
     */
    public String getTypeString(int type) {
        for(int i=0;i<typeStrings.length;i++)  {
            if(typeStrings[i][0]==type) {
                return ZenvodorApp.getResourceString(typeStrings[i][1]);
            }
        }
        return "";
    }

    /**
     * Returns the table row, which is also the adapter group because the constructor adds groups
     * in table order, e.g. type 4 gives 0 and type 1 gives 7; an unknown type gives -1.
     */
    public int getGroup(int type) {
        for(int i=0;i<typeStrings.length;i++)  {
            if(typeStrings[i][0]==type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Type 4 and any type without a case fall through with no change, so the web group keeps its
     * fixed entry.
     */
    public void addSearchResponse(SearchResponse resp) {
        int type=resp.getType();
        Logger.LogMessage(1,"Got " + resp.getNumResults() + " for type " + type);
        switch(type) {
            case 0:
                addFileResponse(resp);
                break;
            case 5:
                addContactResponse(resp);
                break;
            case 3:
                addNoteResponse(resp);
                break;
            case 1:
                addTVResponse(resp);
                break;
            case 6:
                addMusicResponse(resp);
                break;
            case 2:
                addCalendarResponse(resp);
                break;
            case 7:
                addVideoResponse(resp);
                break;
        }
    }

    /**
     * One file icon is shared by every row; null rows are skipped, so the group can hold fewer
     * items than getNumResults reports.
     */
    public void addFileResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Bitmap b=BitmapLoader.getBitmapFromAsset2("icons/file_s.png",0,31,31);
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        for(int i=0;i<num;i++) {
            String details[]=resp.getInfo(i);
            if(details!=null) {
                // getFilesItem rewrites details[1] in place, so each response array must pass
                // through here only once.
                SearchListViewObject tvo = getFilesItem(details,b);
                list.addElement(tvo);
            }
        }
        replaceList(resp.getType(),list);
    }
    
    /**
     * The TV icon is loaded once per response and shared by all of its rows.
     */
    public void addTVResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Bitmap b=BitmapLoader.getBitmapFromAsset("icons/tvicon.png",ZenvodorActivity.getPlayViewStatus());
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        for(int i=0;i<num;i++) {
            String details[]=resp.getInfo(i);
            if(details!=null) {
                SearchListViewObject tvo = getTVItem(details,b);
                list.addElement(tvo);
            }
        }
        replaceList(resp.getType(),list);
    }
    
    /**
     * The adapter and view are touched only inside the posted Runnable, so background threads can
     * call this; list is final so the Runnable can capture it.
     */
    private void replaceList(int type,final Vector<ListViewObject>list) {
        final int group=getGroup(type);
        Logger.LogMessage(1,"Changing group " +group);
        parent.runOnUiThread(new Runnable() {
            public void run() {
                listAdapter.setList(group, list);
                // Setting the adapter again makes the list rebuild its groups and rows from the
                // changed data.
                SearchListView.this.setAdapter(listAdapter);
                // Groups with children are expanded; empty groups are left in whatever state they
                // were in.
                for(int i=0;i<listAdapter.getGroupCount();i++) {
                    if(listAdapter.getChildrenCount(i)>0) {
                        SearchListView.this.expandGroup(i);
                    }
                }
            }
        });
    }

    /**
     * Uses the shared calendar icon for every row, loaded the same way as the TV icon.
     */
    public void addCalendarResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Bitmap b=BitmapLoader.getBitmapFromAsset("icons/calendar_50px.png",ZenvodorActivity.getPlayViewStatus());
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        for(int i=0;i<num;i++) {
            String details[]=resp.getInfo(i);
            if(details!=null) {
                SearchListViewObject tvo = getCalendarItem(details,b);
                list.addElement(tvo);
            }
        }
        replaceList(resp.getType(),list);
    }


    /**
     * No shared icon here: getContactItem looks up each contact's own bitmap from its hex id.
     */
    public void addContactResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        for(int i=0;i<num;i++) {
            String details[]=resp.getInfo(i);
            if(details!=null) {
                SearchListViewObject tvo = getContactItem(details);
                list.addElement(tvo);
            }
        }
        replaceList(resp.getType(),list);
    }

    /**
     * Music rows get a null icon, which leaves a blank square slot.
     */
    public void addMusicResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        for(int i=0;i<num;i++) {
            String details[]=resp.getInfo(i);
            if(details!=null) {
                SearchListViewObject tvo = getMusicItem(details);
                list.addElement(tvo);
            }
        }
        replaceList(resp.getType(),list);
    }

    /**
     * When the engine reports video as restricted the list stays empty, yet replaceList still
     * runs, so the group's searching entry is cleared and nothing is shown.
     */
    public void addVideoResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        if(!ZenvodorApp.getEngine().videoRestricted(false)) {
            for(int i=0;i<num;i++) {
                String details[]=resp.getInfo(i);
                if(details!=null) {
                    SearchListViewObject tvo = getVideoItem(details);
                    list.addElement(tvo);
                }
            }
        }
        replaceList(resp.getType(),list);
    }
    
    /**
     * Each note's icon is chosen per item from its device id in getNoteItem.
     */
    public void addNoteResponse(SearchResponse resp) {
        int num = resp.getNumResults();
        Vector<ListViewObject> list = new Vector<ListViewObject>();
        for(int i=0;i<num;i++) {
            String details[]=resp.getInfo(i);
            if(details!=null) {
                SearchListViewObject tvo = getNoteItem(details);
                list.addElement(tvo);
            }
        }
        replaceList(resp.getType(),list);
    }

    /**
     * Returns null instead of throwing when the indices are out of range or the child is not a
     * SearchListViewObject, such as a progress or fixed entry, because every exception, including
     * ClassCastException, is caught.
     */
    SearchListViewObject getObject(int group,int child) {
        SearchListViewObject object=null;
        try {
            object=(SearchListViewObject)listAdapter.getChild(group,child);
        } catch(Exception e) {
        }
        return object;
    }

    /**
     * Builds one item outside a response, following the same mapping as addSearchResponse; type 4
     * and unknown types return null.
     */
    public static SearchListViewObject getItem(int type,String details[]) {
        SearchListViewObject s=null;
        switch(type) {
            case 0: {
                Bitmap b=BitmapLoader.getBitmapFromAsset2("icons/file_s.png",0,31,31);
                s=new FileListViewObject(b,details);	// the list's details already carry the size label
                break;
            }
            case 3:
                s=getNoteItem(details);
                break;
            case 5:
                s=getContactItem(details);
                break;
            case 1: {
                Bitmap b=BitmapLoader.getBitmapFromAsset("icons/tvicon.png",ZenvodorActivity.getPlayViewStatus());
                s=getTVItem(details,b);
                break;
            }
            case 2: {
                Bitmap b=BitmapLoader.getBitmapFromAsset("icons/calendar_50px.png",ZenvodorActivity.getPlayViewStatus());
                s=getCalendarItem(details,b);
                break;
            }
            case 6:
                s=getMusicItem(details);
                break;
            case 7:
                s=getVideoItem(details);
                break;
        }
        return s;
    }


    public static SearchListViewObject getTVItem(String item[],Bitmap b) {
        SearchListViewObject tvo = new TVListViewObject(b,item);
        return tvo;
    }

    /**
     * Parses texts[3] as a device id; any failure, such as a missing entry or "abc", leaves -1,
     * which still goes to the bitmap lookup, while "12" gives 12.
     */
    public static SearchListViewObject getNoteItem(String item[]) {
        long devid=-1;
        try {
            devid=Long.parseLong(item[3]);
        } catch(Exception e) {
        }
        Logger.LogMessage(1,"Got device id " + devid);
        Bitmap b=ZenvodorDeviceListObject.getBitmapForDeviceID(devid);
        SearchListViewObject tvo = new NoteListViewObject(b,item);
        return tvo;
    }

    /**
     * On a missing entry or bad hex, obj stays null, and that null is what reaches both the log
     * call and the bitmap lookup.
     */
    public static SearchListViewObject getContactItem(String item[]) {
        byte obj[]=null;
        try {
            obj=UtilsHex.fromHexString(item[4]);
        } catch(Exception e) {
        }
        Logger.LogMessage(1,"Got object uuid " + UtilsHex.toHexString(obj));
        Bitmap b=ZenvodorListObject.getBitmapForUUID(obj);
        SearchListViewObject tvo = new ContactListViewObject(b,item);
        return tvo;
    }
	
    public static SearchListViewObject getCalendarItem(String item[],Bitmap b) {
        SearchListViewObject tvo = new CalendarListViewObject(b,item);
        return tvo;
    }

    /**
     * Changes item[1] in place, e.g. "2 MB" becomes the localised file-size label, a colon and "2
     * MB"; a second call on the same array would add the prefix again.
     */
    public static SearchListViewObject getFilesItem(String item[],Bitmap b) {
        item[1]=ZenvodorApp.getResourceString(R.string.FILESIZE) + ": " + item[1];
        SearchListViewObject tvo = new FileListViewObject(b,item);
        return tvo;
    }
	
    /**
     * A null bitmap leaves the icon slot blank at full size.
     */
    public static SearchListViewObject getVideoItem(String item[]) {
        Bitmap b=null;
        SearchListViewObject tvo = new VideoListViewObject(b,item);
        return tvo;
    }
    
    public static SearchListViewObject getMusicItem(String item[]) {
        Bitmap b=null;
        SearchListViewObject tvo = new MusicListViewObject(b,item);
        return tvo;
    }
    
    /**
     * The id android.R.id.list is the one a list activity looks up, and removing the group
     * indicator leaves only the group titles and rows.
     */
    public SearchListView(Activity a) {
        super(a);
        parent=a;
        setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
        setCacheColorHint(Color.TRANSPARENT);
        setId(android.R.id.list);
        listAdapter=new SearchListAdapter(a);
        setGroupIndicator(null);
        // An empty footer together with footer dividers draws a divider under the last row.
        View sep=new View(parent);
        addFooterView(sep);
        StateListDrawable dselected=ZenvodorApp.getSelector();
        Bitmap listOdd=BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR,-1,-1);
        // One bitmap divider is used for both the group dividers and the child dividers.
        BitmapDrawable divider=new BitmapDrawable(ZenvodorApp.getResourceHandle(),listOdd);
        setSelector(dselected);
        setDivider(divider);
        setChildDivider(divider);
        setFooterDividersEnabled(true);
        setAdapter(listAdapter);
        // Adds one group per table row in table order, which getGroup relies on; rows with a
        // non-zero third column, here only the web row, get a fixed entry with an arrow, and the
        // rest show a searching progress entry.
        for(int i=0;i<typeStrings.length;i++) {
            Vector<ListViewObject> list=new Vector<ListViewObject>();
            int res=typeStrings[i][2];
            if(res!=0) {
                // The fixed entry's height equals the icon size, so it lines up with the result
                // rows.
                int h=ZenvodorApp.getPixels(parent,IMAGE_HEIGHT);
                TextWithIconListViewObject t=new TextWithIconListViewObject(ZenvodorApp.getResourceString(res),null,h,ZenvodorApp.NOTE_ARROW,false);
                list.addElement(t);
            } else {
                ProgressListViewObject p=new ProgressListViewObject(R.string.SEARCHING,true);
                list.addElement(p);
            }
            listAdapter.addList(ZenvodorApp.getResourceString(typeStrings[i][1]), list, ZenvodorApp.LIST_TEXT_COLOUR,ZenvodorApp.LIST_ONLINE_COLOUR);
            expandGroup(i);
        }
    }

    /**
     * Posts showSearching to the UI thread so it can be called from a background thread; call
     * showSearching directly only on the UI thread.
     */
    public void showSearchingUI() {
        parent.runOnUiThread(new Runnable() {
            public void run() {
                SearchListView.this.showSearching();
            }
        });
    }

    /**
     * Resets only the groups with no fixed entry, so the web group keeps its entry; it then
     * reattaches the adapter and expands every group, each of which now has a child.
     */
    public void showSearching() {
        for(int i=0;i<typeStrings.length;i++) {
            Vector<ListViewObject> list=new Vector<ListViewObject>();
            int res=typeStrings[i][2];
            if(res==0) {
                ProgressListViewObject p=new ProgressListViewObject(R.string.SEARCHING,true);
                list.addElement(p);
                listAdapter.setList(i,list);
            }
        }
        SearchListView.this.setAdapter(listAdapter);
        for(int i=0;i<typeStrings.length;i++) {
            expandGroup(i);
        }
    }
}
