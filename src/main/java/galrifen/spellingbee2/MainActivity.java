/*
 * Main menu screen of the spelling game. onCreate builds the name dialog, wires every menu button
 * to this activity's onClick, copies the highest level id from the database into settings, and
 * asks for a player name when none is stored. The high score button starts a CommonService request
 * through startTask. finishCallservice then parses the JSON reply into globalHighScoreList and
 * shows a full-screen list or a toast. EasyTracker is started and stopped with the activity
 * lifecycle, and CopyFile writes a named raw resource out as an mp3 file.
 */
package galrifen.spellingbee2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import galrifen.framework.BaseActivity;
import galrifen.service.BaseService;
import galrifen.service.CommonService;
import galrifen.service.GetCallService;
import galrifen.service.IFinishCallService;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.CommonUtils;
import galrifen.spellingbee2.objects.Highscore;
import galrifen.spellingbee2.objects.HighscoreListAdapter;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves all menu buttons; onClick tells them apart by view id.
 */
public class MainActivity extends BaseActivity implements OnClickListener{
	Button btnStart;
	ImageButton btnSetting, btnHighScore,rate;
	/**
	 * globalHighScoreList is created in loadData and refilled by finishCallservice, so it must
	 * exist before loadHighScore runs; the parsing and finish callbacks both read it.
	 */
	ArrayList<Highscore> globalHighScoreList,deviceHighScoreList;
	ArrayList<String> listWord;
	/**
	 * Field assignments must stay ahead of the rest: loadData can show the name dialog, and that
	 * dialog is built by setUpNameDialog, so the dialog has to exist before loadData runs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		custom_font = Typeface.createFromAsset(getAssets(), "font1.ttf");

		// CopyFile opens raw resources through this field, so it has to be set before CopyFile is
		// called.
		context = this;
		setUpNameDialog();
		loadControl();
		loadData();
		updateLanguage();
		confirmTextToSpeechData();

	}

	/**
	 * Each button found here reports to this activity's onClick; a view id missing from the layout
	 * would make findViewById return null and setOnClickListener throw.
	 */
	protected void loadControl() {
		super.loadControl();
		
		btnStart = (Button) findViewById(R.id.btnStart);
		btnSetting = (ImageButton) findViewById(R.id.btnSetting);
		btnHighScore = (ImageButton) findViewById(R.id.btnHighScore);
		rate = (ImageButton) findViewById(R.id.btnrate);
		
		rate.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnHighScore.setOnClickListener(this);
		// These buttons need only a click listener, so they are looked up inline and not kept in
		// fields.
		findViewById(R.id.btnTestList).setOnClickListener(this);
		findViewById(R.id.btnCreateTest).setOnClickListener(this);
		findViewById(R.id.btnFavourites).setOnClickListener(this);
		findViewById(R.id.btnMoreApps).setOnClickListener(this);
	}

	protected void loadData() {
		super.loadData();
		globalHighScoreList = new ArrayList<Highscore>();
		DBInstance db = DBInstance.getInstance(this);
		// Runs on every create, so the saved max level is refreshed from the database each time
		// the menu opens.
		String lastLevelId = db.getMaxLevel();
		Setting.save(Setting.KEY_MAX_LEVEL, lastLevelId, this);
		// An empty stored name means the player has none yet; the name dialog cannot be cancelled,
		// so the menu stays blocked until a valid name is saved.
		if (Setting.load(Setting.KEY_USER_NAME_GLOBAL, this).equals("")) {
			showNameDialog();
		}

	}

	@Override
	public void updateLanguage() {
		super.updateLanguage();

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		// Start and btnTestList both open LevelActivity; only the IS_TEST_WORD_DIFFICULT flag
		// differs, false here and true for the test list.
		case R.id.btnStart:
			intent = new Intent(this, LevelActivity.class);
			bundle = new Bundle();
			bundle.putBoolean(Setting.IS_TEST_WORD_DIFFICULT,
					false);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnHighScore:
			// Without a connection no request is made and only a message is shown.
			if (checkInternetConnection(this))
				loadHighScore();
			else
				showMessage(getString(R.string.app_name),
						"Please check internet connection");
			break;

		case R.id.btnrate:
			// The store page is found by this app's own package name, so the link follows whatever
			// package the app is built as.
			String link = "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			Uri uri = Uri.parse(link);
			final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			// queryIntentActivities checks that some installed app can handle the VIEW intent;
			// when none can, a toast is shown and startActivity is never reached.
			if (getPackageManager().queryIntentActivities(rateAppIntent, 0)
					.size() > 0) {
				startActivity(rateAppIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} else {
				Toast.makeText(getBaseContext(), "Network Error...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnSetting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.btnTestList:
			intent = new Intent(this, LevelActivity.class);
			bundle = new Bundle();
			bundle.putBoolean(Setting.IS_TEST_WORD_DIFFICULT,
					true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnCreateTest:
			startActivity(new Intent(this, CreateTestActivity.class));
			break;
		case R.id.btnFavourites:
			startActivity(new Intent(this, GameFavouriteOnlyActivity.class));
			break;
		case R.id.btnMoreApps:
			startActivity(new Intent(this, Promotion.class));
			break;
		}
	}

	/**
	 * The chosen row index is saved as the language id, so picking the third entry saves "2";
	 * updateLanguage then reapplies the texts.
	 */
	public void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Language");

		builder.setItems(getResources().getStringArray(R.array.language),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Setting.save(Setting.KEY_LANGUAGE_ID,
								String.valueOf(which), MainActivity.this);
						updateLanguage();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The progress bar goes up before the task starts, and each path of finishCallservice takes it
	 * down. The callback is set before startTask, so it is in place before callService runs inside
	 * the Runnable.
	 */
	public void loadHighScore() {
		showProgressBar();
		final CommonService commonService = new CommonService();
		commonService
				.setFinishCallService(finishCallservice);
		startTask(new Runnable() {
			@Override
			public void run() {
				commonService.setCallService(new GetCallService());
				commonService.setFunctionName(CommonService.GETLISTSCORE);
				commonService.callService();
			}
		});
	}

	/**
	 * Raw reply text from the last high score request, kept after parsing.
	 */
	String result;
	boolean check = false;

	/**
	 * The service first calls onParsingData with the response, which fills the list, and then
	 * onFinishCallService, which checks the list's size. A connection failure calls
	 * onErrorConnecting instead.
	 */
	IFinishCallService finishCallservice = new IFinishCallService() {

		@Override
		public void onParsingData(BaseService baseService) {
			result = CommonUtils.convertStreamToString(baseService
					.getContent());
			try {
				final JSONArray jArray = new JSONArray(result);
				// An empty array skips the clear, so rows from an earlier successful load stay and
				// onFinishCallService still shows them.
				if (jArray.length() > 0) {
					globalHighScoreList.clear();
					for (int i = 0; i < jArray.length(); i++) {
						Highscore temp = new Highscore();
						final JSONObject jObject = jArray.getJSONObject(i);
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

		
		@Override
		public void onFinishCallService(BaseService baseService) {
			closeProgressBar();
			// A list still empty after parsing is reported as a failed load, not as an empty
			// table.
			if (globalHighScoreList.size() > 0)
				showHighScoreDialog();
			else
				Toast.makeText(MainActivity.this,
						"Load Global High Score failed", Toast.LENGTH_LONG)
						.show();
			
		}

		@Override
		public void onErrorConnecting(BaseService baseService, String message) {
			closeProgressBar();
			Toast.makeText(MainActivity.this,
					"Load Global High Score error", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Full screen dialog with the global list. The adapter gets getAndroidId() so it can pick out
	 * this device's rows. The name and best score come from local settings, not from the server.
	 */
	public void showHighScoreDialog() {
		final Dialog highScoreDialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View rootView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.highscore_dialog_menu, null);

		ListView listGlobal = (ListView) rootView
				.findViewById(R.id.listViewGlobalHighscore);
		Button btnQuit = (Button) rootView.findViewById(R.id.btnQuit);

		TextView textName = (TextView) rootView.findViewById(R.id.textName);
		TextView textScore = (TextView) rootView.findViewById(R.id.textScore);

		textName.setText(Setting.load(Setting.KEY_USER_NAME_GLOBAL,
				MainActivity.this));
		textScore.setText(Setting.load(Setting.KEY_HIGHSCORE, this));

		HighscoreListAdapter adapter = new HighscoreListAdapter(
				globalHighScoreList, MainActivity.this, getAndroidId());

		listGlobal.setAdapter(adapter);

		btnQuit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				highScoreDialog.dismiss();
			}
		});

		// Draw text
		TextView textTitle = (TextView) rootView.findViewById(R.id.textTitle);
		TextView textGlobalHighscore = (TextView) rootView
				.findViewById(R.id.textGlobalHighscore);
		TextView textDevicelHighscore = (TextView) rootView
				.findViewById(R.id.textDevicelHighscore);
		// Each label is taken from a language string array at the current languageId, so the
		// dialog follows the language chosen in settings.
		textTitle
				.setText(LanguageConfig.loadStringValue(R.array.game_over,
						languageId, MainActivity.this));
		textGlobalHighscore.setText(LanguageConfig.loadStringValue(
				R.array.global_highscore, languageId, MainActivity.this));
		textDevicelHighscore.setText(LanguageConfig.loadStringValue(
				R.array.device_highscore, languageId, MainActivity.this));

		highScoreDialog.setContentView(rootView);
		highScoreDialog.show();
	}

	/**
	 * Built once in setUpNameDialog and reused; showNameDialog and hideNameDialog only show or
	 * cancel this one instance.
	 */
	MyProgressDialog nameDialog;

	private void setUpNameDialog() {
		LinearLayout nameLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.username_dialog, null);

		nameDialog = new MyProgressDialog(this);
		nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nameDialog.setContentView(nameLayout);
		nameDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_white_hex_15);
		nameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Back and outside taps cannot close it; only OK with an accepted name does.
		nameDialog.setCancelable(false);
		final EditText editName = (EditText) nameLayout.findViewById(R.id.editName);
		Button btnOK = (Button) nameLayout.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// More than 3 means at least 4 characters: "abc" is refused with a toast and
				// "abcd" is saved.
				if (editName.getText().toString().length() > 3) {
					nameDialog.dismiss();
					Setting.save(Setting.KEY_USER_NAME_GLOBAL, editName
							.getText().toString(), MainActivity.this);

				} else {
					Toast.makeText(getBaseContext(),
							"Please Enter more than 3 character",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	public void showNameDialog() {
		nameDialog.show();

	}

	public void hideNameDialog() {
		nameDialog.cancel();

	}

	/**
	 * A separate dialog from nameDialog, built fresh on each call. OK always dismisses, and the
	 * dismiss listener decides what happens next. Any non-empty name is accepted here, with no
	 * 4-character minimum.
	 */
	@SuppressWarnings("deprecation")
	public void showUsernameDialog() {
		final Dialog usernameDialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View rootView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.username_dialog, null);
		TextView textTitle = (TextView) rootView.findViewById(R.id.textTitle);
		final EditText editName = (EditText) rootView.findViewById(R.id.editName);
		Button btnOK = (Button) rootView.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClickListener() {
			public void onClick(View buttonview) {
				usernameDialog.dismiss();
			}
		});

		// Add on Dismiss
		usernameDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// An empty name builds and shows a new dialog, so the prompt keeps coming
						// back until some text is entered.
						if (editName.getText().toString().length() == 0) {
							showUsernameDialog();
						} else {
							Setting.save(Setting.KEY_USER_NAME_GLOBAL, editName
									.getText().toString(), MainActivity.this);
						}
					}
				});

		// Draw text
		textTitle.setText(LanguageConfig.loadStringValue(
				R.array.input_name_global, languageId, MainActivity.this));
		btnOK.setText(LanguageConfig.loadStringValue(R.array.btn_ok,
				languageId, MainActivity.this));

		usernameDialog.setContentView(rootView);
		usernameDialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop are paired, so the tracker sees each
		// visible span of this screen.
		EasyTracker.getInstance(this).activityStart(this);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		
	}
	Context context;
	Typeface custom_font; 
	/**
	 * Looks up a raw resource by name and copies it to a fixed folder on external storage, so
	 * "word" becomes word.mp3. getIdentifier returns 0 when no raw resource has that name, and
	 * then nothing is written. An IOException is printed and the copy stops.
	 */
	void CopyFile(String filename) {

		try {

			int resID = getResources().getIdentifier(filename, "raw",
					getPackageName());
			System.out.println(resID);
			if (resID != 0) {
				InputStream inputStream = context.getResources()
						.openRawResource(resID);

				File theDir = new File("/sdcard/spelling111/");
				if (!theDir.exists()) {
					// result only records that mkdir did not throw a SecurityException; the
					// boolean that mkdir returns is not read.
					boolean result = false;

					try {
						theDir.mkdir();
						result = true;
					} catch (SecurityException se) {
						
					}
					if (result) {
						System.out.println("DIR created");
					}
				}

				FileOutputStream out = new FileOutputStream("/sdcard/spelling111/"
						+ filename + ".mp3");
				byte[] buff = new byte[1024];
				int read = 0;

				// read returns -1 at the end of the stream, and only the bytes actually read are
				// written, so a final chunk shorter than 1024 bytes is copied exactly.
				while ((read = inputStream.read(buff)) != -1) {

					out.write(buff, 0, read);

				}
				inputStream.close();

				out.flush();
				out.close();

			}

		} catch (IOException e) {

			e.printStackTrace();

		}

	}
}
