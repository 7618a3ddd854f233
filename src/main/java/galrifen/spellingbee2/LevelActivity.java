/*
 * Lists either the custom test lists or the built-in levels, chosen by a boolean intent extra, and
 * starts GameActivity with the chosen entry. In test mode the labels are built in loadData from
 * the database's test names, each followed by its completion percent; in level mode they come from
 * CommonUtils.calculatePlayingStatus. A click passes GameActivity the same boolean and a level
 * value, which is either the bare test name or the row number counted from 1. With the
 * show-answered-word setting on, an entry whose label contains 100% shows a message instead of
 * starting a game.
 */
package galrifen.spellingbee2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import galrifen.framework.BaseActivity;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.CommonUtils;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.util.ArrayList;

public class LevelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	ListView listview;
	
	/**
	 * Display labels in the same order as arrayTestName, so one row position indexes both arrays.
	 */
	String[] listTestName;

	ArrayList<SpellingWord> listWord;
	/**
	 * Read once from the intent; it chooses both the list shown and the extras sent to
	 * GameActivity.
	 */
	boolean isTestList;
	
	ArrayList<String> arrayTestName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		
		
		loadControl();
		loadData();
		updateLanguage();
	}
	
	@Override
	protected void loadControl() {
		super.loadControl();
		listview = (ListView) findViewById(R.id.listview);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		Bundle bundle = getIntent().getExtras();
		
		isTestList = bundle.getBoolean(Setting.IS_TEST_WORD_DIFFICULT);
		
		if (isTestList) {
			DBInstance db = DBInstance.getInstance(LevelActivity.this);
			arrayTestName = db.getListTestName();
			listTestName = new String[arrayTestName.size()];
			
			for (int i=0;i<arrayTestName.size();i++) {
				// Each label is the name, a space and the percent in parentheses; for example, a
				// test at 50 percent reads "Week 1 (50%)".
				listTestName[i] = arrayTestName.get(i) + " (" + CommonUtils.getCompletePercent(db.getCustomListByName(arrayTestName.get(i), true)) + "%)";
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listTestName);
			
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
			
		} else {
			// The level labels are computed here for display, and computed again on each click.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CommonUtils.calculatePlayingStatus(this));
			
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
		}
		
		confirmTextToSpeechData();
	}

	@Override
	public void updateLanguage() {
		// No text on this screen is set per language beyond what the base class does.
		super.updateLanguage();

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isTestList) {
			if (Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, this)) {
				// Checks the label built in loadData, which runs only from onCreate, so the
				// percent stays as it was when the screen was created.
				if (listTestName[position].contains("100%")) {
					showMessage(getString(R.string.app_name), "You complete all words.");
				} else {
					speak(LanguageConfig.loadStringValue(R.array.start_new_game_message, languageId, this));
					Intent intent = new Intent(this, GameActivity.class);
					intent.putExtra(Setting.IS_TEST_WORD_DIFFICULT, true);
					// Passes the bare test name from arrayTestName, not the label with its
					// percent.
					intent.putExtra("level", arrayTestName.get(position));
					startActivity(intent);
				}
			} else {
				speak(LanguageConfig.loadStringValue(R.array.start_new_game_message, languageId, this));
				Intent intent = new Intent(this, GameActivity.class);
				intent.putExtra(Setting.IS_TEST_WORD_DIFFICULT, true);
				intent.putExtra("level", arrayTestName.get(position));
				startActivity(intent);
			}
		} else {
			if (Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, this)) {
				// Computes the statuses again, so the check sees any progress made since the list
				// was shown.
				if (CommonUtils.calculatePlayingStatus(this)[position].contains("100%")) {
					showMessage(getString(R.string.app_name), "You complete all words.");
				} else {
					speak(LanguageConfig.loadStringValue(R.array.start_new_game_message, languageId, this));
					Intent intent = new Intent(this, GameActivity.class);
					intent.putExtra(Setting.IS_TEST_WORD_DIFFICULT, false);
					// Rows count from 0 but levels from 1, so the first row sends "1".
					intent.putExtra("level", String.valueOf(position + 1));
					startActivity(intent);
				}
			} else {
				speak(LanguageConfig.loadStringValue(R.array.start_new_game_message, languageId, this));
				Intent intent = new Intent(this, GameActivity.class);
				intent.putExtra(Setting.IS_TEST_WORD_DIFFICULT, false);
				intent.putExtra("level", String.valueOf(position + 1));
				startActivity(intent);
			}
		}
		// The transition is overridden after the game screen is started, for both the test and
		// level branches.
		overridePendingTransition(R.anim.fade_out, R.anim.fade_out);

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

}
