package gr.RaldeBex;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.HostingProductItem;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.NewPlanetDefinition;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, EventListener, AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener, CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener, MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener
{

    public static final String[] defLanguage = { "United Kingdom"};
    public static final String[] defLanguageCode = { "*en" };
	public static final String[] defLanguageCodeEng = { "en" };
	public static final String[] engSpanLanguage = { "English", "Español" };
	public static final String[] engSpanLanguageCode = { "*en", "es" };

    public static final String[] cosmoteLanguage = { "Ελληνικά", "English" };
	public static final String[] cosmoteLanguageCode = { "el", "en" };
    public static final String[] etisalatLanguage = { "English", "Arabic" };
	public static final String[] etisalatLanguageCode = { "en", "ar" };

	public static final String[] keetaLanguage = { "Bahasa Indonesia", "English" };
    public static final String[] keetaLanguageCode = { "id", "*en" };
    public static final String[] tmnlLanguage = { };
    public static final String[] tmnlLanguageCode = { };

    public static final String[] nedjmaLanguage = { "Français" };
    public static final String[] nedjmaLanguageCode = { "fr" };
	String[] languageCodes;
	String kAccessToken;
	String kEmailAddress;
	long kDateOfBirth;
    String kUserName;
    int kHoster = 0;
    int kProduct = 0;
    String kPassword;
    int kGender;
    int kTitle;
	int kImageIcon; // -1 when the image comes from kImageName
    String kImageName; // image file path when taken with the camera
    String kName, kSurName;
    String kTown;
    String kPhone;
    String kDeviceName;
	int kCountry;

	private final static int[] titleGendersN;
	private final static int[] titleGendersUS;
	private static int[] titleGenders;

	int screenNumber;

    PackageInfoResponse packageInfo;
    HostingProduct[] hostProducts;

	int[][] textReload;
    /**
     * Each row pairs a view id with the string id reloaded into it after a language change.
     */
    int[][] textReloadTMNL = { { R.id.textView1, R.string.TO_CONFIGURATOR },
            { R.id.textView3, R.string.NOT_GOT },
            { R.id.forgot, R.string.FORGOT_PASSWORD } };
    int[][] textReloadCosmote = { { R.id.textView1, R.string.TO_CONFIGURATOR },
            { R.id.textView3, R.string.NOT_GOT },
            { R.id.forgotc, R.string.FORGOT_PASSWORD } };
   	int[][] textReloadNormal = { { R.id.textView3, R.string.DO_YOU_CURRENTLY },
            { R.id.textView2, R.string.COPYRIGHT } };

	EditText username;
    RadioButton[] radioList;
    TextView good1;
	
	private String getItemDescription(HostingProductItem item)
	{
		String temp = "";
        String fromString = null;
        String toString = null;
        int resKey = -1;
		if (item.displayType.equals("UPTO_TO"))
		{
            resKey = R.string.UPTO;
            toString = item.rangeTo;
		}
		else if (item.displayType.equals("FROM_TO") ||
				 item.displayType.equals("FROM_TO_PLUS_TIME"))
		{
            resKey = R.string.FROM_TO;
            fromString = item.rangeFrom;
            toString = item.rangeTo;
		}
		else if (item.displayType.equals("FROM_ONWARDS"))
		{
            resKey = R.string.FROM_ONWARDS;
            toString = item.rangeFrom;
		}
		else
		{
			// An unknown display type is shown as its raw text.
			temp = item.displayType;
		}
        if (resKey != -1)
        {
            temp = getString(resKey);
            // Only FROM_TO types fill two slots: rangeFrom first, then rangeTo. FROM_ONWARDS puts
            // rangeFrom into the single slot. The unit always goes in last.
            if (fromString != null)
            {
                temp = Utils.insertString(temp, fromString);
                temp = Utils.insertString(temp, toString, 42);
            }
            else
                temp = Utils.insertString(temp, toString);
            String rangeUnit = shorten(item.rangeUnit);
            temp = Utils.insertString(temp, rangeUnit, 36);
        }
		return temp;
	}
	
	private String getItemPricing(HostingProductItem item)
	{
		String pricing = "";
        String per = getString(R.string.PER);
        String currency = packageInfo.hosters[kHoster].currency;
        Logger.LogMessage(1, item.pricingType+" Currency is "+currency);
		// Any other pricing type yields an empty string.
		switch (item.pricingType)
		{
		case 0:
			pricing = Utils.insertString(per, item.unitMultiplePrice);
			String rangeUnit = shorten(item.rangeUnit);
			pricing = currency + Utils.insertString(pricing, rangeUnit, 42);
			break;
			
		case 1:
			pricing = Utils.insertString(per, item.rangePrice);
			String rangeUnit2 = getUnits(item.perTimeUnit);
            rangeUnit2 = shorten(rangeUnit2);
			pricing = currency + Utils.insertString(pricing, rangeUnit2, 42);
			break;
			
		// Free-text pricing gets the currency appended, not prefixed, and only when the whole text
		// parses as an integer. For example, "10" gets it, while "10.5" or "Free" stay unchanged.
		case 2:
			pricing = item.pricingText;
            try {
                Integer.parseInt(pricing);
                pricing += currency;
            }
            catch (Exception e) {
            }
			break;

        case 3:

            pricing = Utils.insertString(per, item.unitMultiplePrice);
            String two = item.unitMultiple + " " + shorten(item.rangeUnit);
            pricing = currency +
                    Utils.insertString(pricing, two, 42);
            break;
		}
		return pricing;
	}
	
    HostingProductItem getProductItem(int item)
    {
        if (hostProducts != null)
        {
            // Items of all products form one flat index in product order. With products of 3 and 2
            // items, index 4 is product 1, item 1. An index past the last item gives null here and
            // -1 in the two methods below.
            for (int i = 0, offset = item;  i < hostProducts.length; i++)
            {
                if (offset < hostProducts[i].items.length)
                    return hostProducts[i].items[offset];
                else
                    offset -= hostProducts[i].items.length;
            }
        }
        return null;
    }

    int getProduct(int product)
    {
        if (hostProducts != null)
        {
            for (int i = 0, offset = product;  i < hostProducts.length; i++)
            {
                if (offset < hostProducts[i].items.length)
                    return i;
                else
                    offset -= hostProducts[i].items.length;
            }
        }
        return -1;
    }

    int getProductItemIndex(int product)
    {
        if (hostProducts != null)
        {
            for (int i = 0, offset = product;  i < hostProducts.length; i++)
            {
                if (offset < hostProducts[i].items.length)
                    return offset;
                else
                    offset -= hostProducts[i].items.length;
            }
        }
        return -1;
    }

    TwoString[] getProductItemList(boolean firstProdOnly)
    {
        TwoString[] strings = null;
        int item = 0;
        // With no products loaded, this returns null rather than an empty array.
        if (hostProducts != null)
        {
            int numProducts = hostProducts.length;
            // When firstProdOnly is set, only the first product's items are listed.
            if (firstProdOnly && numProducts > 1)
                numProducts = 1;
            for (int i = 0;  i < numProducts; i++)
                item += hostProducts[i].items.length;
            Logger.LogMessage(1, "Got " + item + " items");
            strings = new TwoString[item];
            item = 0;
            for (int i = 0; i < numProducts && item < strings.length; i++)
            {
                HostingProductItem hpi[] = hostProducts[i].items;
                for (int j = 0; j < hpi.length; j++)
                {
                    String str1 = getItemDescription(hpi[j]);
                    String str2 = getItemPricing(hpi[j]);
                    strings[item] = new TwoString(str1, str2);
                    Logger.LogMessage(1, "item " + item + " is " + strings[item]);
                    item++;
                }
            }
        }
        return strings;
    }

	/**
	 * Only these three unit names are abbreviated, ignoring case. Any other unit is returned
	 * unchanged.
	 */
	private String shorten(String rangeUnit2)
	{
		// SHORTEN
		if (rangeUnit2.equalsIgnoreCase("Gigabytes"))
			rangeUnit2 = "GB";
		else if (rangeUnit2.equalsIgnoreCase("Terabytes"))
			rangeUnit2 = "TB";
		else if (rangeUnit2.equalsIgnoreCase("Megabytes"))
			rangeUnit2 = "MB";
		return rangeUnit2;
	}
	
	// UNITS
	private static final int[] priceUnitResource;

	String getUnits(long animal)
	{
		String res;
		// Values above 10 are treated as a day count. Values up to 10 index the unit resources
		// when in range, and anything else gives an empty string.
		if (animal > 10)
		{
            String days = getAString(R.string.DAYS);
            res = Utils.insertNumber(days, animal);
		}
		else if (animal < priceUnitResource.length)
			res = getString(priceUnitResource[(int) animal]);
		else
			res = "";
		return res;
	}

	private boolean isValidEmail(String email)
	{
		boolean rv = false;
		// This only requires an '@' that is not the first character. "a@" passes, while "@a.b"
		// fails.
		if (email != null && email.indexOf('@') >= 1)
			rv = true;
		return rv;
	}
	
	
	private NewPlanetDefinition constructNewPlanet()
	{
		NewPlanetDefinition n = new NewPlanetDefinition();
		// This trims the field itself, so the trimmed number persists after the call.
		if (kPhone != null)
			kPhone = kPhone.trim();
		
        String imei = PhoneInfo.getIMEI();
        String mac = PhoneInfo.getMacAddr();
        n.setIMEIAndMac(imei, mac);

		n.deviceTypeId = 16L;

		// getTitleArray also sets the static titleGenders as a side effect.
		String[] prefix = ZenvodorApp.getResourceArray(getTitleArray());
        // With gender 0 and no title chosen, the prefix becomes entry 1 of the title array. This
        // changes kTitle itself.
        if (kGender == 0 && kTitle == 0)
            kTitle = 1;
		n.prefix = prefix[kTitle];

		n.firstName = kName;
		n.lastName = kSurName;

		// Any nonzero kGender collapses to 1.
		if (kGender == 0)
			n.gender = 0;
		else
			n.gender = 1;
		n.emailAddress1 = kEmailAddress;

		n.birthDate = JulianDateTime.fromTimeStamp(kDateOfBirth);
		n.paymentMethod = getInitialPaymentMethod();
		
		n.languageId = Utils.getLanguage();
		n.countryId = getCountryCode(kCountry);

		if (kTown != null)
			n.town = kTown;
		n.desiredLogin = kUserName;
		n.mobileNumber = kPhone;
		n.desiredPassword = PeerEngine.encodePassword(kPassword);
		n.deviceName = kDeviceName;

        setHosterAndProduct(n);
		
		n.betaAccessToken = kAccessToken;
		
		BitmapBlock block = getRawImage();
		if (block != null)
		{
			n.userImage = block.data;
			n.userImageType = block.type.getBytes();
			Logger.LogMessage(1, "Image is " + block.data.length + " bytes long of type " + block.type);
		}
		return n;
	}

	private class BitmapBlock
	{
		byte[] data;
		String type;
		BitmapBlock(byte[] d, String t)
		{
			data = d;
			type = t;
		}
	}


	public String getAString(int res)
	{
		return ZenvodorApp.getResourceString(res);
	}

	public void onCheckedChanged(CompoundButton viewButton, boolean checked)
	{
		switch (viewButton.getId())
		{
		case R.id.usernameEmail:
			if (checked)
			{
				String email = getEditText(R.id.emailAddress);
				Logger.LogMessage(1, "Name is "+email);
				username.setText(email);
			}
			// Unchecking re-enables editing but leaves the copied email in place.
			username.setEnabled(!checked);
			break;
		default:
                // These radio buttons sit in separate TableRows rather than one RadioGroup, so
                // this loop keeps only one checked. Each setChecked(false) calls back here with
                // checked false, which skips the loop, so there is no recursion.
                if (checked && radioList != null)
                {
                    for (int i = 0; i < radioList.length; i++)
                    {
                        if (viewButton != radioList[i])
                            radioList[i].setChecked(false);
                        else
                        {
                            // kProduct is the flat index across all products, matching the row
                            // order built by getProductItemList(false).
                            kProduct = i;
                            int prod = getProduct(kProduct);
                            good1.setText(hostProducts[prod].description);
                        }
                    }
                }
		}
	}

	public void provisionHosterSelector()
	{
		// Views may only be touched on the UI thread, so the work is posted there.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				provisionHosterSelector2();
			}
		});
	}

	private void provisionHosterSelector2()
	{
        if (hostProducts != null && hostProducts.length > 0)
        {
            TableLayout tab = (TableLayout) findViewById(R.id.productItems);
            if (tab != null)
            {
                TwoString[] items = getProductItemList(false);
                Logger.LogMessage(1, "Got "+items.length+" items");
                tab.removeAllViews();

                radioList = new RadioButton[items.length];
                for (int i = 0; i < items.length; i++)
                {
                    radioList[i] = new RadioButton(this);
                    // The first row is checked before its listener is attached, so no callback
                    // fires. good1 below shows product 0's description to match that default.
                    if (i == 0)
                        radioList[i].setChecked(true);
                    else
                        radioList[i].setChecked(false);
                    radioList[i].setTextColor(ZenvodorApp.TEXT_COLOUR);
                    radioList[i].setOnCheckedChangeListener(this);
                    radioList[i].setText(items[i].str1);

                    TextView t = new TextView(this);
                    t.setPadding(4, 0, 0, 0);
                    t.setText(items[i].str2);
                    t.setTextColor(ZenvodorApp.TEXT_COLOUR);

                    TableRow tr = new TableRow(this);
                    tr.addView(radioList[i]);
                    tr.addView(t);

                    tab.addView(tr);
                }
                good1 = (TextView) findViewById(R.id.itemText);
                good1.setText(hostProducts[0].description);
            }
        }
    }

	public void cameraClose()
	{
	}

	public void pictureTaken(byte[] data, Object extra)
	{
		String name = "image.jpg";
		Utils.saveFile(name, data);
        // The fixed file name means each capture replaces the previous one.
        kImageName = MyFile.fullZenvodorName(name);
		// -1 makes getRawImage read the camera file instead of a built-in icon.
		kImageIcon = -1;
		setImage();
	}

	public void setFinalTextUI(final int res)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFinalText(res);
			}
		});
	}

	public void setFinalTextUI(final String text)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFinalText(text);
			}
		});
	}

	private void setFinalText(int res)
	{
		String s = ZenvodorApp.getResourceString(res);
        setFinalText(s);
	}

	private void setFinalText(String s)
	{
		TextView t = (TextView) findViewById(R.id.textView2);
        // The view may be absent from the current layout, so a null view is skipped.
        if (t != null)
            t.setText(s);
	}

	public void setFinalButtonTextUI(final int res)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFinalButtonText(res);
			}
		});
	}

	private void setFinalButtonText(int id)
	{
		Button b = (Button) findViewById(R.id.button101);
		String s = ZenvodorApp.getResourceString(id);
		if (b != null)
			b.setText(s);
	}

	public void selected(int whichItem)
	{
		// Indexes outside languageCodes are ignored, so no locale changes.
		if (whichItem >= 0 && whichItem < languageCodes.length)
		{
			String lang = languageCodes[whichItem];
			// A leading '*' is stripped before building the Locale. reloadText still receives the
			// raw code with its '*'.
			if (lang.startsWith("*"))
				lang = lang.substring(1);
	        Logger.LogMessage(1, "Selected "+lang);
	        Locale locale = new Locale(lang);
	        Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getApplicationContext().getResources().updateConfiguration(config, null);
			// Screen texts are reloaded only on the first screen.
			if (screenNumber == 0)
				reloadText(languageCodes[whichItem]);
			
			updateCountry(lang);
		}
				
	}
	
	public BitmapBlock getRawImage()
	{
		byte[] bitmap = null;
		String format = "";
        if (kImageIcon != -1)
        {
            bitmap = UIConfig.getFile(kImageIcon);

            format = "png";
        }
        else if (kImageName != null)
        {
            try {
                // Read the bounds first to pick a sample size of about 256 pixels
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(kImageName, o);

                int reqWidth = 0;
                if (o.outHeight > o.outWidth)
                    reqWidth = o.outHeight;
                else
                    reqWidth = o.outWidth;

                // The longest side divided by 256 gives the sample size. A 3000x2000 photo gives
                // 11, which BitmapFactory rounds down to a power of two (8), so about 375x250.
                // Images under 256 pixels give 0, which is treated as 1, so they decode at full
                // size.
                reqWidth = reqWidth/256;

                o.inJustDecodeBounds = false;
                o.inSampleSize = reqWidth;
                Bitmap bm = BitmapFactory.decodeFile(kImageName, o);

                try
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 0 gives the smallest JPEG at the lowest quality.
                    bm.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                    bitmap = baos.toByteArray();
                    format = "JPG";
                    baos.close();
                }
                catch (IOException e)
                {
                }
            } catch(OutOfMemoryError e)
            {
            }
        }
		if (bitmap != null)
			return new BitmapBlock(bitmap, format);
		return null;
	}
	
	
	/**
	 * Holds an item's description (str1) and its pricing (str2).
	 */
	private static class TwoString
	{
		public String str1;
		public String str2;
		
		TwoString(String s1, String s2)
		{
			str1 = s1;
			str2 = s2;
		}
		
		public String toString()
		{
			return str1 + "-" + str2;
		}
	}

	private String[] makeLanguageList(int[] list)
	{
		String[] ret = new String[list.length];
		for (int i = 0; i < list.length; i++)
		{
			ret[i] = ZenvodorApp.getResourceString(list[i]);
		}
		return ret;
	}


    private String[] getLanguages()
    {
        String[] choices = defLanguage;
        {
            // 16 is returned when SETUP_LANGUAGE is absent and matches no branch, so the defaults
            // above apply.
            int langCode = ZenvodorApp.getUIConfig().getValue("SETUP_LANGUAGE", 16);

            Logger.LogMessage(1, "language "+langCode);

            // choices and languageCodes must stay parallel and of equal length, because selected()
            // indexes languageCodes by the dialog position.
            languageCodes = defLanguageCode;
            textReload = textReloadNormal;
            // Code 5 keeps the single default display name but uses the code without '*'.
            if (langCode == 5)
            {
                languageCodes = defLanguageCodeEng;
            }
            else if (langCode == 0)
            {
                choices = keetaLanguage;
                languageCodes = keetaLanguageCode;
            }
            else if (langCode == 1)
            {
                choices = tmnlLanguage;
                languageCodes = tmnlLanguageCode;
                textReload = textReloadTMNL;
            }
            else if (langCode == 2)
            {
                choices = nedjmaLanguage;
                languageCodes = nedjmaLanguageCode;
            }
            else if (langCode == 3)
            {
                choices = cosmoteLanguage;
                languageCodes = cosmoteLanguageCode;
                textReload = textReloadCosmote;
            }
            else if (langCode == 4)
            {
                choices = etisalatLanguage;
                languageCodes = etisalatLanguageCode;
                textReload = textReloadCosmote;
            }
            else if (langCode == 5)
            {
                choices = engSpanLanguage;
                languageCodes = engSpanLanguageCode;
            }
        }
        return choices;
    }

    private void setupLanguage()
    {
        String[] choices = getLanguages();
        // An empty language list (tmnlLanguage) hides the language button. Otherwise the first
        // entry is applied at once.
        if (choices.length == 0)
            setVisibility(R.id.button3, false);
        else
            selected(0);
    }

    private void changeLanguage()
    {
        Vector v = new Vector();

        String[] choices = getLanguages();
        // With no languages, no dialog is shown.
        if (choices.length > 0)
        {
            for (int i = 0; i < choices.length; i++)
                v.addElement(choices[i]);
            MyDialogs.showListDialog(ZenvodorApp.getResourceString(R.string.LANGUAGE), v, this);
        }
    }

    private String getServer()
    {
        String serverName = ZenvodorApp.getUIConfig().getValue("DEFAULT_GLOBAL_SERVER");
        // A default server is used when UIConfig has no DEFAULT_GLOBAL_SERVER.
        if (serverName == null)
            serverName = "global.server.example";
        return serverName;
    }

    private String getPackage()
    {
        String pkg = ZenvodorApp.getUIConfig().getValue("DEFAULT_PACKAGE");
        // A missing DEFAULT_PACKAGE becomes an empty string, never null.
        if (pkg == null)
            pkg = "";
        return pkg;
    }

	private int getTitleArray()
	{
		int widgetResource;
		if (isUSA())
		{
			titleGenders = titleGendersUS;
			widgetResource = R.array.TitleUS;
		}
		else
		{
			titleGenders = titleGendersN;
			widgetResource = R.array.Title;
		}
		return widgetResource;
	}

	private int getPaymentArray()
	{
		int widgetResource;
		if (isTMobileUSA())
			widgetResource = R.array.PAYMENT_TYPE_US;
		else
			widgetResource = R.array.PAYMENT_TYPE;
		return widgetResource;
	}

	
	private boolean isTMobileUSA()
	{
        String s = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		return (s != null && s.equalsIgnoreCase("TMOBUSA")); 
	}
	private boolean isTMobileNL()
	{
        String s = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		return (s != null && s.equalsIgnoreCase("TMOBNL")); 
	}
}
