package gr.RaldeBex;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.AvailableBackupObject;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

/**
 * The SMS (BACKUP_TYPE 0) or address-book (1) backups: back up now, restore or delete one of the
 * stored sets. The work is done by the type's BackupActivityHelper, which outlives this screen.
 */
public class BackupActivity extends MyActivity implements View.OnClickListener, MyDialogs.QuestionDialogListener,
		TitleBarAndTwoButtons.TitleListener, MyPhoneUtils.ProgressTracker
{
	public static final String BACKUP_TYPE = "com.Zenvodor.BACKUP_TYPE";
	private static final int SELECT_DELETING = 0;
	private static final int SELECT_RESTORE = 2;
	private static final int SELECT_NOTHING = 3;

	BackupActivityHelper helper;
	int type;
	LinearLayout master;
	Spinner available;
	Button backup, restore, delete;
	TextView label;
	ProgressBar progressBar;
	int savedItem;
	int selecting;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		type = getIntent().getIntExtra(BACKUP_TYPE, BackupActivityHelper.BACKUP_SMS);
		Logger.LogMessage(1, "Backup type is "+type);

		ScrollView scroll = new ScrollView(this);
		master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		backup = makeButton(ZenvodorApp.getResourceString(R.string.BACKUP_BUTTON));
		master.addView(backup);

		int title = type == BackupActivityHelper.BACKUP_ADDRESS_BOOK ? R.string.BACKUP_AB : R.string.BACKUP_SMS;
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		TitleBarAndTwoButtons titleBar;
		if (ZenvodorApp.BACK_BUTTON != 0)
			titleBar = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(title),
					ZenvodorApp.BACK_BUTTON, this, true);
		else
			titleBar = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(title),
					R.string.BACK, 0, this);
		container.addView(titleBar);
		scroll.addView(master);
		container.addView(scroll);
		setContentView(container);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The helper lists the backups, or shows its cached list and any operation in progress.
		helper = ZenvodorApp.getBackupActivityHelper(type);
		helper.setParent(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (helper != null)
			helper.clearParent();
		helper = null;
	}

	@Override
	public void onClick(View v)
	{
		if (helper == null)
			return;
		if (v == backup)
		{
			Logger.LogMessage(1, "Backup pressed");
			// off first: a backup with nothing to send ends at once and turns it on again
			setBackupButton(false);
			helper.doBackup();
		}
		else if (v == restore || v == delete)
		{
			savedItem = available.getSelectedItemPosition();
			if (savedItem == Spinner.INVALID_POSITION || helper.getBackup(savedItem) == null)
				return;
			if (v == restore)
			{
				// Writing messages needs this app to be the default SMS app; the system asks the
				// user, who then presses restore again.
				if (type == BackupActivityHelper.BACKUP_SMS && !MyPhoneUtils.areWeDefault())
				{
					MyPhoneUtils.makeUsDefault();
					return;
				}
				selecting = SELECT_RESTORE;
				MyDialogs.showQuestionDialog(R.string.RESTORE_QUESTION, this);
			}
			else
			{
				selecting = SELECT_DELETING;
				String question = ZenvodorApp.getResourceString(R.string.SURE_DELETE_BACKUP);
				MyDialogs.showQuestionDialog(Utils.insertString(question, helper.getBackup(savedItem).toString()), this);
			}
		}
	}

	@Override
	public void selectedCancel()
	{
	}

	@Override
	public void selectedAnswer(int answer)
	{
		if (helper == null || answer != 1)
			return;
		if (selecting == SELECT_DELETING)
		{
			Logger.LogMessage(1, "Deleting "+helper.getBackup(savedItem));
			helper.sendDeleteBackup(savedItem);
		}
		else if (selecting == SELECT_RESTORE)
		{
			if (helper.startRestore(savedItem))
				setBackupButton(false);
		}
	}

	Button makeButton(String s)
	{
		Button b = new Button(this);
		b.setText(s);
		b.setOnClickListener(this);
		configureButton(b);
		return b;
	}

	public void addBackupMessage(int res)
	{
		addBackupMessage(ZenvodorApp.getResourceString(res));
	}

	/**
	 * Callable from any thread. A null text removes the message.
	 */
	public void addBackupMessage(final String text)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (text == null)
				{
					if (label != null)
					{
						master.removeView(label);
						label = null;
					}
				}
				else
				{
					if (label == null)
					{
						label = new TextView(BackupActivity.this);
						master.addView(label);
					}
					label.setText(text);
				}
			}
		});
	}

	/** The backup or restore has ended: the buttons work again and the progress bar goes. */
	public void finishOperation()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setBackupButton(true);
				removeProgress();
			}
		});
	}

	public void addBackupsUI(final AvailableBackupObject[] backups)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				removeProgress();
				addBackups(backups);
			}
		});
	}

	private void addBackups(AvailableBackupObject[] backups)
	{
		String[] names = new String[backups.length];
		for (int i = 0; i < backups.length; i++)
			names[i] = backups[i].toString();
		ArrayAdapter<String> ada = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (available == null)
		{
			String str = ZenvodorApp.getResourceString(R.string.TO_RESTORE_BACKUP);
			String restores = ZenvodorApp.getResourceString(R.string.RESTORE_BUTTON);
			String backupsText = ZenvodorApp.getResourceString(R.string.DELETE_BACKUP);
			str = Utils.insertString(str, restores);
			str = Utils.insertString(str, backupsText, 42);
			TextView intro = new TextView(this);
			intro.setText(str);
			master.addView(intro);
			available = new Spinner(this);
			master.addView(available);
			restore = makeButton(restores);
			master.addView(restore);
			delete = makeButton(backupsText);
			master.addView(delete);
		}
		available.setAdapter(ada);
		if (backups.length > 0)
			available.setSelection(0);
	}

	public void addProgressUI()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (progressBar == null)
				{
					progressBar = new ProgressBar(BackupActivity.this, null, android.R.attr.progressBarStyleHorizontal);
					Drawable d = ZenvodorApp.getResourceDrawable(ZenvodorApp.PROGRESS);
					progressBar.setProgressDrawable(d);
					master.addView(progressBar, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		});
	}

	public void removeProgressUI()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				removeProgress();
			}
		});
	}

	private void removeProgress()
	{
		if (progressBar != null)
		{
			master.removeView(progressBar);
			progressBar = null;
		}
	}

	private void setProgressUI(final int count, final int total)
	{
		if (total <= 0)
			return;
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (progressBar != null)
					progressBar.setProgress((int)((count*100L)/total));
			}
		});
	}

	/** Messages read so far from the current box, on top of the boxes already read. */
	public void readSMS(int count)
	{
		if (helper != null)
			setProgressUI(helper.getSMSCount()+count, helper.getSMSTotal());
	}

	public void wroteSMS(int count, int total)
	{
		setProgressUI(count, total);
	}

	public void deleteSMS(int count, int total)
	{
		setProgressUI(count, total);
	}

	public void setBackupButton(boolean value)
	{
		backup.setClickable(value);
		if (restore != null) restore.setClickable(value);
		if (delete != null) delete.setClickable(value);
	}

	@Override
	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
	}
}
