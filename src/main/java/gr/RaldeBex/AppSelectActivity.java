package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

// Select whether for backup or restore
public class AppSelectActivity extends MyListViewActivity 
{
	private class AppSelectListView extends ListViewLayout
	{
		AppSelectListView(AppSelectActivity a)
		{ 
			super(a);
			Vector v = new Vector();
            // The order matters: selectItem treats index 0 as restore, so RESTORE must stay first.
            addItem(v,R.string.RESTORE_APPLICATION);
            addItem(v,R.string.BACKUP_APPLICATIONS);
			setList(v);
		}
		
        private void addItem(Vector v, int res)
        {
            String str = ZenvodorApp.getResourceString(res);
            Bitmap b = null;
            v.addElement(new TextWithIconListViewObject(str,b,ZenvodorApp.ITEM_HEIGHT,ZenvodorApp.NOTE_ARROW,false));
        }		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        AppSelectListView a = new AppSelectListView(this);
        setContentView(a);
	}
	
	private void doApp(boolean restore)
	{
	   Intent i = new Intent(AppSelectActivity.this,AppListActivity.class);
	   if (restore)
	   {
	      // AppListActivity receives alType as a byte: 1 for restore, 0 for backup.
	      i.putExtra("com.zenvodor.alType",(byte)1);
	   }
	   else
	   {
		   i.putExtra("com.zenvodor.alType",(byte)0);
	   }
	   startActivity(i);

	}

	@Override
	public void selectItem(View v, int selected) 
	{
		// Every index other than 0 is taken as backup.
		doApp(selected == 0);
	}	

}
