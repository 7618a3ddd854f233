/*
 * Runs a timed spelling round. It loads the words for the level passed in the intent, lets the
 * player hear each word and open hints, and scores correct answers. A GameInfo object drives a
 * one-second tick through runnableTime, where each tick adds the current step to the elapsed time.
 * Pause, onPause and onResume switch that step between 0 and 1. A correct check opens a dialog,
 * and closing it saves the word as passed and moves on. When time runs out, the global scores are
 * fetched and shown. Closing that dialog, or pressing Exit or Back, uploads the score, and the
 * activity finishes after the upload whenever isQuit is set.
 */
package galrifen.spellingbee2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import galrifen.framework.BaseActivity;
import galrifen.framework.SoundUtil;
import galrifen.service.BaseService;
import galrifen.service.CommonService;
import galrifen.service.GetCallService;
import galrifen.service.IFinishCallService;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.CommonUtils;
import galrifen.spellingbee2.objects.GameInfo;
import galrifen.spellingbee2.objects.Highscore;
import galrifen.spellingbee2.objects.HighscoreListAdapter;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseActivity implements OnClickListener {

	/**
	 * editText holds the player's attempt. editTextAnswer shows the revealed word, and every click
	 * in onClick hides it again.
	 */
	EditText editText, editTextAnswer;
	TextView textScore, textTimer, textOutside, textPopUpMessage, textUserName ;
	Button btnMeaning, btnUsage, btnHome, btnSpeech1, btnSpeech2, btnFavourite, btnShowAnswer, btnPause;
	ImageButton btnSpeechWord, btnCheck;
	LinearLayout liLayoutPopUp, liLayoutKeyboard, liLayoutKeyboardWrapper, liLayoutMeaning, liLayoutUsage;
	
	/**
	 * Filled by finishCallservice.onParsingData. It is cleared only when the response holds at
	 * least one entry, so an empty or unparsable response leaves the earlier contents.
	 */
	ArrayList<Highscore> globalHighScoreList;
	GameInfo gameInfo;
	/**
	 * isTestWord picks the custom list source and direct URL playback. isQuit makes both upload
	 * callbacks finish the activity.
	 */
	boolean isTestWord, isQuit;
	/**
	 * The words for this round, in database order or shuffled depending on the random-word
	 * setting. loadData reads the first entry right away, so the list is expected to hold at least
	 * one word.
	 */
	ArrayList<SpellingWord> listWord;

	/**
	 * scoreIndex starts at 1 for each word. The first hint click raises it to 2 and any later hint
	 * click to 3, and showing the answer sets it to 0. check passes it to updateGlobalScore and
	 * then resets it to 1. currentIndex only grows and stops at the last word.
	 */
	int scoreIndex, currentIndex;
	
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// loadAd finishes asynchronously, so the ad may not be loaded yet when displayInterstitial
		// runs below, and then nothing shows. onPostResume and onStop try again.
		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) findViewById(R.id.adView2);
		
		 // The banner request adds the emulator as a test device, while the interstitial uses the
		 // plain request built above.
		 AdRequest adRequest2 = new
				 AdRequest.Builder()
				 .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				 .build();
		
		adView.loadAd(adRequest2);
		interstitialAd.loadAd(adRequest);
		displayInterstitial();
		// loadControl must run first because loadData writes to the views it binds. loadData
		// creates gameInfo, which updateLanguage and the lifecycle methods read.
		loadControl();
		loadData();
		confirmTextToSpeechData();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Step 0 freezes the elapsed time while runnableTime keeps posting itself. onResume
		// restores step 1 only when gameInfo is counting, so a game paused with btnPause stays
		// paused.
		gameInfo.setStep(0);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(gameInfo.isCounting())
			gameInfo.setStep(1);
	}

	protected void onPostResume() {
		super.onPostResume();
		displayInterstitial();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);

		displayInterstitial();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown posts itself every second, so it is removed when the game closes.
		gameInfo.removeCallbacks(runnableTime);
	}

	public void displayInterstitial() {

		// If the interstitial ad is loaded, display it.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	@Override
	protected void loadControl() {
		super.loadControl();

		editText = (EditText) findViewById(R.id.editText);
		editTextAnswer = (EditText) findViewById(R.id.editTextAnswer);
		textScore = (TextView) findViewById(R.id.textScore);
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
		textUserName = (TextView) findViewById(R.id.Problem_no);

		// Shows the stored global player name, the same value uploadScore sends as the player
		// name.
		textUserName.setText(Setting.load(Setting.KEY_USER_NAME_GLOBAL, getBaseContext()));
		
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
		
		// When the device keyboard is off, an on-screen keyboard is built from the current
		// language's letters and types into editText. A null key listener stops key input into the
		// field, so tapping it opens the custom keyboard through onClick, and tapping textOutside
		// closes it.
		if (!Setting.loadBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, this)) {
			createKeyboard(liLayoutKeyboard, LanguageConfig.loadStringValue(R.array.keyboard_letter, languageId, this), editText);
			editText.setOnClickListener(this);
			editText.setKeyListener(null);
			textOutside.setOnClickListener(this);
		}
		// Exit goes through onClick, which sets isQuit and uploads the score.
		btnExit.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		super.loadData();
		isQuit = false;
		globalHighScoreList = new ArrayList<Highscore>();
		Intent intent = getIntent();
		currentIndex = 0;
		// A fresh game starts with no hints used, so a correct first answer passes 1 to
		// updateGlobalScore.
		scoreIndex = 1;
		String levelStr = intent.getStringExtra("level");
		isTestWord = intent.getBooleanExtra(Setting.IS_TEST_WORD_DIFFICULT, false);

		DBInstance db = DBInstance.getInstance(this);
		// Test words come from a custom list named by the level extra. Their meaning, usage and
		// speech buttons are hidden, so only the word sound and the answer are available.
		if (isTestWord) {
			if (Setting.loadBooleanData(Setting.KEY_SHOW_RANDOM_WORD, this))
				listWord = new ArrayList<SpellingWord>(
						CommonUtils.getRandomList(db.getCustomListByName(levelStr, false)));
			else
				listWord = new ArrayList<SpellingWord>(db
						.getCustomListByName(levelStr, false));
			btnUsage.setVisibility(View.GONE);
			btnMeaning.setVisibility(View.GONE);
			btnSpeech1.setVisibility(View.GONE);
			btnSpeech2.setVisibility(View.GONE);
		} else {

			if (Setting.loadBooleanData(Setting.KEY_SHOW_RANDOM_WORD, this))
				listWord = new ArrayList<SpellingWord>(
						CommonUtils.getRandomList(db.getWordListByLevel(levelStr, false)));
			else
				listWord = new ArrayList<SpellingWord>(db
						.getWordListByLevel(levelStr, false));

		}
		// The label matches the 60 passed to GameInfo. The first tick runs one second later and
		// then replaces this text.
		textTimer.setText("01:00");
		gameInfo = new GameInfo(60, this);
		gameInfo.postDelayed(runnableTime, 1000);
		// Blue marks a word already saved as a favourite, black one that is not. goToNextWord
		// repeats this for each later word.
		if (listWord.get(currentIndex).isFavourite())
			btnFavourite
					.setTextColor(getResources().getColor(R.color.blue));
		else
			btnFavourite.setTextColor(getResources()
					.getColor(R.color.black));
		updateLanguage();
	}
	
	/**
	 * Reads gameInfo's score, so it must run after gameInfo is created in loadData.
	 */
	public void updateLanguage() {
		super.updateLanguage();
		textPopUpMessage.setText(LanguageConfig.loadStringValue(R.array.right_word_message, languageId, this));
		btnMeaning.setText(LanguageConfig.loadStringValue(R.array.meaning, languageId, this));	
		btnUsage.setText(LanguageConfig.loadStringValue(R.array.usage, languageId, this));	
		textScore.setText(LanguageConfig.loadStringValue(R.array.your_score, languageId, this) + " " +
				String.valueOf(gameInfo.getGlobalScore()));
	}

	@Override
	public void onClick(View v) {
		// Any click hides the revealed answer, so it stays only until the next tap.
		editTextAnswer.setVisibility(View.INVISIBLE);
		switch (v.getId()) {

			case R.id.editText :
				 showKeyboard();
				break;

			case R.id.btnCheck :
				check(editText.getText().toString());
				break;
	
			case R.id.btnExit :
				isQuit = true;
				uploadScore();
				break;
				
			case R.id.btnHome:
				Intent intent = new Intent(this, MainActivity.class);
				// clears the activities above MainActivity if it is already
				// in the task
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
				
			case R.id.btnSpeechWord:
				// The sound is chosen in order. NO_SOUND_URL uses text to speech. Test words play
				// their URL through SoundUtil. Otherwise the URL is looked up as a resource name,
				// and a result of 0 falls back to speaking the word. The same choice runs when the
				// next word is reached.
				if (listWord.get(currentIndex).getSound_url().equals(Setting.NO_SOUND_URL)) {
					speak(listWord.get(currentIndex).getWord());
				} else if (isTestWord) {
	
					SoundUtil soundUtils = new SoundUtil();
					soundUtils.startPlaying(listWord.get(currentIndex).getSound_url());
				} else  {
					System.out.println("name is " + getResourceIdFromString(listWord.get(currentIndex).getSound_url()));
					if (getResourceIdFromString(listWord.get(currentIndex).getSound_url()) == 0) {
						speak(listWord.get(currentIndex).getWord());
					} else 
						startMediaPlayer(getResourceIdFromString(listWord.get(currentIndex).getSound_url()), false);
				}
				break;
				
			case R.id.btnFavourite:
				addToFavourite(listWord.get(currentIndex));
				break;
	
			case R.id.btnPause:
				closeKeyboard();
				// Step 0 means paused, so a press resumes at step 1 and relabels the button Pause.
				// The counting flag toggles with it, and onResume reads that flag.
				if (gameInfo.getStep() == 0) {
					btnPause.setText(LanguageConfig.loadStringValue(R.array.btn_pause, languageId, this));
					gameInfo.setStep(1);
				} else {
					btnPause.setText(LanguageConfig.loadStringValue(R.array.btn_start, languageId, this));
					gameInfo.setStep(0);
				}
				gameInfo.setCounting(!gameInfo.isCounting());
				break;
			
			// Setting 0 after the answer is shown keeps it at 0 through later hint clicks, until a
			// correct check resets it to 1.
			case R.id.btnShowAnswer:
				showAnswer();
				scoreIndex = 0;
				break;
				
			case R.id.btnSpeech1:
				// The "+++" markers are stripped before any meaning or usage text is spoken or
				// shown.
				speak(listWord.get(currentIndex).getMeaning().replace("+++", ""));
				break;
			
			case R.id.btnMeaning:
				btnMeaning.setTypeface(null, Typeface.NORMAL);
				btnMeaning.setText(listWord.get(currentIndex).getMeaning().replace("+++", ""));
				// Both hint buttons share this counter, and repeat clicks count too. Meaning then
				// usage gives 1 to 2 to 3, as does clicking Meaning twice. A value of 0 or 3 is
				// left as is.
				if(scoreIndex == 1)
					scoreIndex = 2;
				else if (scoreIndex == 2)
					scoreIndex = 3;
				break;
				
			case R.id.btnSpeech2:
				speak(listWord.get(currentIndex).getUsage().replace("+++", ""));
				break;
				
			case R.id.btnUsage:
				btnUsage.setTypeface(null, Typeface.NORMAL);
				// The word is replaced with blanks in the usage sentence so the hint does not give
				// away the spelling, whatever its capitals.
				btnUsage.setText(listWord.get(currentIndex).getUsage().replace("+++", "").replaceAll("(?i)" + Pattern.quote(listWord.get(currentIndex).getWord()), "______"));
				if(scoreIndex == 1)
					scoreIndex = 2;
				else if (scoreIndex == 2)
					scoreIndex = 3;
				break;
				
			case R.id.textOutSideKeyboard :
				closeKeyboard();
				break;
		}
	}
	
	// Shows the on-screen keyboard in place of the meaning and usage hints
	public void showKeyboard() {

		liLayoutMeaning.setVisibility(View.GONE);
		liLayoutUsage.setVisibility(View.GONE);
		liLayoutKeyboardWrapper.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reverses showKeyboard, bringing back the hint rows and hiding the custom keyboard.
	 */
	public void closeKeyboard() {
		liLayoutMeaning.setVisibility(View.VISIBLE);
		liLayoutUsage.setVisibility(View.VISIBLE);
		liLayoutKeyboardWrapper.setVisibility(View.GONE);
	}
	
	/**
	 * Only sets the flag. Tapping again saves the word once more without change, and nothing here
	 * clears a favourite.
	 */
	public void addToFavourite(SpellingWord word) {
		word.setFavourite(true);
		DBInstance db = DBInstance.getInstance(this);
		db.saveWord(word);
		btnFavourite.setTextColor(getResources().getColor(R.color.blue));
	}
	
	public void check(String word) {
		// Both sides are lowercased, so case never counts. On a miss the input is cleared but
		// scoreIndex is kept, so hints already used still lower the score of the eventual correct
		// answer.
		if (word.toLowerCase()
				.equals(listWord.get(currentIndex).getWord().toLowerCase())) {
			
			gameInfo.updateGlobalScore(scoreIndex);
			// Reset here so the next word starts with no hint penalty.
			scoreIndex = 1;
			textScore.setText(LanguageConfig.loadStringValue(R.array.your_score, languageId, this) + " " + String.valueOf(gameInfo.getGlobalScore()));
			showRightWordPopUp();
		} else {
			Toast.makeText(this, "Wrong Word", Toast.LENGTH_SHORT).show();
			editText.setText("");
		}
	}
	
	/**
	 * The hint buttons were overwritten with text in a normal typeface, so the bold localized
	 * labels are restored for the new word.
	 */
	public void goToNextWord() {
		editText.setText("");
		btnMeaning.setTypeface(null, Typeface.BOLD);
		btnUsage.setTypeface(null, Typeface.BOLD);
		btnMeaning.setText(LanguageConfig.loadStringValue(R.array.meaning, languageId, this));
		btnUsage.setText(LanguageConfig.loadStringValue(R.array.usage, languageId, this));
		if (listWord.get(currentIndex).isFavourite())
			btnFavourite
					.setTextColor(getResources().getColor(R.color.blue));
		else
			btnFavourite.setTextColor(getResources()
					.getColor(R.color.black));
	}
	
	public void showAnswer() {
		editTextAnswer.setText(listWord.get(currentIndex).getWord());
		editTextAnswer.setVisibility(View.VISIBLE);
	}
	
	public void showRightWordPopUp() {		
		
		// Meaning and usage are passed through Html.fromHtml, so any markup in the stored text is
		// rendered rather than shown literally.
		final Dialog rightDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.right_word_dialog, null);

		TextView textContent1 = (TextView) view.findViewById(R.id.textContent1);
		TextView textContent2 = (TextView) view.findViewById(R.id.textContent2);

		Button btnClose = (Button) view.findViewById(R.id.btnClose);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				rightDialog.dismiss();
			}
		});
		
		
		textContent1.setText(Html.fromHtml(listWord.get(currentIndex).getWord() + 
						"<br/><strong>Meaning: </strong>" + 
						listWord.get(currentIndex).getMeaning().replace("+++", "")));
		
		textContent2.setText(Html.fromHtml("<strong>Usage: </strong>" + listWord.get(currentIndex).getUsage().replace("+++", "")));
		
		rightDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				
				// The close button and any other dismissal both run this, so closing the dialog
				// any way saves and advances.
				gameInfo.resetTime();
				
				SpellingWord item = listWord.get(currentIndex);
				// The word is saved as passed before currentIndex moves, so the saved word is the
				// one just answered.
				item.setPassed(true);
				DBInstance db = DBInstance.getInstance(GameActivity.this);
				db.saveWord(item);
				
				// The index stays at the last position when the list runs out. A completion
				// message is shown instead of advancing, and Check is turned off so the last word
				// is not scored again.
				if (currentIndex < listWord.size() - 1) {
					currentIndex++;
					goToNextWord();
					// The new word plays at once, using the same sound choice as btnSpeechWord.
					if (listWord.get(currentIndex).getSound_url().equals(Setting.NO_SOUND_URL)) {
						speak(listWord.get(currentIndex).getWord());
					} else if (isTestWord) {
		
						SoundUtil soundUtils = new SoundUtil();
						soundUtils.startPlaying(listWord.get(currentIndex).getSound_url());
					} else  {
						System.out.println("name is " + getResourceIdFromString(listWord.get(currentIndex).getSound_url()));
						if (getResourceIdFromString(listWord.get(currentIndex).getSound_url()) == 0) {
							speak(listWord.get(currentIndex).getWord());
						} else 
							startMediaPlayer(getResourceIdFromString(listWord.get(currentIndex).getSound_url()), false);
					}
					
				}
				else {
					btnCheck.setEnabled(false);
					showMessage(LanguageConfig.loadStringValue(R.array.your_score, languageId, GameActivity.this) + String.valueOf(gameInfo.getGlobalScore()),
							LanguageConfig.loadStringValue(R.array.complete_all_words, languageId, GameActivity.this));
				}
			}
		});

		rightDialog.setContentView(view);
		rightDialog.show();

	}

	/**
	 * Back is checked against the keyboard setting first, because the keyboard wrapper is only
	 * used when the device keyboard is off. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the custom keyboard open, Back only closes that keyboard. Otherwise Back marks the
		// game as quitting and uploads the score.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !Setting.loadBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, this)
				&& liLayoutKeyboardWrapper.getVisibility() == View.VISIBLE) {
			closeKeyboard();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			isQuit = true;
			uploadScore();

		}
		return false;
	}


	/**
	 * Raw text of the latest service response. Both onParsingData callbacks write it, and the
	 * upload callback tests it.
	 */
	String result;

	/**
	 * While elapsed is below the limit, the remaining time is shown, the step is added and the
	 * tick is posted again. With a limit of 60 and step 1, the 61st tick finds elapsed at 60 and
	 * runs the else branch once without reposting, so ticking stops. While paused, elapsed stays
	 * the same and the tick keeps reposting.
	 */
	Runnable runnableTime = new Runnable() {

		@Override
		public void run() {
			if (gameInfo.getProcessTime() < gameInfo.getLimitTime()) {
				textTimer.setText(gameInfo.getRemainingTimeText());
					
				gameInfo.setProcessTime(gameInfo.getProcessTime()
								+ gameInfo.getStep());
				gameInfo.postDelayed(runnableTime, 1000);
			} else {
				// Only the online branch leads to the leaderboard and, through its dialog, to the
				// upload. The offline message uploads nothing.
				if (checkInternetConnection(GameActivity.this)) {
					checkLeaderBoard();
					
				} else 
					showMessage(getString(R.string.app_name), "The Time is out");
			}
		}
	};

	/**
	 * The progress bar and callback are set before startTask runs the call. Results come back
	 * through finishCallservice, which closes the bar.
	 */
	public void checkLeaderBoard() {
		showProgressBar();
		final CommonService commonService = new CommonService();
		commonService.setFinishCallService(finishCallservice);

		startTask(new Runnable() {

			@Override
			public void run() {
				commonService.setCallService(new GetCallService());
				commonService.setFunctionName(CommonService.GETLISTSCORE);

				commonService.callService();
			}
		});

	}

	IFinishCallService finishCallservice = new IFinishCallService() {

		@Override
		public void onFinishCallService(BaseService services) {
			closeProgressBar();
			// An empty list covers both a failed parse and a server with no scores, and both show
			// the same failure toast.
			if (globalHighScoreList.size() > 0) {
				showHighScoreDialog();
				// Closing the dialog triggers the score upload, and the game closes once it is
				// done.
				isQuit = true;
			} else
				Toast.makeText(GameActivity.this, "Load Global High Score failed",
						Toast.LENGTH_LONG).show();
		}

		@Override
		public void onErrorConnecting(BaseService services,
				String errorMessage) {
			closeProgressBar();
			Toast.makeText(GameActivity.this, "Load Global High Score error",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onParsingData(BaseService services) {
			// The response must be a JSON array of objects, each with scoreId, time, score, player
			// name and device id. A JSONException stops the loop with the entries added so far
			// kept. A non-array response leaves the list unchanged.
			result = CommonUtils.convertStreamToString(services.getContent());
			try {

				JSONArray jArray = new JSONArray(result);
				if (jArray.length() > 0) {
					globalHighScoreList.clear();

					for (int i = 0; i < jArray.length(); i++) {
						Highscore temp = new Highscore();
						JSONObject jObject = jArray.getJSONObject(i);
						temp.setScoreId(jObject.getString("scoreId"));
						temp.setTime(jObject.getString("time"));
						temp.setScore(jObject.getString(CommonService.PARAM_SCORE));
						temp.setPlayerName(jObject
								.getString(CommonService.PARAM_PLAYERNAME));
						temp.setDeviceId(jObject
								.getString(CommonService.PARAM_DEVICEID));
						globalHighScoreList.add(temp);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shows the final score next to the global list. The adapter also gets this device's Android
	 * ID.
	 */
	public void showHighScoreDialog() {

		final Dialog highScoreDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.highscore_dialog_menu, null);

		ListView listGlobal = (ListView) view
				.findViewById(R.id.listViewGlobalHighscore);
		
		Button btnQuit = (Button) view.findViewById(R.id.btnQuit);
		TextView textScore = (TextView) view.findViewById(R.id.textScore);
		
		textScore.setText(String.valueOf(gameInfo.getGlobalScore()));

		HighscoreListAdapter adapter = new HighscoreListAdapter(
				globalHighScoreList, this, getAndroidId());

		listGlobal.setAdapter(adapter);

		btnQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				highScoreDialog.dismiss();
			}
		});

		
		// Any dismissal, not only the Quit button, uploads the score, and isQuit was set by
		// finishCallservice.
		highScoreDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				uploadScore();
			}
		});
		
		
		TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
		TextView textGlobalHighscore = (TextView) view
				.findViewById(R.id.textGlobalHighscore);
		TextView textDevicelHighscore = (TextView) view
				.findViewById(R.id.textDevicelHighscore);
		
		
		textTitle.setText(LanguageConfig.loadStringValue(R.array.game_over, languageId, this));
		textGlobalHighscore.setText(LanguageConfig.loadStringValue(R.array.global_highscore, languageId, this));
		textDevicelHighscore.setText(LanguageConfig.loadStringValue(R.array.device_highscore, languageId, this));
		btnQuit.setText(LanguageConfig.loadStringValue(R.array.btn_close, languageId, this));
		highScoreDialog.setContentView(view);
		highScoreDialog.show();

	}
	
	/**
	 * Sends the score, stored player name and Android ID through the INSERTSCORE function.
	 * finishCallserviceUploadScore handles the outcome.
	 */
	public void uploadScore() {
		showProgressBar(this, "Uploading your score to the world");
		final CommonService commonService = new CommonService();
		commonService.setFinishCallService(finishCallserviceUploadScore);

		startTask(new Runnable() {

			@Override
			public void run() {
				commonService.setCallService(new GetCallService());
				commonService.setFunctionName(CommonService.INSERTSCORE);
				commonService.addParams(CommonService.PARAM_SCORE,
						String.valueOf(gameInfo.getGlobalScore()));
				commonService
						.addParams(
								CommonService.PARAM_PLAYERNAME,
								Setting.load(Setting.KEY_USER_NAME_GLOBAL,
										GameActivity.this));
				commonService.addParams(CommonService.PARAM_DEVICEID,
						getAndroidId());
				
				commonService.callService();
			}
		});

	}
	
	IFinishCallService finishCallserviceUploadScore = new IFinishCallService() {

		@Override
		public void onFinishCallService(BaseService services) {
			closeProgressBar();
			// Success is judged by substrings rather than parsed JSON. A response such as
			// {"resultCode":1} passes, and one that lacks the word resultCode fails.
			if (result.contains("resultCode") && result.contains("1"))
				Toast.makeText(GameActivity.this, "Upload Complete",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(GameActivity.this, "Upload failed",
						Toast.LENGTH_LONG).show();
			// Only Exit, Back and the leaderboard path set isQuit. An upload without it keeps the
			// game open.
			if(isQuit)
				finish();
		}

		@Override
		public void onErrorConnecting(BaseService services,
				String errorMessage) {
			closeProgressBar();
			Toast.makeText(GameActivity.this, "Upload failed",
					Toast.LENGTH_LONG).show();
			// The quit paths finish even when the upload fails, so the player is not kept in the
			// game.
			if(isQuit)
				finish();
		}

		@Override
		public void onParsingData(BaseService services) {
			// Only the raw text is stored, and onFinishCallService reads it next.
			result = CommonUtils.convertStreamToString(services.getContent());
		}
	};


	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

}
