/*
 * Builds, in code, a screen that backs up media and restores or deletes earlier backups through a
 * BackupHelper chosen by the media-type intent extra. Button presses record the pending
 * confirmation in selecting and the spinner index in savedItem, and selectedAnswer reads both when
 * the dialog returns. The helper and the TransferTracker drive the label, spinner and progress bar
 * through the methods ending in UI, which wrap the work in runOnUiThread. The activity registers
 * with helper and tracker in onCreate and onResume, and clears both in onStop.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

/**
 * Activity that allows selecting a photo backup.
 */
public class BackupPhotoActivity extends MyActivity implements View.OnClickListener, MyDialogs.QuestionDialogListener,
		TransferTracker.TransferUpdater, TitleBarAndTwoButtons.TitleListener
{
	BackupHelper helper;	
	TransferTracker tracker;
	LinearLayout master;
	Spinner available;
	Button backup, restore, delete;
	TextView label;
	ProgressBar progressBar;
	int savedItem;
	int selecting;
	/**
	 * While true, the restore question offers rename, replace and cancel, and selectedAnswer turns
	 * those answers into restore modes.
	 */
	private static final boolean ALLOW_REPLACE = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is called further down;
		// Android throws if the order is reversed.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		Intent in = getIntent();
		// Falls back to 2 when the extra is absent; a value of 3 switches the title to video.
		int mtype = in.getIntExtra(MEDIA_TYPE_INTENT,2);
		helper = ZenvodorApp.getBackupHelper(mtype);
		helper.setMediaType(mtype);
		Logger.LogMessage(1, "Media type is "+mtype);
		progressBar = null;
		tracker = ZenvodorApp.getTransferTracker();
		// Registering here lets dataChanged receive transfer updates for the progress bar.
		tracker.setUpdater(this);
		
		ScrollView scroll = new ScrollView(this);
		
		master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);		
		
		// The backup button is always the first child of master; the intro, spinner, restore and
		// delete controls are appended after it by addBackups.
		backup = makeButton(R.string.BACKUP_BUTTON);
		master.addView(backup);
		
		int title = R.string.PHOTO_BACKUP;
		if(mtype == 3) title = R.string.VIDEO_BACKUP; // Video Backup
		
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		
		TitleBarAndTwoButtons titleBar;
		// A non-zero BACK_BUTTON selects the other title bar constructor; pressedButton finishes
		// the activity on button 1.
		if (ZenvodorApp.BACK_BUTTON != 0)
		{
			titleBar = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(title),
					ZenvodorApp.BACK_BUTTON, this, true);
		}
		else
		{
			titleBar = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(title),
					R.string.BACK, 0, this);		
		}
		
		container.addView(titleBar);
		scroll.addView(master);
		container.addView(scroll);
		
		setContentView(container);
		
		if(helper != null)
		{
			Logger.LogMessage(1, "State="+helper.getState());
			helper.setActivity(this);
			
			// The spinner and the restore and delete buttons are only created when backups exist;
			// otherwise addBackupsUI adds them later.
			if(helper.size() > 0) addBackups(helper);
			// Runs after setActivity so that the helper has this activity to report to.
			helper.handleRestart();			
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.LogMessage(1, "In pause");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.LogMessage(1, "In resume");
		// Registration is restored here because onStop clears it.
		if(helper != null) helper.setActivity(this);
		if(tracker != null) tracker.setUpdater(this);
	}
	
	private void doClose()
	{
		Logger.LogMessage(1, "Close called");
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == backup)
		{
			Logger.LogMessage(1, "Backup pressed");
			// Only state 0 starts a backup; in any other state the press is ignored.
			if(helper.getState() == 0)
			{
				// Disables backup, restore and delete before the backup starts, so a second press
				// cannot start another.
				setBackupButton(false);
				helper.doPhotoBackup();				
			}
		}
		else if(v == restore)
		{
			if(available == null) return;
			
			if(helper.getState() == 0)
			{
				int select = available.getSelectedItemPosition();
				// Rejects a missing selection or an index beyond the helper's current entry count.
				if(select == Spinner.INVALID_POSITION || select >= helper.size()) return;
				// Both fields stay set until the dialog answers, since selectedAnswer acts on
				// them.
				selecting = SELECT_RESTORE;
				savedItem = select;
				// recover question
				String restoreQuestion = ZenvodorApp.getResourceString(R.string.RESTORE_QUESTION);
				String renameText = ZenvodorApp.getResourceString(R.string.RENAME_FILE);
				String cancel = ZenvodorApp.getResourceString(R.string.CANCEL_ACTION);
				String replace = ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
				if (ALLOW_REPLACE){
					MyDialogs.showQuestionDialog(restoreQuestion, renameText,replace,cancel,this);	
				}
				else{
					MyDialogs.showQuestionDialog(R.string.RESTORE_QUESTION, this);	
				}	
				
			}
		}
		else if(v == delete)
		{
			if(available == null) return;

			// savedItem is written before it is checked, so an invalid selection leaves it changed
			// while selecting keeps its old value.
			savedItem = available.getSelectedItemPosition();
			if(savedItem == Spinner.INVALID_POSITION || savedItem >= helper.size()) return;
			selecting = SELECT_DELETING;
			String question = ZenvodorApp.getResourceString(R.string.SURE_DELETE_BACKUP);
			// The entry's toString text is inserted into the confirmation question.
			MyDialogs.showQuestionDialog(Utils.insertString(question,helper.getBackupEntry(savedItem).toString()),this);
		}
	}

	@Override
	public void selectedCancel()
	{
		
	}

	@Override
	public void selectedAnswer(int answer)
	{
		if(selecting == SELECT_DELETING)
		{
			// Only answer 1 deletes; any other answer leaves the backup in place.
			if(answer == 1)
			{
				PhotoBackup.BackupEntry entry = helper.getBackupEntry(savedItem);
				Logger.LogMessage(1, "Deleting "+entry);
				helper.removeBackup(entry);
			}			
		}
		else if(selecting == SELECT_RESTORE)
		{
			// Answer 2 gives mode 1 (overwrite) and answer 1 gives mode 3 (rename). Answer 3
			// cancels; any other answer, or ALLOW_REPLACE false, keeps mode 0.
			int mode = 0;
			if(ALLOW_REPLACE){
				if(answer == 2) // overwrite selected
				{
					mode = 1;
					Logger.LogMessage(1, "Overwriting");
				}
				else if(answer == 1) // rename selected
				{
					mode = 3;
					Logger.LogMessage(1, "Renaming");
				}
				else if(answer == 3){ // cancel selected
					return;
				}
			}

			// Buttons are disabled before the restore starts, as they are for a backup.
			setBackupButton(false);
			helper.startRestore(savedItem,mode);
		}
		
	}

	private void addRestoreMessage(int res, int size)
	{
		addMessage(R.string.PHOTO_RESTORING, res, size, false);
	}


	/**
	 * Builds the text from a resource by inserting size and then total, and shows it without a
	 * dialog unless ask is true.
	 */
	void addMessage(int res, int size, int total, boolean ask)
	{
		String s = ZenvodorApp.getResourceString(res);
		s = Utils.insertNumber(s, size);
		s = Utils.insertNumber(s, total,42);
		addBackupMessage(s, ask);				
		
	}
	
	public void addBackupMessage(final String text, final boolean ask)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// A null text removes the label; otherwise the label is created on first use and
				// then reused, so only one message line is ever shown.
				if(text == null)
				{
					if(label != null)
					{
						master.removeView(label); 
						label = null;
					}
				}
				else
				{
					if(label == null)
					{
						label = new TextView(BackupPhotoActivity.this);
						master.addView(label); 
					}
					
					label.setText(text);
					if(ask)
					{
						// Set to SELECT_NOTHING so that selectedAnswer ignores the OK answer of
						// this information dialog.
						selecting = SELECT_NOTHING;
						MyDialogs.showQuestionDialog(text,R.string.OK,BackupPhotoActivity.this);
					}
				}
			}
		});
	}
	
	private void addBackupMessage(int res)
	{
		String s = ZenvodorApp.getResourceString(res);
		addBackupMessage(s, false);
	}

	Button makeButton(int id)
	{
		String s = ZenvodorApp.getResourceString(id);
		return makeButton(s);
	}
	
	/**
	 * Every button made here sends clicks to onClick, which tells them apart by comparing against
	 * the backup, restore and delete fields.
	 */
	Button makeButton(String s)
	{
		Button b = new Button(BackupPhotoActivity.this);
		b.setText(s);
		b.setOnClickListener(this);
		configureButton(b);
		return b;
	}
	
	public void addBackupsUI(final BackupHelper backupHelper)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				addBackups(backupHelper);
			}
		});
	}
	
	/**
	 * Rebuilds the adapter from every helper entry on each call, while the intro text, spinner and
	 * buttons are created only the first time, when available is still null.
	 */
	private void addBackups(BackupHelper h)
	{
		String[] names = new String[h.size()];
		for(int i=0;i<h.size();i++)
		{
			names[i] = h.getBackupEntry(i).toString();
		}
		ArrayAdapter<String> ada = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,names);
		ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if(available == null)
		{
			// Add the components to select backups
			String str = ZenvodorApp.getResourceString(R.string.TO_RESTORE_BACKUP);
			String restores = ZenvodorApp.getResourceString(R.string.RESTORE_BUTTON);
			String backups = ZenvodorApp.getResourceString(R.string.DELETE_BACKUP);
			// Build up the string and parse in values
			str = Utils.insertString(str, restores);
			str = Utils.insertString(str, backups, 42);
			TextView intro = new TextView(BackupPhotoActivity.this);
			intro.setText(str);
			master.addView(intro);
			available = new Spinner(this); 
			master.addView(available);
			restore = makeButton(restores);
			master.addView(restore);
			delete = makeButton(backups);
			master.addView(delete);
		}
		available.setAdapter(ada);
		// The selection is reset to the first entry after every refresh.
		available.setSelection(0);
	}

	public static final int SELECT_DELETING=0;
	public static final int SELECT_DELETING_SURE=1;
	public static final int SELECT_RESTORE=2;
	public static final int SELECT_NOTHING=3;
	
	/**
	 * Records which confirmation is pending before the question is shown, as onClick does.
	 */
	private void askDelete(int sel)
	{
		int res = -1;
		if(sel == SELECT_RESTORE)
		{
			res = R.string.RESTORE_QUESTION;
		}
		selecting = sel;
		MyDialogs.showQuestionDialog(res,this);
	}
	public void addProgressUI()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				addProgress();
			}
		});
	}	
	
	private void addProgress()
	{
		Logger.LogMessage(1, "Add progress");
		// At most one bar is added; further calls keep the existing bar.
		if(progressBar == null)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// The horizontal style gives a determinate bar whose default maximum is 100, matching
			// the percentages passed to setProgress.
			progressBar = new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
			Drawable d = ZenvodorApp.getResourceDrawable(ZenvodorApp.PROGRESS);
			progressBar.setProgressDrawable(d);
			master.addView(progressBar,params);
		}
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
		Logger.LogMessage(1, "Remove progress");
		// Clearing the field makes later progress updates no-ops and lets addProgress create a new
		// bar.
		if(progressBar != null)
		{
			master.removeView(progressBar);
			progressBar = null;
		}
	}

	public void setOurProgressUI(final int progress)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setOurProgress(progress);
			}
		});
		
	}

	private void setOurProgress(int progress)
	{
		// Ignored while no progress bar is shown.
		if(progressBar != null) progressBar.setProgress(progress);
	}
	
	/** Override this to capture the back key */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		final int action = event.getAction();
		
		if(action == KeyEvent.ACTION_DOWN)
		{
			switch(keycode)
			{
			case KeyEvent.KEYCODE_BACK:
				doClose();
				break;
			}
		}
		// Default back-key handling still runs after doClose.
		return super.onKeyDown(keycode,event);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Logger.LogMessage(1, "On Stop");
		// Clears the references so that the helper and the tracker stop calling into this activity
		// once it is stopped.
		if(helper != null) helper.setActivity(null);
		if(tracker != null) tracker.setUpdater(null);
	}
	
	@Override
	public void newList()
	{
	}

	@Override
	public void dataChanged(final TransferTracker.TransferObject object)
	{
		// Only transfers whose userId matches the helper's currentId update this screen.
		if(object.userId == helper.currentId)
		{
			MyActivity.currentActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					update(object);
				}
			});				
		}
	}
	
	private void update(TransferTracker.TransferObject object)
	{
		if(object != null)
		{
			// The long multiplication keeps large sizes from overflowing int; for example,
			// 5,000,000 of 20,000,000 gives 25.
			int pval = (int)((object.currentSize*100L)/object.totalSize);
			setOurProgress(pval);
		}
	}

	@Override
	public void pressedButton(int button)
	{
		if(button == 1)
		{
			finish();
		}
	}
	
	/**
	 * restore and delete stay null until addBackups has run, so they are checked before use.
	 */
	public void setBackupButton(boolean value)
	{
		backup.setClickable(value);
		if (restore != null) restore.setClickable(value);
		if (delete != null) delete.setClickable(value);
	}
	
	/**
	 * Key for the media-type extra read in onCreate.
	 */
	public static final String MEDIA_TYPE_INTENT = "com.Zenvodor.mtype";
	
}
