/*
 * A dialog that lists items with check boxes and reports the user's choice to a listener. Rows are
 * built from the ItemAndState vector in order, so row i always matches element i. OK writes each
 * row's state back into the vector and reports MC_SELECTED. When the invite-all box is ticked, OK
 * instead reports MC_ALL with null, the list is empty, and select all and clear all do nothing.
 * Cancel reports code 0 with the vector as it was.
 */
package gr.RaldeBex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Zenvodor.Logger;

import java.util.ArrayList;
import java.util.Vector;

public class MultiSelectDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final byte TYPE_NORMAL = 0;
    public static final byte TYPE_PASSWORD = 1;
    
    /**
     * selectList is the caller's vector and gets written on OK. alist holds one
     * CheckableListViewObject per element, at the same index.
     */
    Vector<MyDialogs.ItemAndState> selectList;
    ArrayList<ListViewObject> alist;
    ListView list;
    boolean firstList;
    MyDialogs.MultiChoiceExtendedDialogListener tlistener;
    Button selectAll,clearAll;
    CheckBox inviteAll;
    /**
     * Mirrors the invite-all check box. onClick and setAll test it to choose their behaviour.
     */
    boolean inviteAllChecked;
    Button save;

    MultiSelectDialog(Context c,String title, Vector<MyDialogs.ItemAndState> lst,MyDialogs.MultiChoiceExtendedDialogListener listener) {
        super(c);
        LinearLayout.LayoutParams lp;
        LinearLayout.LayoutParams lp3;
        LinearLayout.LayoutParams lp4;

        /*
         * Linear layout is added to the activity (via setContentView) and the list and
         * buttons are added to this layout.
         */
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tlistener = listener;
        lay.setLayoutParams(lp);

        /**
         * Create and set the title
         */
        selectList = lst;
        setTitle(title);
        firstList = true;
        
        lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on both buttons in a row splits the row's width evenly between them.
        lp4.weight = 1;
        configureSpacing(lp4);
        LinearLayout l2 = new LinearLayout(c);
        l2.setOrientation(LinearLayout.HORIZONTAL);
        selectAll = new Button(c);
        configureButton(selectAll);
        selectAll.setText(R.string.SELECT_ALL);
        selectAll.setOnClickListener(this);
        l2.addView(selectAll, lp4);
        clearAll = new Button(c);
        configureButton(clearAll);
        clearAll.setText(R.string.CLEAR_ALL);
        clearAll.setOnClickListener(this);
        l2.addView(clearAll, lp4);
        lay.addView(l2,lp);
        
        LinearLayout l3 = new LinearLayout(c);
        l3.setOrientation(LinearLayout.HORIZONTAL);
        inviteAll = new CheckBox(c);
        inviteAll.setText(R.string.INVITE_ALL);
        inviteAll.setOnCheckedChangeListener( this);
        inviteAll.setTextColor(ZenvodorApp.DIALOG_TEXT);
        l3.addView(inviteAll);
        lay.addView(l3,lp);
        inviteAllChecked = false;
        
        
        list = new ListView(c);
        list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
        list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
        // Must run after list is created, because setList installs the adapter on it.
        setList(c,selectList);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View v,int pos, long id) {
                Log.i("Mine","Item "+pos+" selected");
                selectItem(pos);
            }
            
        });
        // Weight 1 lets the list take whatever height the button rows leave.
        lay.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,1));

        /*
         * Last line: OK/Cancel buttons
         */
        LinearLayout l21 = new LinearLayout(c);
        l21.setOrientation(LinearLayout.HORIZONTAL);
        save = new Button(c);
        configureButton(save);
        save.setText(R.string.OK);
        save.setOnClickListener(this);
        l21.addView(save,lp4);
        Button cancel = new Button(c);
        configureButton(cancel);
        cancel.setText(R.string.Cancel);
        cancel.setOnClickListener(this);
        l21.addView(cancel,lp4);
        
        lay.addView(l21,lp);
        /*
         * Create the layout parameters and set up the view's content
         */
        lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(lay, lp3);
        

    }
    /*
     * Button handling
     */
    public void onClick(View v) {
        if (v == save) {
            if (!inviteAllChecked) {
                // Relies on alist having one row per selectList element. That holds whenever
                // invite all is off, because setList then rebuilds the rows from selectList.
                for (int i = 0; i < alist.size(); i++) {
                    CheckableListViewObject doc = (CheckableListViewObject) alist.get(i);
                    selectList.elementAt(i).state = doc.checked;
                }
                tlistener.selected(MyDialogs.MC_SELECTED, selectList);
            } else {
                tlistener.selected(MyDialogs.MC_ALL, null);
            }
            this.dismiss();
        } else if (v == selectAll) {
            setAll(true);
        } else if (v == clearAll) {
            setAll(false);
        } else {
            tlistener.selected((byte)0,selectList);
            this.dismiss();
        }
    }

    /*
     * The centre key dismisses the dialog box.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    this.dismiss();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keycode, event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Widens the dialog window to full width once the dialog is created.
        ViewGroup.LayoutParams params =  getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
    }
    

    /**
     * Builds a new row list and a new adapter on each call. A null vector gives an empty list.
     */
    private void setList(Context c,Vector<MyDialogs.ItemAndState> ll) {
        this.alist = new ArrayList<ListViewObject>();
        if (ll != null) {
            for (int i = 0; i < ll.size(); i++) {
                MyDialogs.ItemAndState ts = ll.elementAt(i);
                CheckableListViewObject doc = new CheckableListViewObject(ts.item,ts.state,-1);
                alist.add(doc);
            }
        }
        ListViewArrayAdapter aa = new ListViewArrayAdapter(c, android.R.layout.simple_list_item_1, alist);
        

        /* Set adapter in list */
        list.setAdapter(aa);
        
    }

    /*
     * Changes the state of the item and schedules a repaint of the list.
     */
    private void selectItem(int pos) {
        // pos is the clicked row index, which is also the index into alist.
        CheckableListViewObject doc = (CheckableListViewObject) alist.get(pos);
        doc.toggleChecked();

        // The adapter must be told about the change, or the toggled check would not redraw.
        notifyChange();
    }
    public void notifyChange() {
        ListViewArrayAdapter la = (ListViewArrayAdapter)list.getAdapter();
        if (la != null) {
            la.notifyDataSetChanged();
        }        
    }
    /**
     * Does nothing while invite all is ticked, because alist is empty then.
     */
    private void setAll(boolean state) {
        if (!inviteAllChecked) {
            for (int i = 0; i < alist.size(); i++) {
                ((CheckableListViewObject) alist.get(i)).setChecked(state);
            }
            notifyChange();
        }
    }

    /*
     * Handling for the invite all check box
     */
    public void onCheckedChanged(CompoundButton b,boolean state) {
        if (b == inviteAll) {
            Logger.LogMessage(1, " state ="+state);
            inviteAllChecked = state;
            if (!inviteAllChecked) {
                setList(getContext(),selectList);
            } else {
                setList(getContext(),null);
            }
        } 
    }

}
