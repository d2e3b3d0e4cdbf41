/*
 * Defines a list source backed by database rows. start and close bracket its use, getItems returns
 * the current rows, and deleteItem and getZenvodorId take a row id. The nested NoteListItem is one
 * note row: it builds a NoteListItemView for the list and refreshes a reused view with its own
 * title, dates, body, id and bitmap.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.Vector;

public interface ListDBInterface {
    abstract class ListDBItem  extends ListViewObject {
		/**
		 * Row id of the item, passed on to the view and used by the interface's id-based methods.
		 */
		long id;
        ListDBItem(long i) {
            id= i;
        }
    }

    class NoteListItem extends ListDBItem {
		String title;
		String dates;
		String body;
		long date;
		Bitmap bm;
		
		NoteListItem(long i, String the_title, String ds, String b, Bitmap bitmap, long d) {
		    super(i);
		    title=the_title;
		    dates=ds;
		    body = b;
		    bm = bitmap;
		    date = d;
		}
		/**
		 * A null argument leaves the matching field unchanged, so a caller can update only part of
		 * the text.
		 */
		public void setText(String the_title, String ds, String b) {
		    if (the_title != null)
		    	title = the_title;
		    if (ds != null)
		    	dates = ds;
		    if (b != null)
		    	body = b;
		}

		@Override
		public String toString() {
		    return title;
        }

		@Override
		public View convertToView(Context c,int pos) {
		    NoteListItemView t = new NoteListItemView(c,title,dates,body,id,bm);
		    return (t);
        }

		@Override
		public void fillInView(View v, int pos) {
			// Expects a view made by convertToView; any other view type fails this cast.
			NoteListItemView t = (NoteListItemView) v;
		
		    t.setInfo(title,dates,body,id,bm);
        }
	}

    public void start();
    public void close();
    public Vector getItems();
    public void deleteItem(long id);
    public long getZenvodorId(long id);
}
