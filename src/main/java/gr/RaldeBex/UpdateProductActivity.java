/*
 * Shows the hosting products the engine reports as a list of radio rows, lets the user pick one
 * item, confirm it in a dialog, and then sends an update request. onCreate asks the engine for
 * available products. The reply arrives in eventOcurred, which stores the trimmed products and
 * hoster info and rebuilds the list on the UI thread. Items of all products are flattened into one
 * index, kProduct, which getProduct and getProductItemIndex map back to a product and an item. The
 * selecting field tells the shared dialog callbacks whether an answer confirms the choice or
 * closes the screen after the update reply.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.Zenvodor.AvailableProducts;
import com.Zenvodor.CustomerHostingProduct;
import com.Zenvodor.CustomerHostingProductItem;
import com.Zenvodor.Logger;
import com.Zenvodor.SimpleHosterInfo;
import com.Zenvodor.UpdateResponse;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Listens to four sources: check changes on the product radios, engine events, answers from the
 * question dialogs, and the addon confirm button on the alternate layout.
 */
public class UpdateProductActivity extends MyActivity implements
CompoundButton.OnCheckedChangeListener, EventListener, MyDialogs.QuestionDialogListener, View.OnClickListener
{	
    /**
     * Size for radio labels, unavailable-item labels and pricing text in each row; status labels
     * use a fixed size of 11 instead.
     */
    public static final int TEXT_SIZE=14; 
    /**
     * Engine event type for the AvailableProducts reply; registered in registerEvents and cleared
     * in onPause.
     */
    private static final byte UPDATE_EVENT1=54;
    /**
     * Engine event type for the UpdateResponse that answers sendUpdate's request.
     */
    private static final byte UPDATE_EVENT2=55;
    /**
     * Text views given the standard text colour when the screen is created.
     */
    private static final int textIds[]={R.id.textView2,R.id.itemText,R.id.current};
    /**
     * Maps a per-time unit code of 0 to 5 to its label; getUnits indexes it only for codes in that
     * range, and code 0 gives the error string.
     */
    private static final int priceUnitResource[]={R.string.ERROR,R.string.DAY,R.string.WEEK,R.string.MONTH,R.string.YEAR,R.string.FOREVER};
    /**
     * One slot per flattened item, null where the item got no radio; after handleSelect swaps
     * layouts it holds the addon buttons instead.
     */
    RadioButton radioList[];
    /**
     * Products after trim; their items, taken in order, form the flat index space used by
     * kProduct.
     */
    CustomerHostingProduct hostProducts[];
    /**
     * Matched to products by array position; a product without a matching entry gets an empty
     * currency.
     */
    SimpleHosterInfo hostInfo[];
    /**
     * kProduct is the flat index of the chosen item, -1 while nothing is chosen; the other three
     * hold addon choices read from the addon layout and stay -1 until then.
     */
    int kProduct=-1,kAddon=-1,kWantData=-1,kWantSync=-1;
    /**
     * Shows the description of the product that owns the selected item.
     */
    TextView good1;
    /**
     * Display text of the item whose status carries bit 0x1.
     */
    String currentProduct;
    String currentAddon;
    /**
     * Item code, first the flagged current item, then overwritten in handleSelect with the chosen
     * item's code; checkFreemium reads it.
     */
    String current;
    private static final byte SELECTING_CONFIRM=0;
    private static final byte SELECTING_FINISH=1;
    /**
     * A byte field starts at 0, so this begins as SELECTING_CONFIRM.
     */
    byte selecting;
 
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        String upgrade=ZenvodorApp.addAppName(R.string.UPGRADE_YOUR_PRIVATE_PLANET_X);
        setTitle(upgrade);
        String title=ZenvodorApp.addAppName(R.string.UPDATE_PRODUCT_TITLE);
        setContentView(R.layout.updateproduct);
        // Runs before any setCurrentString call so that the addon summary already holds text when
        // it is shown.
        setCurrentAddon();
        updateText(R.id.textView1,title);
        colorText(textIds);
        setColor(R.id.textView1,ZenvodorApp.SETUP_TITLE_COLOUR);        
        Button back=(Button)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView moreInfo=(TextView)findViewById(R.id.moreInfo);
        String text=ZenvodorApp.getResourceString(R.string.MORE_INFO);
        SpannableString content = new SpannableString(text);
        // Underlines the whole string so the text reads as a link.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        moreInfo.setText(content, TextView.BufferType.SPANNABLE);
        // Focusable so the link can be reached without touch.
        moreInfo.setFocusable(true);   
        moreInfo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doMoreInfo();
            }
        }); 
        Button select=(Button)findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                handleSelect();
            }
        }); 
        // Registered before the request goes out so that the reply event has a listener.
        registerEvents();
        // The reply comes back as UPDATE_EVENT1 in eventOcurred.
        ZenvodorApp.getEngine().sendGetAvailableProducts();
    }
    /**
     * Ids missing from the current layout are ignored, which matters after handleSelect replaces
     * the layout.
     */
    private void updateText(int res, String text)
    {
        TextView t=(TextView)findViewById(res);
        if (t!=null)
        {
            t.setText(text);
        }        
    }
    private void registerEvents()
    {
        ZenvodorApp.getEngine().addEventListener(UPDATE_EVENT1,this);
        ZenvodorApp.getEngine().addEventListener(UPDATE_EVENT2,this);
    }
    /**
     * While the activity is paused the listeners are cleared, so replies arriving then are not
     * handled here; onResume registers them again.
     */
    public void onPause()
    {
        ZenvodorApp.getEngine().clearEventListener(UPDATE_EVENT1);
        ZenvodorApp.getEngine().clearEventListener(UPDATE_EVENT2);
        super.onPause();
    }    
    public void onResume() 
    {
        registerEvents();
        super.onResume();
    }   
    /**
     * Posts to the UI thread because eventOcurred calls it, and views may only be changed on that
     * thread.
     */
    public void provisionHosterSelector()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                provisionHosterSelector2();
            }            
        });        
    }

    /**
     * Rebuilds the table from scratch: each flattened item gets one row holding a radio or a
     * cross-icon label, a status label and the pricing text.
     */
    private void provisionHosterSelector2()
    {
        // Nothing to show before the products reply arrives or when trimming left no products.
        if(hostProducts==null || hostProducts.length<=0)
        {
            return;
        }
        TwoStringAndStatus array[]=getProductItemList();
        Logger.LogMessage(1,"Got "+array.length+" items");
        TableLayout tab=(TableLayout)findViewById(R.id.productItems);
        // Clearing old rows lets a repeated reply replace the list rather than append to it.
        tab.removeAllViews();
        tab.setColumnStretchable(0, true);
        // Positions in radioList match positions in array, so a radio's position is a valid flat
        // index for getProduct.
        radioList=new RadioButton[array.length];
        good1=(TextView)findViewById(R.id.itemText);
        // Weight 1 makes the views in a row share its width equally.
        LinearLayout.LayoutParams tl=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1);
        tl.gravity=Gravity.CENTER_VERTICAL;
        for(int i=0;i<array.length;i++)
        {
            LinearLayout tabrow=new LinearLayout(this);
            TextView t1;
            // bit 0x1: current item
            if((array[i].status & 1)!=0)
            {
                // The flagged item is shown as the existing product even when it cannot be
                // selected.
                currentProduct=array[i].str1;
                setCurrentString(currentProduct,currentAddon);
            }
            // bit 0x100: available, bit 0x200: unavailable
            if((array[i].status & 0x100)!=0)
            {
                t1=new TextView(this);
                t1.setText(ZenvodorApp.getResourceString(R.string.AVAILABLE));
                t1.setTextColor(Color.GREEN);
                t1.setTextSize(11);
                radioList[i]=new RadioButton(this);
                // Only the flagged item is preselected, and only when it is available, so kProduct
                // starts on it; otherwise kProduct stays -1 until the user taps a radio.
                if((array[i].status & 1)!=0)
                {
                    kProduct=i;
                    // Flat index to product: with products of 2 and 3 items, i=3 gives product 1.
                    int index=getProduct(i);
                    good1.setText(hostProducts[index].description);
                    // Checked before the listener is attached at the next step, so building the
                    // list does not fire onCheckedChanged.
                    radioList[i].setChecked(true);
                }
                else
                {
                    radioList[i].setChecked(false);
                }
                radioList[i].setOnCheckedChangeListener(this);
                radioList[i].setText(array[i].str1);
                tabrow.addView(radioList[i],tl);
                radioList[i].setTextSize(TEXT_SIZE);
            }
            else if((array[i].status & 0x200)!=0)
            {
                // Left null so onCheckedChanged skips this row.
                radioList[i]=null;
                t1=new TextView(this);
                t1.setText(ZenvodorApp.getResourceString(R.string.UNAVAILABLE));
                t1.setTextColor(Color.RED);
                t1.setTextSize(11);
                Bitmap b=BitmapLoader.getBitmapFromResource(R.drawable.cross); 
                TextWithIconView ti=new TextWithIconView(this,array[i].str1,b,-1,false,true);
                ti.setTextSize(TEXT_SIZE);
                ti.setTextColor(ZenvodorApp.TEXT_COLOUR);
                tabrow.addView(ti,tl);
            }
            else
            {
                // Items with neither bit get no radio and an empty status label; their radioList
                // slot stays null from array creation.
                t1=new TextView(this);
                t1.setText("");
                t1.setTextSize(11);
            }

            TextView t=new TextView(this);
            t.setPadding(4,0,0,0);
            t.setText(array[i].str2);
            t.setTextColor(ZenvodorApp.TEXT_COLOUR);
            t.setTextSize(TEXT_SIZE);
            t1.setPadding(4, 0, 0, 0);
            tabrow.addView(t1,tl);
            tabrow.addView(t,tl);
            tab.addView(tabrow,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * One display row: item description, pricing text and the raw status bits.
     */
    private static class TwoStringAndStatus
    {
        public String str1,str2;
        public int status;
        TwoStringAndStatus(String description,String pricing,int itemStatus)
        {
            str1=description;
            str2=pricing;
            status=itemStatus;
        }
        /**
         * Used in log output.
         */
        public String toString()
        {
            return str1+"-"+str2+":"+status;
        }
    }
    /**
     * Flattens the items of all products, product by product, into one array whose positions equal
     * the flat index used by kProduct; returns null when there are no products.
     */
    TwoStringAndStatus[] getProductItemList()
    {
        TwoStringAndStatus array[]=null;
        if(hostProducts!=null)
        {
            // First pass only counts items to size the array.
            int count=0;
            int i;
            for(i=0;i<hostProducts.length;i++)
            {
                count+=hostProducts[i].items.length;
            }
            Logger.LogMessage(1,"Got "+count+" items");
            array=new TwoStringAndStatus[count];
            int index=0;
            for(i=0;i<hostProducts.length && index<count;i++)
            {   
                CustomerHostingProductItem items[]=hostProducts[i].items;
                String curr="";
                // Currency is picked by product position; when hostInfo is shorter, prices are
                // shown with no currency.
                if(i<hostInfo.length)
                {
                    curr=hostInfo[i].currencyCode;
                    Logger.LogMessage(1,"currency is "+curr);
                }
                else
                {
                    Logger.LogMessage(1,"currency index is "+i+" length is "+hostInfo.length);                    
                }
                for(int j=0;j<items.length;j++)
                {
                    String s1=getItemDescription(items[j]);
                    String s2=getItemPricing(items[j],curr);
                    array[index]=new TwoStringAndStatus(s1,s2,items[j].status);
                    Logger.LogMessage(1,"item "+index+" is "+array[index]);
                    index++;
                }   
            }
            return array;
        }
        return array;
    }
    /**
     * Builds range text from displayType: three known types pick a template into which range
     * values are inserted, and any other type is shown as its raw text. For "FROM_TO", rangeFrom
     * goes in with the two-argument insertString, rangeTo at the '*' marker, and the shortened
     * unit at '$'.
     */
    private String getItemDescription(CustomerHostingProductItem item)
    {
        String temp="";
        String from=null,to=null;
        int res=-1;
        if(item.displayType.equals("UPTO_TO"))
        {
            res=R.string.UPTO;
            to=item.rangeTo;
        }
        else if(item.displayType.equals("FROM_TO")||item.displayType.equals("FROM_TO_PLUS_TIME")) 
        {
            res=R.string.FROM_TO;
            from=item.rangeFrom;
            to=item.rangeTo;
        }
        else if(item.displayType.equals("FROM_ONWARDS"))  
        {
            res=R.string.FROM_ONWARDS;
            // rangeFrom is stored in to, so the one-value branch below inserts it.
            to=item.rangeFrom;            
        }
        else
        {
            temp=item.displayType;
        }
        if(res!=-1)
        {
            temp=getString(res);
            // Only the two FROM_TO types set from; the other templates take a single value.
            if(from!=null)
            {
                temp=Utils.insertString(temp,from);
                temp=Utils.insertString(temp,to,'*');                
            }
            else
            {
                temp=Utils.insertString(temp,to);
            }
            String units=shorten(item.rangeUnit);
            temp=Utils.insertString(temp,units,'$');
        }
        return temp;
    }
    /**
     * Chooses pricing text by pricingType: 0 price per unit, 1 range price per time unit, 2 the
     * item's own text, 3 price per multiple of units; any other type gives an empty string.
     */
    private String getItemPricing(CustomerHostingProductItem item,String curr)
    {
        String result="";
        String per=getString(R.string.PER);
        Logger.LogMessage(1,"Pricing type is "+(int)item.pricingType);        
        switch(item.pricingType)
        {
            default:
                break;
            case 0:
                // The currency code is appended directly after the number, and the shortened unit
                // goes in at '*'.
                result=Utils.insertString(per,item.unitMultiplePrice+curr);
                String units=shorten(item.rangeUnit);
                result=Utils.insertString(result,units,'*');
                break;
            case 1:
                result=Utils.insertString(per,item.rangePrice+curr);
                // perTimeUnit is a code for getUnits: 3 gives the MONTH string, while a value
                // above 10 is read as a day count.
                units=getUnits(item.perTimeUnit);
                units=shorten(units);
                result=Utils.insertString(result,units,'*');
                break;
            case 2:    
                result=item.pricingText;
                try
                {
                    // The currency is appended only when the text parses as an integer; any other
                    // text is kept unchanged by the empty catch.
                    Integer.parseInt(result);
                    result=result+curr;
                }
                catch(Exception e)
                {
                }
                break;
            case 3:
                result=Utils.insertString(per,item.unitMultiplePrice+curr);
                // With unitMultiple 10 and "Gigabytes" the unit text becomes "10 GB".
                units=""+item.unitMultiple+" "+shorten(item.rangeUnit);
                result=Utils.insertString(result,units,'*');
                break;
        }
        return result;
    }
    /**
     * Walks the products, subtracting each item count until the index fits: with counts 2 and 3,
     * index 3 becomes 1 in product 1, giving items[1]. Returns null when there are no products or
     * the index is past the last item.
     */
    CustomerHostingProductItem getProductItem(int index)
    {
        if(hostProducts!=null)
        {
            int count=index;
            for(int i=0;i<hostProducts.length;i++)
            { 
                if(count<hostProducts[i].items.length)
                {
                    return hostProducts[i].items[count];
                }
                count-=hostProducts[i].items.length;
            }
        }
        return null;
    }
    /**
     * Same walk as getProductItem, returning the product's position, or -1.
     */
    int getProduct(int index)
    {
        if(hostProducts!=null)
        {
            int count=index;
            for(int i=0;i<hostProducts.length;i++)
            { 
                if(count<hostProducts[i].items.length)
                {
                    return i;
                }
                count-=hostProducts[i].items.length;
            }
        }
        return -1;
    }
    /**
     * Same walk again, returning the item's position inside its product, or -1.
     */
    int getProductItemIndex(int index)
    {
        if(hostProducts!=null)
        {
            int count=index;
            for(int i=0;i<hostProducts.length;i++)
            { 
                if(count<hostProducts[i].items.length)
                {
                    return count;
                }
                count-=hostProducts[i].items.length;
            }
        }
        return -1;
    }
    /**
     * Matches case-insensitively; any other unit comes back unchanged.
     */
    private String shorten(String unit)
    {
        if(unit.equalsIgnoreCase("Gigabytes"))
        {
            unit="GB";
        }
        else if(unit.equalsIgnoreCase("Terabytes"))
        {
            unit="TB";
        }
        else if(unit.equalsIgnoreCase("Megabytes"))
        {
            unit="MB";
        }
        return unit;
    }
    /**
     * Values above 10 are a day count inserted into the DAYS string; 0 to 5 index
     * priceUnitResource; 6 to 10 give an empty string.
     */
    String getUnits(long unitType)
    {
        String s;
        if(unitType>10)
        {
            String days=getAString(R.string.DAYS);
            s=Utils.insertNumber(days,unitType);
        }
        else if(unitType<priceUnitResource.length)
        {
            s=getString(priceUnitResource[(int)unitType]);
        }
        else
        {
            s="";
        }
        return s;
    }
    public String getAString(int resource)
    {
        return ZenvodorApp.getResourceString(resource);
    }
    /**
     * Makes the built radios behave as one group, since each sits in its own row and not in a
     * RadioGroup. Unchecking the others fires this again with state false, which is ignored.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) 
    {
        int i;
        Logger.LogMessage(1,compoundButton+"="+state);
        if(state)
        {
            if(radioList!=null) 
            {
                for(i=0;i<radioList.length;i++)
                {
                    if(compoundButton!=radioList[i])
                    {
                        if(radioList[i]!= null)
                        {
                            radioList[i].setChecked(false);
                        }
                    }
                    else
                    {
                        kProduct=i;
                        int index=getProduct(kProduct);
                        good1.setText(hostProducts[index].description);
                    }
                }
            }            
        }
    }

    /**
     * Handles both engine replies. A products reply with status 0 stores the current code, the
     * trimmed products and the hoster info, then rebuilds the list; with any other status nothing
     * changes.
     */
    public void eventOcurred(byte type, Object event)
    {
        if(type==UPDATE_EVENT1)
        {
            AvailableProducts a=(AvailableProducts)event;
            Logger.LogMessage(1,"Got "+a.products.length+" products,"+a.hosterInfo.length+" hosters status  "+(int)a.status);
            int i;
            for(i=0;i<a.products.length;i++)
            {
                for(int j=0;j<a.products[i].items.length;j++)
                {
                    Logger.LogMessage(1,a.products[i].productTypeCode+"--"+a.products[i].items[j].productItemCode);
                }
            }
            for(i=0;i<a.hosterInfo.length;i++)
            {
                Logger.LogMessage(1,a.hosterInfo[i].hosterName+" "+a.hosterInfo[i].currencyCode);
            }
            if (a.status==0)
            {
                // Read from the untrimmed list so that a flagged item inside an excluded product
                // is still found.
                current=getCurrentProduct(a.products);
                hostProducts=trim(a.products);
                hostInfo=a.hosterInfo;
                for(i=0;i<hostProducts.length;i++)
                {
                    Logger.LogMessage(1,"Product "+hostProducts[i].productId+" "+hostProducts[i].items.length+" items");
                }  
                provisionHosterSelector();
            }
        }
        else if(type==UPDATE_EVENT2)
        {
            final UpdateResponse u=(UpdateResponse)event;
            Logger.LogMessage(1,"Got "+(int)u.status+" to update"); 
            if(u.status==0)
            {
                // On success the engine's stored addons are set to the chosen ones before the
                // message is shown; selecting is already SELECTING_FINISH, so the answer closes
                // the screen.
                String kAddonString=ProvisionActivity.makeEtisalatAddonString(kAddon,kWantData,kWantSync,-1);
                ZenvodorApp.getEngine().setAddons(kAddonString);            
                MyDialogs.showQuestionDialog(u.successMessage,R.string.OK,this);
            }
            else
            {
                String message=u.successMessage;
                // Falls back to a generic failure text when the reply carries no message.
                if(message==null || message.length()==0)
                {
                    message=ZenvodorApp.getResourceString(R.string.TELCO_UPDATE_FAILED);
                }
                MyDialogs.showQuestionDialog(message,R.string.OK,this);
            }
        }
    }
    /**
     * Serves both the confirmation dialog and the result dialog; selecting tells them apart.
     */
    public void selectedAnswer(int answer)
    {
        if(selecting==SELECTING_FINISH)
        {
            finish();
        }
        else if(selecting==SELECTING_CONFIRM)
        {
            if (answer==1) // the OK button
            {
                doSelect(true);
            } // do nothing for cancel
        }
    }
    /**
     * Cancel on the confirmation dialog does nothing; on the result dialog it closes the screen.
     */
    public void selectedCancel()
    {
        if(selecting==SELECTING_FINISH)
        {
            finish();
        }

    }
    /**
     * With finish false it shows a confirmation dialog built from the chosen item; with true it
     * marks the finishing stage and sends the update. Does nothing while no item is chosen.
     */
    private void doSelect(boolean finish)
    {
        if(kProduct!=-1)
        {
            int index=getProduct(kProduct);
            int item=getProductItemIndex(kProduct);
            if(finish)
            {
                // Set before sending so that the answer to the result dialog closes the activity.
                selecting=SELECTING_FINISH;
                good1.setText(hostProducts[index].description);
                sendUpdate();
            }
            else
            {
                selecting=SELECTING_CONFIRM;
                CustomerHostingProductItem items[]=hostProducts[index].items;
                String curr="";
                // Same position-based currency rule as getProductItemList.
                if(index<hostInfo.length)
                {
                    curr=hostInfo[index].currencyCode;
                }
                String s1=getItemDescription(items[item]);
                getItemPricing(items[item],curr);
                Logger.LogMessage(1,"Item code is "+items[item].productItemCode);
                Vector<MyQuestionDialog.TextAndColour> info=new Vector<MyQuestionDialog.TextAndColour>();
                info.addElement(new MyQuestionDialog.TextAndColour(ZenvodorApp.getResourceString(R.string.CONFIRM_HOSTING_OPTION),ZenvodorApp.SETUP_TITLE_COLOUR));
                info.addElement(new MyQuestionDialog.TextAndColour(hostProducts[index].name));
                info.addElement(new MyQuestionDialog.TextAndColour(hostProducts[index].description));
                String text=ZenvodorApp.insertString(R.string.SERVICE_LEVEL,s1);
                info.addElement(new MyQuestionDialog.TextAndColour(text));
                text=hostProducts[index].smallprint;
                // The small print line is added only when it is not blank.
                if(text!=null && (text=text.trim()).length()!=0)
                {
                    info.addElement(new MyQuestionDialog.TextAndColour(text));
                }
                // Addon lines appear only after the addon layout's button has set kAddon.
                if(kAddon!=-1)
                {
                    text=ZenvodorApp.getResourceString(R.string.P6_TITLE);
                    info.addElement(new MyQuestionDialog.TextAndColour(text));
                    text=ProvisionActivity.getEtisalatAddonString(kAddon,R.string.P6_Text3,R.string.P6_Text4);
                    info.addElement(new MyQuestionDialog.TextAndColour(text));
                }
                // The answer returns in selectedAnswer while selecting is SELECTING_CONFIRM.
                MyDialogs.showQuestionDialog(info,R.string.CONFIRM_BUTTON,R.string.CANCEL,this);
            }
        }
    }
    /**
     * Opens the selected product's weblink in a browser; does nothing with no selection or an
     * empty link.
     */
    private void doMoreInfo()
    {
        if(kProduct!=-1)
        {
            if(hostProducts!=null)
            {
                int index=getProduct(kProduct);
                String web=hostProducts[index].weblink;
                if(web!=null && web.length()>0)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                    // NEW_TASK starts the browser as a separate task.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);                
                }
            }
        }
    }
    private void colorText(int ids[])
    {
        if(ids!=null)
        {
            for(int i=0;i<ids.length;i++)
            {
                setColor(ids[i],ZenvodorApp.TEXT_COLOUR);
            }
        }
    }
    /**
     * A missing id is logged instead of failing.
     */
    private void setColor(int id, int color)
    {
        TextView t=(TextView)findViewById(id);
        if(t!=null)
        {
            t.setTextColor(color);
        }
        else
        {
            Logger.LogMessage(1,"no id "+id);
        }
    }
    /**
     * Records the chosen item's code in current. When the PROVIDER config matches the name checked
     * here, it swaps to an addon layout and returns, leaving the confirmation to that layout's
     * button; otherwise it goes straight to doSelect(false), which does nothing while kProduct is
     * -1.
     */
    private void handleSelect()
    {
        String provider=ZenvodorApp.getUIConfig().getValue("PROVIDER");
        if(provider!=null && hostProducts!=null && kProduct!=-1)
        {
            int index=getProduct(kProduct);
            int item=getProductItemIndex(kProduct);
            Logger.LogMessage(1,"Got "+index+":"+item+" from "+kProduct);
            // Checks the index pair against the arrays before reading the code.
            if(index<hostProducts.length&&item<hostProducts[index].items.length)
            {
                current=hostProducts[index].items[item].productItemCode;
            }
            if(provider.equalsIgnoreCase("ETISALAT"))
            {
                // The product list views are gone after this, so later lookups rely on the helpers
                // skipping missing ids.
                setContentView(R.layout.updateetisalat);
                RadioGroup rg=(RadioGroup)findViewById(R.id.addons);
                // radioList now holds addon buttons; the product radios from the old layout are
                // dropped.
                radioList=new RadioButton[ProvisionActivity.etisalatAddons.length];
                int v=ZenvodorApp.getEngine().getAddonsValue();
                for(int i=0;i<ProvisionActivity.etisalatAddons.length;i++)
                {
                    RadioButton rb=new RadioButton(this);
                    // Each button's id is its addon position, so getRadioSetting(R.id.addons)
                    // returns the addon index directly.
                    rb.setId(i);
                    // Preselects the engine's current addon value.
                    if(i==v)
                    {
                        rb.setChecked(true);
                    }
                    else
                    {
                        rb.setChecked(false);
                    }
                    rb.setTextColor(ZenvodorApp.TEXT_COLOUR);
                    String addonText=ProvisionActivity.getEtisalatAddonString(i,R.string.P6_Text3,R.string.P6_Text4);
                    rb.setText(addonText);
                    radioList[i]=rb;
                    rg.addView(rb);
                }
                addListener(R.id.etisalatAddon);            
                boolean hasData=ZenvodorApp.getEngine().hasAddonData();
                if(hasData)
                {
                    setRadio(R.id.yes);
                }
                else
                {
                    setRadio(R.id.no);
                }
                boolean hasPIM=ZenvodorApp.getEngine().hasAddonPIM();
                if(hasPIM)
                {
                    setRadio(R.id.yessync);
                }
                else
                {
                    setRadio(R.id.nosync);
                }            
                // The PIM rows are hidden either by ProvisionActivity's rule or, through
                // checkFreemium, when the current item code is not the one fixed code.
                if(ProvisionActivity.doWeHidePIM())
                {
                    hidePIM();
                }
                else
                {
                    checkFreemium();
                }
                // Fills the existing-product lines again, since the new layout has its own views.
                setCurrentString(currentProduct,currentAddon);
                return;
            }
        }
        doSelect(false);
        return;        
    }
    private void addListener(int id)
    {
        View b=findViewById(id);
        if(b!=null)
        {
            b.setOnClickListener(this);
        }
    }
    private void setRadio(int id)
    {
        RadioButton b=(RadioButton)findViewById(id);
        if(b!=null)
        {
            b.setChecked(true);
        }
    }
    /**
     * Only the addon layout's confirm button is routed here.
     */
    public void onClick(View v)
    {
        if(v.getId()==R.id.etisalatAddon)
        {
            kWantData=getRadioSetting(R.id.wantData,R.id.yes);
            kAddon=getRadioSetting(R.id.addons);
            kWantSync=getRadioSetting(R.id.wantSync,R.id.yessync);
            ProvisionActivity.makeEtisalatAddonString(kAddon,kWantData,kWantSync,-1);
            // Shows the confirmation dialog, which now includes the addon lines.
            doSelect(false);
        }            
    }   
    /**
     * Returns R.id.yes when the group's checked button is the given yes id, R.id.no otherwise, or
     * -1 when the group is not in the layout.
     */
    public int getRadioSetting(int id,int yes)
    {
        RadioGroup rg=(RadioGroup)findViewById(id);
        int selected=-1;
        if(rg!=null)
        {
            if(rg.getCheckedRadioButtonId()==yes)
            {
                selected=R.id.yes;
            }
            else
            {
                selected=R.id.no;
            }
            Logger.LogMessage(1,"Got "+selected+" for rg "+id);
        }
        return selected;
    }
    /**
     * Returns the checked button id, which for the addon group is the addon position; -1 when
     * nothing is checked or the group is missing.
     */
    public int getRadioSetting(int id)
    {
        RadioGroup rg=(RadioGroup)findViewById(id);
        int selected=-1;
        if(rg!=null)
        {
            selected=rg.getCheckedRadioButtonId();
            Logger.LogMessage(1,"Got "+selected+" for rg "+id);
        }
        return selected;
    } 
    /**
     * Sends the chosen product, the item's position within it, and an addon string only when an
     * addon was chosen, null otherwise; the reply arrives as UPDATE_EVENT2.
     */
    private void sendUpdate()
    {
        int index=getProduct(kProduct);
        int item=getProductItemIndex(kProduct);
        String kAddonString=null;
        if(kAddon!=-1)
        {
            kAddonString=ProvisionActivity.makeEtisalatAddonString(kAddon,kWantData,kWantSync,-1);
        }        
        CustomerHostingProduct c=CustomerHostingProduct.createCustomerHostingProduct(hostProducts[index],item,kAddonString);
        ZenvodorApp.getEngine().sendUpdateCurrentProduct(c);
    }
    /**
     * Compares case-insensitively against the whole config value, so a product matches only when
     * its id equals that value.
     */
    boolean excluded(CustomerHostingProduct h,String exc)
    {
        return h.productId.equalsIgnoreCase(exc);
    }
    /**
     * Removes products whose id matches EXCLUDED_PRODUCTS in two passes, count then copy. It
     * returns the same array when the config is absent or nothing matched, and a new shorter array
     * otherwise.
     */
    CustomerHostingProduct []trim(CustomerHostingProduct h[])
    {
        String exc=ZenvodorApp.getUIConfig().getValue("EXCLUDED_PRODUCTS");
        Logger.LogMessage(1,exc+" product excluded");
        if(exc!=null)
        {
            int i,count=0;
            for(i=0;i<h.length;i++)
            {
                if(!excluded(h[i],exc))
                {
                    count++;
                }
            }
            Logger.LogMessage(1,"Count "+count);            
            if(count!=h.length)
            {
                CustomerHostingProduct newl[]=new CustomerHostingProduct[count];
                int index=0;
                for(i=0;i<h.length;i++)
                {
                    if(!excluded(h[i],exc))
                    {
                        newl[index++]=h[i];
                    }
                }
                return newl;
            }
            else
            {
                return h;
            }
        }
        else
        {
            return h;
        }
    }
    /**
     * Returns the code of an item whose status has bit 0x1; if several are flagged the last one
     * wins, and it gives an empty string when none is flagged or the array is null.
     */
    private String getCurrentProduct(CustomerHostingProduct hProducts[])
    {
        String result="";
        if(hProducts==null)
        {
            return result;
        }
        for(int i=0;i<hProducts.length;i++)
        {
            for(int j=0;j<hProducts[i].items.length;j++)
            {
                if((hProducts[i].items[j].status & 1)!=0)
                {
                    result=hProducts[i].items[j].productItemCode;
                }
            }
        }
        return result;       
    }
    /**
     * GONE, so hidden views take no space in the layout.
     */
    private void hide(int id)
    {
        View v=findViewById(id);
        if(v!=null)     
        {
            v.setVisibility(View.GONE);
        }
    }
    /**
     * The PIM rows stay only when current equals the fixed item code; a null current leaves them
     * shown.
     */
    private void checkFreemium()
    {
        if(current!=null)
        {
            if(!current.equalsIgnoreCase("EPCAE_2GB"))
            {
                hidePIM();
            }
        }
    }
    private void hidePIM()
    {
        hide(R.id.ptextView1);
        hide(R.id.ptextView2);
        hide(R.id.wantSync);
    }
    /**
     * Writes the product and addon summaries in blue; views missing from the current layout are
     * skipped.
     */
    private void setCurrentString(String product,String addon)
    {
        String cs=ZenvodorApp.insertString(R.string.EXISTING_PRODUCT,product);
        updateText(R.id.current,cs);
        setColor(R.id.current,Color.BLUE);
        String cs2=ZenvodorApp.insertString(R.string.EXISTING_ADDON,addon);
        updateText(R.id.current2,cs2);
        setColor(R.id.current2,Color.BLUE);        
    }
    /**
     * Joins with a comma, with no leading comma when the summary is still empty.
     */
    private String addAddon(String curraddon,String addon)
    {
        return curraddon.length()!=0?curraddon+","+addon:addon;
    }
    /**
     * Builds the addon summary only when PROVIDER matches the name checked here, otherwise leaves
     * it empty. An addon label "X - detail" is cut at the first '-' to "X", wrapped in
     * ADDITIONAL_STORAGE when the addon value is nonzero, and then data and PIM labels are
     * appended with commas.
     */
    private void setCurrentAddon()
    {
        String provider=ZenvodorApp.getUIConfig().getValue("PROVIDER");
        currentAddon="";
        if("ETISALAT".equalsIgnoreCase(provider))
        {
            int v=ZenvodorApp.getEngine().getAddonsValue();
            currentAddon=ProvisionActivity.getEtisalatAddonString(v,R.string.P6_Text3,R.string.P6_Text4); 
            int index=currentAddon.indexOf('-');
            if(index!=-1)
            {
                currentAddon=currentAddon.substring(0,index);
                currentAddon=currentAddon.trim();
            }
            if(v!=0)
            {
                currentAddon=ZenvodorApp.insertString(R.string.ADDITIONAL_STORAGE,currentAddon);
            }
            boolean hasData=ZenvodorApp.getEngine().hasAddonData();
            if(hasData)
            {
                currentAddon=addAddon(currentAddon,ZenvodorApp.getResourceString(R.string.P8_Text4));
            }            
            boolean hasPIM=ZenvodorApp.getEngine().hasAddonPIM();
            if(hasPIM)
            {
                currentAddon=addAddon(currentAddon,ZenvodorApp.getResourceString(R.string.P8_Text5));
            }            
      
        }        
    }
}
