package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.HosterInfo;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.PlanetResponse;
import com.Zenvodor.RequestCredentialResetResponse;
import com.Zenvodor.ResourceFile;
import com.Zenvodor.ReverseGeoLocation;
import com.Zenvodor.Utils;

public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, EventListener,
		AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener,
		CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener,
		MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener
{

	ProvScreenData screenData;
	Bitmap[] brandingIcons;
	String kPhone;
	boolean phoneOK;
	HosterUserValidationStatus tmobNLValidation;
	int kIsPrepaid;

	String kAccessToken;
	PlanetResponse keepResponse;

	private static final int[] paymentOptional;
	private static final int[] iconList;

	private boolean saveSettings = true;

	int setupMode = 0;
	boolean planetReady;

	boolean agreeLicense;
	String[] countryList;
	int questionMode;

	private ProvScreenData[] provScreenList = null;

	Spinner country;
	TextView good1;
	TextView good2;
	HostingProduct[] hostProducts;
	int kHoster;
	int kImageIcon;
	int loginMode;
	PackageInfoResponse packageInfo;
	EditText password;
	byte paymentMethod;
	int screenNumber;
	int spinnerId;
	EditText town;
	EditText username;
	EditText vpassword;

	static class GlobalRegistrationResponse
	{
		int type;
		short response;

		GlobalRegistrationResponse(int t, short r)
		{
			type = t;
			response = r;
		}
	}

	/**
	 * Dispatches engine events by type code; each branch casts data to the type it expects, so a
	 * mismatched payload throws ClassCastException.
	 */
	public void eventOcurred(byte type, Object data)
	{
		if (type == 20)
		{
			// Hoster data
			packageInfo = (PackageInfoResponse) data;

			Logger.LogMessage(1, "Got " + packageInfo.hosters.length + " hosters ");
			Logger.LogMessage(1, "set requires token to 0");
			// The token step is always switched off here, whatever the server sent, so the type 21
			// validation path is only reached if something else sets the flag again.
			packageInfo.requiresAccessToken = 0;

			if (packageInfo.newsText != null && packageInfo.newsText.length() > 0)
				MyDialogs.showInfoDialog(packageInfo.newsText);
			// An empty hoster list is treated as failure: progress is removed and input unblocked.
			if (packageInfo.status == PackageInfoResponse.STATUS_OK && packageInfo.hosters.length > 0)
			{

				if (setupMode == 1)
				{
					Logger.LogMessage(1, "SINGLE page requesting products");

					kHoster = 0;
					if (requestProducts(kHoster))
					{
					}

				}
				else if (setupMode == 2)
				{
					Logger.LogMessage(1, "TMNL SINGLE page requesting products");

					kHoster = 0;
					if (kPhone != null && kPhone.length() != 0)
					{

						String hid = getTMOBNLHosterId(true);
						Logger.LogMessage(1, "Using " + hid + " as hoster " + kPhone + " as number");

						ZenvodorApp.getEngine().sendHosterUserValidation(hid, kPhone, null);

					}

				}
				else if (setupMode == 3)
				{
					Logger.LogMessage(1, "Etisalat requesting products");
					kHoster = 0;
					requestProducts(kHoster);
				}

				// One slot per hoster; slots stay null for hosters with no branding resource.
				brandingIcons = new Bitmap[packageInfo.hosters.length];
				for (int i = 0; i < packageInfo.hosters.length; i++)
				{
					HosterInfo h = packageInfo.hosters[i];
					Logger.LogMessage(1, "Hoster " + (i + 1) + " is " + h.name);

					if (h.brandingResources.length > 0)
					{
						ResourceFile r = h.brandingResources[0];
						Bitmap b = BitmapFactory.decodeByteArray(r.content, 0, r.content.length);
						// decodeByteArray returns null for undecodable data, so a bundled image is
						// used instead.
						if (b == null)
							b = BitmapLoader.getBitmapFromResource(R.raw.star_blue_anim_00000);
						brandingIcons[i] = b;
						// The raw bytes are dropped once decoded, so anything reading this
						// resource's content later sees null.
						h.brandingResources[0].content = null;
					}

				}
			}
			else
			{
				MyProgressDialog.remove();
				clearBlocked();
			}
			// The screen advances only if the licence is already agreed and screen id 1 is
			// showing.
			if (agreeLicense && (screenData.id == 1))
				nextScreenUI(true);

		}
		else if (type == 21)
		{
			// access token validation result
			MyByteBuffer bytes = (MyByteBuffer) data;
			// The first byte holds the status code.
			short resp = bytes.readByte();

			if (resp == PackageInfoResponse.STATUS_OK)
			{

				packageInfo.requiresAccessToken = 0;

				if (requestProducts(kHoster))
				{
					nextScreenUI(true);
				}
			}
			else
			{
				MyDialogs.showInfoDialog(R.string.BAD_TOKEN);
			}
		}
		else if (type == 22)
		{
			ReverseGeoLocation r = (ReverseGeoLocation) data;
			// The location is used only while screen 6 is showing and the town field exists;
			// otherwise it is dropped.
			if (screenData.id == 6 && town != null)
			{
				int c = findCountry(r.country);

				setTownAndCountry(r.town, c);

			}
		}

		else if (type == 23)
		{

			GlobalRegistrationResponse g = (GlobalRegistrationResponse) data;
			Logger.LogMessage(1, "response " + g.type + " is " + (int) g.response);

			// Types 101 and 121 are username checks; 103 and 123 below are device-name checks.
			if (g.type == 101 || g.type == 121)
			{
				if (g.response == 1)
				{

					if (setupMode == 1)
					{
						// send planet!
						if (hostProducts != null)
							makePlanet();
						else
						{
							MyDialogs.showInfoDialog(R.string.NO_PRODUCTS);
							Logger.LogMessage(1, "No products ");
							// No products have arrived yet; this flag makes the type 24 handler
							// build the planet once they do.
							planetReady = true;
						}
					}
					else if (setupMode == 2)
					{
						Logger.LogMessage(1, " *** Login ok should send  planet ***");
						makePlanet();

					}
					else
						nextScreenUI(true);
				}
				else
				{
					clearBlocked();
					MyDialogs.showInfoDialog(R.string.USERNAME_TAKEN);
				}
			}
			else if (g.type == 103 || g.type == 123)
			{
				if (g.response == 1)
					nextScreenUI(true);
				else
					MyDialogs.showInfoDialog(R.string.DEVICENAME_TAKEN);
			}
		}
		else if (type == 24)
		{
			hostProducts = (HostingProduct[]) data;
			Logger.LogMessage(1, "Got " + hostProducts.length + " products ");

			for (int i = 0; i < hostProducts.length; i++)
			{
				Logger.LogMessage(1, hostProducts[i].productTypeCode);
				hostProducts[i].sortProducts();
			}

			if (setupMode == 1 || setupMode == 2)
			{
				if (planetReady)
				{
					// Cleared before makePlanet so a later products event does not build the
					// planet a second time.
					planetReady = false;
					makePlanet();
				}
			}
			else
				provisionHosterSelector();

		}
		else if (type == 68)
		{
			tmobNLValidation = (HosterUserValidationStatus) data;
			Logger.LogMessage(1, "Got " + tmobNLValidation.status + " as HosterUserValidation");
			MyProgressDialog.remove();
			if (tmobNLValidation.status == 0L)
			{

				boolean acc = isTMobileNL();

				if (acc)
				{
					if (tmobNLValidation.products == null || tmobNLValidation.products.length == 0)
					{
						// The server sent no product, so a fixed default product code is used.
						tmobNLValidation.products = "CLD01_U".getBytes();
						Logger.LogMessage(1, "*** NO PRODUCT FROM SERVER.USING DEFAULT PRODUCT ***");
					}
					Logger.LogMessage(1, "Product=" + Utils.unEncodeString(tmobNLValidation.products));

					if (setupMode == 2)
					{
						if (screenData.id != 14)
							setupScreenByIDUI(14);
					}
					else
						nextScreenUI(true);
				}
				else if (isEtisalat())
				{
					String master = null;
					if (tmobNLValidation.data1 != null)
					{
						Logger.LogMessage(1, "Got " + tmobNLValidation.data1 + " as data1");
						String email = extractValueForUV("email");
						master = extractValueForUV("masterMobNo");
						String account = extractValueForUV("accountNumber");
						String billing = extractValueForUV("billingType");
						if (billing != null && billing.equalsIgnoreCase("BILLING_PREPAID"))
							kIsPrepaid = 0;

						Logger.LogMessage(1, "email=" + email + " master=" + master + " account="
								+ account);
					}

					// The master-number validation is sent only when a master number was found;
					// the type 1 validation below is always sent.
					if (notEmpty(master))
						sendEtisalatHosterUserValidation((byte) 0, master);

					sendEtisalatHosterUserValidation((byte) 1, null);
				}

			}
			else
			{
				clearBlocked();
				handleTMOBError(tmobNLValidation.status);
			}

		}
		else if (type == 48 || type == 49)
		{
			MyByteBuffer bytes = (MyByteBuffer) data;

			// The status long must be read before the string to match the buffer layout.
			long status = bytes.readLong();
			String str = bytes.readString();

			Logger.LogMessage(1, "Got status " + status + " str" + str);
			if (status == 0L)
			{
				if (type == 49)
					nextScreenUI(true);
				else if (isEtisalat())
				{
					phoneOK = true;
					nextScreenUI(true);
				}
			}
			else
			{
				if (type == 49)
				{
					handleError(status, type);
				}
				else if (isEtisalat())
				{
					// For Etisalat, status 3 still counts as a usable phone and jumps to screen 21
					// instead of failing.
					if (status == 3L)
					{
						phoneOK = true;
						setupScreenByIDUI(21);
					}
					else
					{
						clearBlocked();
						handleError(status, type);
					}
				}
			}
		}

		else if (type == 29)
		{
			PlanetResponse p = (PlanetResponse) data;
			Logger.LogMessage(1, "Got " + (int) p.provisionStatus + " as response to new planet");
			clearBlocked();
			// Status 11 sets the screen index to 6 and advances without collecting, then asks for
			// a valid email.
			if (p.provisionStatus == 11)
			{
				screenNumber = 6;
				nextScreenUI(false);
				MyDialogs.showInfoDialog(R.string.ENTER_VALID_EMAIL);
			}
			else if (p.provisionStatus == 13)
				setFinalTextUI(R.string.YOU_HAVE_BEEN_SENT);
			else if (p.provisionStatus == 0)
			{
				Logger.LogMessage(1, "Got Reg OK");
				keepResponse = p;
				saveSettings();
				if (setupMode == 1 || setupMode == 2 || setupMode == 3)
					nextScreenUI(false);

				String text = ZenvodorApp.addAppName(R.string.P9_Text1);

				text = ZenvodorApp.addAppName(text);
				text = ZenvodorApp.addAppName(text);
				text = ZenvodorApp.addAppName(text);
				setFinalTextUI(text);
				setFinalButtonTextUI(R.string.FINISH);

			}
			else
			{
				if (setupMode == 2)
				{
					// questionMode 1 marks this dialog's answer apart from the other question
					// dialogs, which use 0.
					questionMode = 1;
					MyDialogs.showQuestionDialog(R.string.COULD_NOT_CREATE_NEW_PLANET, R.string.OK, this);
				}
				else
					setFinalTextUI(R.string.COULD_NOT_CREATE_NEW_PLANET);
			}

		}
		else if (type == 30)
		{
			// on a successful logon either send the first request or reset the password
			Long v = (Long) data;
			Logger.LogMessage(1, "Logged on " + v.longValue());

			// 1 means logged on; loginMode 0 continues provisioning, any other value resets the
			// password.
			if (v.longValue() == 1L)
			{
				if (loginMode == 0)
					sendFirstRequest();
				else
					doPasswordReset();
			}
			else
			{
				MyProgressDialog.remove();
				ZenvodorApp.getEngine().sendLogonDialogMessage(null);
				clearBlocked();
				questionMode = 0;
				MyDialogs.showQuestionDialog(R.string.SYNC_E1, R.string.OK, this);
			}

		}
		else if (type == 79)
		{

			RequestCredentialResetResponse r = (RequestCredentialResetResponse) data;

			Logger.LogMessage(1, "Got " + r.status + " ->" + r.url);
			if (r.status != 0)
			{
				questionMode = 0;
				MyDialogs.showQuestionDialog(R.string.RESET_PASSWORD_NOT_ALLOWED, R.string.OK, this);
				clearBlocked();
			}
			else
			{
				questionMode = 0;
				MyDialogs.showQuestionDialog(R.string.RESET_PASSWORD_EMAIL_AND_SMS, R.string.OK, this);
				clearBlocked();

			}
		}

		else if (type == 76)
		{
			// device registration result
			String name = (String) data;
			Logger.LogMessage(1, "Got dev reg event " + name);
			if (name != null)
			{
				ZenvodorApp.getEngine().ignoreDisconnects();
				SetupSettings(name);
			}
			else
			{
				Logger.LogMessage(1, "Clearing blocked");
				clearBlocked();
			}

		}

	}

	/**
	 * Case-insensitive match on the first equal entry; returns -1 when none matches. A null
	 * country throws.
	 */
	private int findCountry(String country)
	{
		int c = -1;
		for (int i = 0; i < countryList.length; i++)
		{
			if (country.equalsIgnoreCase(countryList[i]))
			{
				c = i;
				break;
			}

		}
		return c;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

		Logger.LogMessage(1, "id is " + id + " spinner is " + spinnerId);
		if (spinnerId == R.id.hoster)
		{
			setHost(position);

		}
		else if (spinnerId == R.id.paymentMethod)
		{

			String[] methods = ZenvodorApp.getResourceArray(R.array.PAYMENT_TYPE);
			// Only the last payment type switches to pay mode; other types revert only if pay mode
			// was on, so the views are not reconfigured needlessly.
			if (position == methods.length - 1)
			{
				configurePayment(true);
				paymentMethod = 1;
			}
			else
			{
				if (paymentMethod == 1)
				{
					paymentMethod = 0;
					configurePayment(false);
				}
			}

		}
	}

	/**
	 * Hides the optional payment views in pay mode and relabels the two fields; the card field is
	 * always emptied.
	 */
	private void configurePayment(boolean isPay)
	{

		for (int i = 0; i < paymentOptional.length; i++)
		{
			View v = findViewById(paymentOptional[i]);
			v.setVisibility(isPay ? View.GONE : View.VISIBLE);
		}

		TextView t = (TextView) findViewById(R.id.textView4);
		TextView t2 = (TextView) findViewById(R.id.textView7);
		EditText et = (EditText) findViewById(R.id.cardNo);
		et.setText("");
		if (isPay)
		{
			t.setText(R.string.USER_NAME);
			t2.setText(R.string.Password);
			et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
			t.setText(R.string.NAME);
			t2.setText(R.string.CARD_NUMBER);
			et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

	}

	public void onNothingSelected(AdapterView parent)
	{
	}

	public void cancelText()
	{
	}

	/**
	 * Only a single-entry array is taken as the access token; anything else is ignored.
	 */
	public void setText(final String[] text)
	{
		if (text != null && text.length == 1)
		{
			kAccessToken = text[0];
			ZenvodorApp.getEngine().sendValidateAccessToken(kAccessToken);
		}
	}

	public void nextScreenUI(final boolean collect)
	{
		// Events can arrive off the UI thread, so the screen change is posted to it.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				nextScreen(collect);
			}
		});
	};

	public void setTownAndCountry(final String t, final int c)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				town.setText(t);
				// -1 means no country matched, so the current selection is kept.
				if (c != -1)
					country.setSelection(c);
			}
		});
	};


	/**
	 * Status values below 2 are failures. The username is checked first, the passwords only after
	 * it passes, and a mismatch uses status 4.
	 */
	private boolean userAndPassOK()
	{
		boolean ok = false;
		String err;
		byte stat = getStatusUser(username.getText().toString());
		if (stat < 2)
		{
			err = setStatus(good1, stat);
			MyDialogs.showInfoDialog(ZenvodorApp.insertString(R.string.USERNAME_IS, err));
		}
		else
		{
			String p2 = vpassword.getText().toString();
			String p1 = password.getText().toString();

			stat = getStatusPassword(p1);
			if (stat < 2)
			{
				err = setStatus(good2, stat);
				MyDialogs.showInfoDialog(ZenvodorApp.insertString(R.string.PASSWORD_IS, err));
			}
			else if (!p1.equals(p2))
			{
				err = setStatus(good2, (byte) 4);
				MyDialogs.showInfoDialog(err);

			}
			else
				ok = true;
		}
		return ok;
	}

	private boolean requestProducts(int v)
	{
		boolean z = true;
		Logger.LogMessage(1, "hoster=" + v);

		// Rejects a missing package or an index outside the hoster list and returns false.
		if (packageInfo == null || v < 0 || v >= packageInfo.hosters.length)
		{

			ErrorDialog.showMessage(R.string.NO_HOSTS);
			z = false;
		}
		else
		{
			Logger.LogMessage(1, "Hoster is " + packageInfo.hosters[v].name);
			// Cleared before the request so a stale list from another hoster is never used; the
			// new list arrives as event 24.
			hostProducts = null;
			String hosterId = packageInfo.hosters[v].hosterId;
			ZenvodorApp.getEngine().sendGetHosterProducts(hosterId);


		}

		return z;
	}

	/**
	 * Maps a screen id to its list index; nothing happens if no screen has that id.
	 */
	private void setupIDScreen(int id)
	{
		for (int i = 0; i < provScreenList.length; i++)
		{
			if (provScreenList[i].id == id)
			{
				setupScreen(i);
				break;
			}
		}
	}

	private void showUpgrade()
	{
		setupIDScreen(3);

	}



	public void selectPicture(final int position)
	{
		// position must be a valid index into iconList.
		kImageIcon = iconList[position];
		setupScreen(screenNumber);
		Logger.LogMessage(1, "Selected " + position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.CLOSE);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int index = item.getItemId();
		switch (index)
		{

		case 1:
			doExit(0);
			return true;

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keycode)
			{

			case KeyEvent.KEYCODE_BACK:
				// Back steps to the previous screen, or exits on the first one.
				if (screenNumber > 0)
				{
					prevScreen();
					return true;
				}
				else
				{
					doExit(0);
					return true;
				}
			}
		}
		return super.onKeyDown(keycode, event);
	}
}
