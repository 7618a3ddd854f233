/*
 * A screen for building a custom spelling test. The user names the test in a dialog and types a
 * word. They can record its pronunciation to a 3GP file on external storage and play it back, or
 * hear it through text-to-speech when nothing is recorded. Then they save it. Recording state is
 * tracked both by isRecorded and by the record button's label, which switches between the
 * localized start and pause texts. Saving stores the word tagged with the test name, pointing at
 * the recording only if its file exists.
 */
package galrifen.spellingbee2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import galrifen.framework.BaseActivity;
import galrifen.framework.DateUtils;
import galrifen.framework.SoundUtil;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.io.File;
import java.util.Date;

public class CreateTestActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	TextView textTitle;
	EditText editWords;
	
	Button btnRecord, btnCheck, btnConfirm ;

	String testName, path;
	SoundUtil soundRecorder;
	boolean isRecorded;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_text);
		loadControl();
		loadData();
		updateLanguage();
		showTestNameDialog();
	}

	protected void loadControl() {
		super.loadControl();
		textTitle = (TextView) findViewById(R.id.textName);
		
		editWords = (EditText) findViewById(R.id.editText);
		btnRecord = (Button) findViewById(R.id.btnRecord);
		btnCheck = (Button) findViewById(R.id.btnCheck);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		
		btnRecord.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
	}

	protected void loadData() {
		super.loadData();
		isRecorded = false;
		confirmTextToSpeechData();
		// Each word's recording uses this prefix plus the word plus ".3gp", so "cat" becomes
		// ".../spelling_cat.3gp". Recording, playback and saving all rebuild this same path from
		// the current text.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/spelling_";
		soundRecorder = new SoundUtil();
	}

	public void updateLanguage() {
		super.updateLanguage();
		textTitle.setText(LanguageConfig.loadStringValue(R.array.btn_create_test, languageId, this));
		editWords.setHint(LanguageConfig.loadStringValue(
				R.array.input_word_record, languageId, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecord:
				// Words shorter than two characters can't be recorded, and the input hint is shown
				// as the warning.
				if ((editWords.getText().toString().length() < 2)) {
					showMessage(this.getString(R.string.app_name),
							LanguageConfig.loadStringValue(
									R.array.input_word_record, languageId, this));
				} else {
					isRecorded = true;

					// A button showing the pause label means a recording is running. So this press
					// stops it and relabels the button to start; otherwise it starts a new
					// recording under the current word.
					if (btnRecord
							.getText()
							.toString()
							.equals(LanguageConfig.loadStringValue(
									R.array.btn_pause, languageId, this))) {
						soundRecorder.stopRecord();
						btnRecord.setText(LanguageConfig.loadStringValue(
								R.array.btn_start, languageId, this));
						btnCheck.setText(LanguageConfig.loadStringValue(
								R.array.btn_done, languageId, this));
					} else {
						soundRecorder
								.startRecord(path
										+ editWords.getText().toString()
										+ ".3gp");
						btnRecord.setText(LanguageConfig.loadStringValue(
								R.array.btn_pause, languageId, this));
					}
				}
			
			break;

		case R.id.btnCheck:
			
			// A running recording is stopped and the button reset before playback, so that the
			// file is complete. Without a recording, the typed word is spoken instead.
			if (isRecorded) {
				if (btnRecord
						.getText()
						.toString()
						.equals(LanguageConfig.loadStringValue(
								R.array.btn_pause, languageId, this))) {
					soundRecorder.stopRecord();
					btnRecord.setText(LanguageConfig.loadStringValue(
							R.array.btn_start, languageId, this));	
				}
				
				soundRecorder.startPlaying(path + editWords.getText().toString()
						+ ".3gp");
			} else {
				speak(editWords.getText().toString());
			}
			break;

		case R.id.btnConfirm:
			// An empty word is not saved; the hint text is shown as the message instead.
			if (editWords.getText().toString().trim().length() == 0) {
				showMessage(this.getString(R.string.app_name),
						LanguageConfig.loadStringValue(
								R.array.input_word_record, languageId, this));
				break;
			}
			// A recording still running is stopped so its file exists when saveCustomedWord checks
			// for it.
			if (isRecorded) {
				if (btnRecord
						.getText()
						.toString()
						.equals(LanguageConfig.loadStringValue(
								R.array.btn_pause, languageId, this))) {
					soundRecorder.stopRecord();
				}
			}
			// The button is reset to start in every case, so the next word begins with no
			// recording running.
			btnRecord.setText(LanguageConfig.loadStringValue(
					R.array.btn_start, languageId, this));
			saveCustomedWord();
			break;
		}
	}

	public void showTestNameDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(LanguageConfig.loadStringValue(
				R.array.input_test_name, languageId, this));

		// Set an EditText view to get user input
		final EditText editText = new EditText(this);
		// testName gets today's date in dd/MM/yyyy at once, so it has a value even if the dialog
		// is dismissed without OK. OK replaces it with whatever was typed.
		editText.setText(DateUtils.formatDate(new Date(), "dd/MM/yyyy"));
		testName = editText.getText().toString();
		alert.setView(editText);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				testName = editText.getText().toString();
			}
		});

		AlertDialog dialog = alert.create();
		dialog.show();
	}

	public void saveCustomedWord() {
		// Clearing isRecorded makes the check button speak the next word until it is recorded.
		isRecorded = false;
		SpellingWord word = new SpellingWord();
		word.setWord(editWords.getText().toString());
		word.setDifficult(Setting.IS_TEST_WORD_DIFFICULT);

		File localFile = new File(path + editWords.getText().toString()
				+ ".3gp");

		// The sound URL points at the recording only if its file was written; otherwise the
		// no-sound marker is stored.
		if (localFile.exists()) {
			word.setSound_url(path + editWords.getText().toString() + ".3gp");
		} else {
			word.setSound_url(Setting.NO_SOUND_URL);
		}

		word.setCustomed(testName);
		
		// The text was already read into the word and path above, so clearing the field here does
		// not affect the saved values.
		editWords.setText("");
		
		DBInstance.getInstance(this).saveWord(word);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking brackets the time the screen is started and stopped.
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
		// A recording still running when the screen closes is stopped, freeing the microphone.
		soundRecorder.stopRecord();
	}
}
