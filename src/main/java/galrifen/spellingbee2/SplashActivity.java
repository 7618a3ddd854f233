/*
 * Runs the splash screen: a background thread animates a moving white highlight across the heading
 * text while the activity decides what to show. On a first run it writes default settings and
 * copies the bundled sound file to external storage on a background task. A message to the handler
 * then closes the progress bar and opens the daily-word dialog on the main thread; on later runs
 * the dialog opens at once. Dismissing that dialog starts MainActivity and finishes the splash,
 * and onDestroy stops the animation thread through its volatile flag.
 */
package galrifen.spellingbee2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import galrifen.framework.BaseActivity;
import galrifen.framework.FileUtils;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends BaseActivity {

	/**
	 * charGaps is the width of the highlighted window; startPosition and endPosition bound that
	 * window and are only changed inside runnables run on the UI thread.
	 */
	int charGaps = 3;
	int startPosition = 0;
	int endPosition = charGaps;

	TextView txtView;
	int lengthOfString;
	MyThread thread;

	/**
	 * Closes the progress bar and shows the daily word once data is prepared
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgressBar();

			showDailyWordPopUp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		txtView = (TextView) findViewById(R.id.splash_heading);

		lengthOfString = txtView.getText().length();

		// The highlight thread starts before any data work and stops when the screen is
		// destroyed.
		thread = new MyThread();
		thread.start();

		this.loadControl();
		this.loadData();

	}

	@Override
	protected void loadControl() {
		super.loadControl();
	}

	@Override
	protected void loadData() {
		super.loadData();

		Runnable prepareDataThread = new Runnable() {
			@Override
			public void run() {
				prepareData(SplashActivity.this);

				// The message is sent after prepareData returns even when the copy failed, because
				// prepareData catches the IOException, so the dialog still opens.
				handler.sendEmptyMessage(0);
			}
		};

		if (Setting.checkFirstRun(this)) {
			showProgressBar();
			// Defaults are written before the copy starts, so the first run sets the language,
			// hints, counters, high scores, user name and the three boolean preferences even if
			// the copy later fails.
			Setting.save(Setting.KEY_LANGUAGE_ID, "0", this);
			Setting.save(Setting.KEY_HINTS_AMOUNT, Setting.FIRST_HINTS, this);
			Setting.save(Setting.KEY_GAME_AMOUNT, "0", this);
			Setting.save(Setting.KEY_HIGHSCORE, "0", this);
			Setting.save(Setting.KEY_HIGHSCORE_TEMP, "0", this);
			Setting.save(Setting.KEY_USER_NAME_GLOBAL, "", this);
			Setting.updateFirstRun(false, this);

			Setting.saveBooleanData(Setting.KEY_SHOW_RANDOM_WORD, true,
					SplashActivity.this);
			Setting.saveBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, true,
					SplashActivity.this);
			Setting.saveBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, false,
					SplashActivity.this);

			// prepareDataThread copies the file on a background thread, and its message to the
			// handler shows the dialog on the main thread once the copy ends.
			startTask(prepareDataThread);
		} else {
			showDailyWordPopUp();
		}
	}

	public void prepareData(Context context) {
		// Copy the sound file to external storage
		try {
			// The target folder is the external storage root plus the package name; KEY_DATA_PATH
			// is saved only after the copy returns without an IOException, so a failed copy skips
			// that save.
			FileUtils.copyFileToPath(R.raw.spellingbee,
					Environment.getExternalStorageDirectory() + File.separator
							+ getPackageName(), "spellingbee.mp3", this);
			Setting.save(
					Setting.KEY_DATA_PATH,
					Environment.getExternalStorageDirectory() + File.separator
							+ getPackageName() + File.separator
							+ "spellingbee.mp3", this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showDailyWordPopUp() {
		final Dialog rightDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rightView = li.inflate(R.layout.right_word_dialog, null);

		TextView textTitle = (TextView) rightView.findViewById(R.id.textTitle);
		TextView textContent1 = (TextView) rightView
				.findViewById(R.id.textContent1);
		TextView textContent2 = (TextView) rightView
				.findViewById(R.id.textContent2);
		Button btnClose = (Button) rightView.findViewById(R.id.btnClose);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightDialog.dismiss();
			}
		});

		// Load the word
		SpellingWord word = loadRandomWord();
		textTitle.setText(LanguageConfig.loadStringValue(R.array.daily_word,
				languageId, this));

		// Every "+++" marker is stripped from the meaning and usage before the text is parsed as
		// HTML.
		textContent1.setText(Html.fromHtml(word.getWord()
				+ "<br/><strong>Meaning: </strong>"
				+ word.getMeaning().replace("+++", "")));

		textContent2.setText(Html.fromHtml("<strong>Usage: </strong>"
				+ word.getUsage().replace("+++", "")));

		// In this activity, this listener is the only path to MainActivity: the close button
		// dismisses the dialog, which opens the main screen and finishes the splash.
		rightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));

				finish();
			}
		});

		rightDialog.setContentView(rightView);
		rightDialog.show();
		
	}

	/**
	 * Load a random word from the database
	 * 
	 */
	public SpellingWord loadRandomWord() {
		return DBInstance.getInstance(this).getRandomWord();
	}

	class MyThread extends Thread {
		volatile boolean flag = true;

		public MyThread() {
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			super.run();
			// flag is volatile so that the false written by onDestroy on the main thread is seen
			// here; the loop exits after at most one more 100 ms sleep and tick.
			while (flag) {
				try {
					Thread.sleep(100);
					// Span changes and index updates are posted to the UI thread, since txtView
					// may only be touched there.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Spannable spn = new SpannableString(txtView
									.getText().toString());
							spn.setSpan(new ForegroundColorSpan(Color.WHITE),
									startPosition, endPosition,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							txtView.setText(spn);
							startPosition++;
							endPosition++;

							// With a 10-character heading and charGaps 3, the window moves 0-3,
							// 1-4 and so on; at start 8 endPosition becomes 11 and is clamped to
							// 10, and when start reaches 10 it wraps to 0 and endPosition resets
							// to 3, restarting the sweep.
							endPosition %= lengthOfString + charGaps;
							startPosition %= lengthOfString;

							if (startPosition == 0) {
								endPosition = charGaps;
								startPosition = 0;
							}

							if (endPosition > lengthOfString) {
								endPosition = lengthOfString;
							}

							Log.d("Home", "Start : " + startPosition + " End : "
									+ endPosition);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the highlight loop; without this the thread would keep posting runnables that
		// touch txtView after the activity is gone.
		thread.setFlag(false);
	}
}
