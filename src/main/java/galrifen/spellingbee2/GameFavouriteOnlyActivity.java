/*
 * Runs a timed spelling game over the words marked as favourite, loaded once from the database in
 * loadData and shuffled when the random-word setting is on. currentIndex walks the list as answers
 * are checked, while scoreIndex holds the score tier for the current word: hints raise it, showing
 * the answer drops it, and check passes it to GameInfo and then resets it. A runnable that reposts
 * itself each second adds GameInfo's step to its process time, so a step of 0 (on pause or from
 * the Pause button) freezes the clock and a step of 1 lets it run. loadControl must run before
 * loadData, since loadData writes to views that loadControl looks up.
 */
package galrifen.spellingbee2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import galrifen.framework.BaseActivity;
import galrifen.framework.SoundUtil;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.CommonUtils;
import galrifen.spellingbee2.objects.GameInfo;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class GameFavouriteOnlyActivity extends BaseActivity implements View.OnClickListener  {

	
	Button btnPause, btnShowAnswer, btnSpeech1, btnMeaning, btnSpeech2, btnUsage;
	Button btnHome, btnFavourite;
	ImageButton btnSpeechWord, btnCheck;
	TextView textName, textTimer, textScore, textPopUpMessage, textOutside;
	
	LinearLayout liLayoutMeaning, liLayoutUsage;

	
	LinearLayout liLayoutKeyboard, liLayoutKeyboardWrapper;
	EditText editText, editTextAnswer;
	
	LinearLayout liLayoutPopUp;
	

	
	GameInfo gameInfo;
	
	/**
	 * currentIndex is the position in listWord of the word being played; scoreIndex starts at 1
	 * for each word, hints raise it up to 3, and showing the answer sets it to 0.
	 */
	int currentIndex, scoreIndex;
	
	/**
	 * Filled once in loadData; passed words are never removed, so currentIndex alone marks
	 * progress through it.
	 */
	ArrayList<SpellingWord> listWord;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		
		// Views must be bound first, because loadData sets the timer text and the favourite button
		// colour.
		loadControl();
		loadData();
		confirmTextToSpeechData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With step 0, each tick adds nothing to the process time, so the clock stands still while
		// the screen is hidden.
		gameInfo.setStep(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Pause button flips isCounting together with the step, so a game the player paused
		// there stays paused when the screen comes back.
		if (gameInfo.isCounting()) gameInfo.setStep(1);
	}

	@Override
	protected void loadControl() {
		super.loadControl();

		editText = (EditText) findViewById(R.id.editText);
		editTextAnswer = (EditText) findViewById(R.id.editTextAnswer);
		textScore = (TextView) findViewById(R.id.textScore);
		textName = (TextView) findViewById(R.id.textName);
		textTimer = (TextView) findViewById(R.id.textTimer);
		btnMeaning = (Button) findViewById(R.id.btnMeaning);
		btnUsage = (Button) findViewById(R.id.btnUsage);
		textPopUpMessage = (TextView) findViewById(R.id.textPopUpMessage);
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnSpeech1 = (Button) findViewById(R.id.btnSpeech1);
		btnSpeech2 = (Button) findViewById(R.id.btnSpeech2);
		btnSpeechWord = (ImageButton) findViewById(R.id.btnSpeechWord);
		btnFavourite = (Button) findViewById(R.id.btnFavourite);
		btnCheck = (ImageButton) findViewById(R.id.btnCheck);
		btnShowAnswer = (Button) findViewById(R.id.btnShowAnswer);
		btnPause = (Button) findViewById(R.id.btnPause);
		
		liLayoutPopUp = (LinearLayout) findViewById(R.id.liLayoutPopUp);
		liLayoutKeyboard = (LinearLayout) findViewById(R.id.liLayoutKeyboard);
		liLayoutKeyboardWrapper = (LinearLayout) findViewById(R.id.liLayoutKeyboarWrapper);
		liLayoutMeaning = (LinearLayout) findViewById(R.id.liLayoutMeaning);
		liLayoutUsage = (LinearLayout) findViewById(R.id.liLayoutUsage);
		
		textOutside = (TextView) findViewById(R.id.textOutSideKeyboard);
		
		btnHome.setOnClickListener(this);
		btnSpeech1.setOnClickListener(this);
		btnSpeech2.setOnClickListener(this);
		btnSpeechWord.setOnClickListener(this);
		btnFavourite.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		btnShowAnswer.setOnClickListener(this);
		btnMeaning.setOnClickListener(this);
		btnUsage.setOnClickListener(this);
		btnPause.setOnClickListener(this);

		// Called here because it writes text into the views that were just found.
		updateLanguage();
		
		// With the in-app keyboard, the language's letter set is built into liLayoutKeyboard and
		// types into editText. Clearing the key listener stops system key input, a tap on editText
		// opens the panel and a tap on textOutside closes it.
		if (Setting.loadBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, this) == false) { // use own keyboard
			createKeyboard(liLayoutKeyboard, LanguageConfig.loadStringValue(R.array.keyboard_letter, languageId, this), editText);
			editText.setOnClickListener(this);
			editText.setKeyListener(null);
			textOutside.setOnClickListener(this);
		}
		
	}

	@Override
	protected void loadData() {
		super.loadData();
		currentIndex = 0;
		scoreIndex = 1;
		
		DBInstance db = DBInstance.getInstance(this);
		
		// Both branches build a new ArrayList, so listWord is a separate list object from the one
		// the database call returned.
		if (Setting.loadBooleanData(Setting.KEY_SHOW_RANDOM_WORD, this)) {
			listWord = new ArrayList<SpellingWord>(CommonUtils.getRandomList(db.getFavouriteList()));
		} else {
			listWord = new ArrayList<SpellingWord>(db.getFavouriteList());
		}
		
		// The label shows 01:00 until the first tick replaces it with the remaining time one
		// second later.
		textTimer.setText("01:00");
		gameInfo = new GameInfo(60, this);
		gameInfo.postDelayed(runnableTime, 1000);
		
		// With no favourite word to play, the screen says so and closes.
		if (listWord.isEmpty()) {
			Toast.makeText(this, "No favourite words", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Blue marks a favourite and black a word that is not one; goToNextWord applies the same
		// rule to each later word.
		if (listWord.get(currentIndex).isFavourite()) {
			btnFavourite.setTextColor(getResources().getColor(R.color.blue));
		} else {
			btnFavourite.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	@Override
	public void updateLanguage() {
		super.updateLanguage();
		
		textName.setText(LanguageConfig.loadStringValue(R.array.game_screen, languageId, this));
		textPopUpMessage.setText(LanguageConfig.loadStringValue(R.array.right_word_message, languageId, this));
		btnMeaning.setText(LanguageConfig.loadStringValue(R.array.meaning, languageId, this));
		btnUsage.setText(LanguageConfig.loadStringValue(R.array.usage, languageId, this));
		
		// The score label is written as 0 here; check rewrites it with the real total after each
		// right answer.
		textScore.setText(LanguageConfig.loadStringValue(R.array.your_score, languageId, this) + " 0");
	}
	
	Runnable runnableTime = new Runnable() {

		@Override
		public void run() {
			// While the process time is below the limit, show the remaining time and add the step.
			// With step 1 the process time goes 0, 1, 2 and so on, once a second; with step 0 it
			// stays put, and the runnable keeps polling every second.
			if (gameInfo.getProcessTime() < gameInfo.getLimitTime()) {
				textTimer.setText(gameInfo.getRemainingTimeText());
				
				gameInfo.setProcessTime(gameInfo.getProcessTime() + gameInfo.getStep());
				gameInfo.postDelayed(runnableTime, 1000);
			} else {
				// At the limit the runnable is not posted again, so the countdown ends with the
				// message and the screen closes.
				showMessage(getString(R.string.app_name), "The Time is out");
				finish();
			}
		}
		
	};
	
	/**
	 * Lists, by name, the words that getWordListByLevel returns for the given level with the false
	 * flag. Tapping an item runs an empty handler.
	 */
	public void showListWordDialog(String level) {
		// list word name
		DBInstance db = DBInstance.getInstance(this);
		ArrayList<SpellingWord> list = new ArrayList<SpellingWord>(db.getWordListByLevel(level, false));
		String[] listWordName = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			listWordName[i] = list.get(i).getWord();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(listWordName, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}	
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	

	@Override
	public void onClick(View v) {
		// Every handled click hides the revealed answer, so the answer shown by Show Answer stays
		// visible only until the next tap.
		editTextAnswer.setVisibility(View.INVISIBLE);
		switch(v.getId()) {
		// This case only fires with the in-app keyboard, since the click listener on editText is
		// set only in that mode.
		case R.id.editText:
			showKeyboard();
			break;
		case R.id.btnCheck:
			check(editText.getText().toString());
			break;
		case R.id.btnHome:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes any screens above an existing MainActivity instead of stacking a
			// new copy on top of them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.btnSpeechWord:
			// A word without a sound is spoken with text to speech. If the sound name gives no
			// resource id (0), it is played as a file; otherwise the bundled resource is played.
			if (listWord.get(currentIndex).getSound_url().equals(Setting.NO_SOUND_URL)) {
				speak(listWord.get(currentIndex).getWord());
			} else if (getResourceIdFromString(listWord.get(currentIndex).getSound_url()) == 0) {
				// A custom test word's sound is the file recorded for it, not a bundled resource.
				new SoundUtil().startPlaying(listWord.get(currentIndex).getSound_url());
			} else {
				startMediaPlayer(getResourceIdFromString(listWord.get(currentIndex).getSound_url()), false);
			}
			break;
		case R.id.btnFavourite:
			// Always marks the word; this button never unmarks one.
			addToFavourite(listWord.get(currentIndex));
			break;

		case R.id.btnPause:
			closeKeyboard();
			// A step of 0 means the game is paused: the label then becomes Pause and the clock
			// runs. Otherwise the label becomes Start and the clock stops.
			if (gameInfo.getStep() == 0) {
				btnPause.setText(LanguageConfig.loadStringValue(R.array.btn_pause, languageId, this));
				gameInfo.setStep(1);
			} else {
				btnPause.setText(LanguageConfig.loadStringValue(R.array.btn_start, languageId, this));
				gameInfo.setStep(0);
			}
			gameInfo.setCounting(!gameInfo.isCounting());
			
			break;
		case R.id.btnShowAnswer:
			showAnswer();
			// Revealing the answer drops the tier to 0 for this word, and that tier is what check
			// passes to updateGlobalScore. A right answer resets it to 1 for the next word.
			scoreIndex = 0;
			break;
		case R.id.btnSpeech1:
			speak(listWord.get(currentIndex).getMeaning());
			break;
		case R.id.btnMeaning:
			// Each press raises the tier one step, from 1 to 2 or from 2 to 3. A tier of 3, or 0
			// after the answer was shown, stays as it is. Opening meaning and then usage, or
			// pressing meaning twice, takes a fresh word from 1 to 3.
			btnMeaning.setText(listWord.get(currentIndex).getMeaning());
			if (scoreIndex == 1) scoreIndex = 2;
			else if (scoreIndex == 2) scoreIndex = 3;
			break;
		case R.id.btnSpeech2:
			speak(listWord.get(currentIndex).getUsage());
			break;
		case R.id.btnUsage:
			// The word is blanked out of the usage text, whatever its capitals.
			btnUsage.setText(listWord.get(currentIndex).getUsage().replaceAll("(?i)" + Pattern.quote(listWord.get(currentIndex).getWord()), "______"));
			if (scoreIndex == 1) scoreIndex = 2;
			else if (scoreIndex == 2) scoreIndex = 3;
			break;

		case R.id.textOutSideKeyboard:
			closeKeyboard();
			break;
		}
	}
	
	public void showKeyboard() {
		// The keyboard panel takes the place of the meaning and usage rows; closeKeyboard swaps
		// them back.
		liLayoutMeaning.setVisibility(View.GONE);
		liLayoutUsage.setVisibility(View.GONE);
		liLayoutKeyboardWrapper.setVisibility(View.VISIBLE);
	}
	
	public void closeKeyboard() {
		liLayoutMeaning.setVisibility(View.VISIBLE);
		liLayoutUsage.setVisibility(View.VISIBLE);
		liLayoutKeyboardWrapper.setVisibility(View.GONE);
	}
	
	public void addToFavourite(SpellingWord word) {
		// The changed word is written back to the database at once, and the button turns blue to
		// match.
		word.setFavourite(true);
		DBInstance db = DBInstance.getInstance(this);
		db.saveWord(word);
		btnFavourite.setTextColor(getResources().getColor(R.color.blue));
	}
	
	public void check(String word) {
		// Both sides are lowercased, so "Apple" matches "apple". The whole text is compared, so
		// extra spaces make the answer wrong.
		if (word.toLowerCase().equals(listWord.get(currentIndex).getWord().toLowerCase())) {
			showRightWordPopUp();
			
			SpellingWord item = listWord.get(currentIndex);
			
			// The passed flag is saved to the database together with the word a few steps below.
			item.setPassed(true);
			
			gameInfo.updateGlobalScore(scoreIndex);
			// The tier goes back to 1 for the next word.
			scoreIndex = 1;
			
			textScore.setText(LanguageConfig.loadStringValue(R.array.your_score, languageId, this) + " " + String.valueOf(gameInfo.getGlobalScore()));
			
			DBInstance.getInstance(this).saveWord(item);
			
			// On the last word the index stays where it is, the completion message is shown and
			// Check is turned off, so the same word is not scored again.
			if (currentIndex < listWord.size() - 1) {
				currentIndex++;
				// goToNextWord reads listWord at currentIndex, so the index has to be advanced
				// before the call.
				goToNextWord();
			} else {
				btnCheck.setEnabled(false);
				showMessage(LanguageConfig.loadStringValue(R.array.your_score, languageId, this) + String.valueOf(gameInfo.getGlobalScore()), LanguageConfig.loadStringValue(R.array.complete_all_words, languageId, this));
			}
		} else {
			Toast.makeText(this, "Wrong Word", Toast.LENGTH_SHORT).show();
			// A wrong answer only clears the input; the word, the index and the score tier stay as
			// they were.
			editText.setText("");
		}
	}

	public void goToNextWord() {
		editText.setText("");
		// Puts the hint buttons back to their labels so the new word's meaning and usage stay
		// hidden until asked for.
		btnMeaning.setText(LanguageConfig.loadStringValue(R.array.meaning, languageId, this));
		btnUsage.setText(LanguageConfig.loadStringValue(R.array.usage, languageId, this));
		
		if (listWord.get(currentIndex).isFavourite()) {
			btnFavourite.setTextColor(getResources().getColor(R.color.blue));
		} else {
			btnFavourite.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	public void showAnswer() {
		// The answer goes into its own field, so the player's typed text in editText is left
		// unchanged.
		editTextAnswer.setText(listWord.get(currentIndex).getWord());
		editTextAnswer.setVisibility(View.VISIBLE);
	}
	
	public void showRightWordPopUp() {
		liLayoutPopUp.setVisibility(View.VISIBLE);
		Runnable runnablePopUp = new Runnable() {

			@Override
			public void run() {
				liLayoutPopUp.setVisibility(View.GONE);
			}
		};
		
		// The handler posts to the thread that calls this method and hides the pop-up 1000 ms
		// later. Each right answer schedules its own hide.
		Handler handler = new Handler();
		handler.postDelayed(runnablePopUp, 1000);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the in-app keyboard is open, Back only closes it and returns false; otherwise
			// it goes back to the previous screen.
			if (Setting.loadBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, this) == false // use own keyboard
					&& liLayoutKeyboardWrapper.getVisibility() == View.VISIBLE) {
				closeKeyboard();
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
	
		}
		return flag;
	}

	@Override
	public void onStart() {
		super.onStart();
		// EasyTracker is started and stopped in the matching onStart and onStop calls, so the
		// Analytics screen view covers the time the screen is visible.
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
		// The countdown posts itself every second, so it is removed when the game closes.
		gameInfo.removeCallbacks(runnableTime);
	}

}
