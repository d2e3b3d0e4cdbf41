/*
 * List layout mapping the selected row, or a given row, to its ListDBItem id, giving -1 when the
 * row is -1 or past ourList.
 */
package gr.RaldeBex;

import gr.RaldeBex.Media.MyListViewActivity;

public class ServiceListViewLayout extends ListViewLayout
{

  public ServiceListViewLayout(MyListViewActivity a)
  {
    super(a);
  }

  public long getSelectedId()
  {

    int index = list.getSelectedItemPosition();
    return getSelectedId(index);

  }

  public long getSelectedId(int index)
  {
    long id = -1;

    if (index != -1 && index < ourList.size())
    {
      ListDBInterface.ListDBItem item = (ListDBInterface.ListDBItem) ourList.elementAt(index);
      id = item.id;

    }

    return id;
  }


}
