package gr.RaldeBex;

import android.graphics.Bitmap;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class ServiceScreen extends ListViewLayout
{

  public static final boolean NEW_CALENDAR = true;

  ServiceScreenHelper helper;

  public ServiceScreen(MyListViewActivity a, ServiceScreenHelper h)
  {
    super(a);

    helper = h;

    showList();

  }

  public void cleanUp()
  {

  }


  private void showList()
  {

    Vector v = new Vector();

    String ourList[] = helper.ourList;
    Bitmap ourBMList[] = helper.ourBMList;

    // Empty titles are skipped, so there can be fewer rows than helper entries. ourBMList needs at
    // least as many entries as ourList.
    for (int i = 0; i < ourList.length; i++)
    {
      if(ourList[i].length() > 0)
      {
        TextWithIconListViewObject ti = new TextWithIconListViewObject(ourList[i], ourBMList[i], ZenvodorApp.ITEM_HEIGHT, ZenvodorApp.NOTE_ARROW, false);
        v.addElement(ti);
      }

    }

    setList(v);

  }

  /**
   * cursor is a row position, mapped to its index in helper.ourAction by slot.
   */
  public boolean selectItem(int cursor)
  {
    int i = slot(cursor);
    return(i < helper.ourList.length && helper.selectAction(helper.ourAction[i]));
  }

  /**
   * The helper slot of a row: the rows skip slots with empty titles. A row past the last gives
   * helper.ourList.length.
   */
  public int slot(int cursor)
  {
    int row = -1;
    for (int i = 0; i < helper.ourList.length; i++)
    {
      if(helper.ourList[i].length() > 0 && ++row == cursor)
      {
        return i;
      }
    }
    return helper.ourList.length;
  }


}
