package galrifen.spellingbee2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import galrifen.framework.DateUtils;
import galrifen.framework.SoundUtil;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

public class ScreensJobsTest extends AppTestBase {
	@Test
	public void customTestsAreMadeWordByWordWithRecordingsAndPlayedFromTheTestList() throws Exception {
		MainActivity main = mainMenu();
		CreateTestActivity create = open(CreateTestActivity.class, tap(main, R.id.btnCreateTest));
		AlertDialog nameDialog = (AlertDialog) latestDialog();
		EditText name = (EditText) shadowOf(nameDialog).getView();
		assertEquals(DateUtils.formatDate(new Date(), "dd/MM/yyyy"), name.getText().toString());
		name.setText("Space");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Button record = (Button) create.findViewById(R.id.btnRecord);
		((EditText) create.findViewById(R.id.editText)).setText("rocket");
		click(create, R.id.btnRecord);
		assertEquals("Pause", record.getText().toString());
		click(create, R.id.btnRecord);
		assertEquals("Start", record.getText().toString());
		String recording = create.path + "rocket.3gp";
		assertTrue(new File(recording).createNewFile()); // the device's recorder writes the file
		click(create, R.id.btnCheck);
		assertTrue(players.get(players.size() - 1).isPlaying());
		click(create, R.id.btnConfirm);

		((EditText) create.findViewById(R.id.editText)).setText("moon");
		click(create, R.id.btnCheck);
		assertEquals("moon", lastSpoken());
		click(create, R.id.btnConfirm);
		click(create, R.id.btnConfirm);
		assertEquals("Type a word of two letters or more", latestMessage());

		ArrayList<SpellingWord> saved = DBInstance.getInstance(create).getCustomListByName("Space", true);
		assertEquals(2, saved.size());
		assertEquals(recording, saved.get(0).getSound_url());
		assertEquals(Setting.NO_SOUND_URL, saved.get(1).getSound_url());

		((EditText) create.findViewById(R.id.editText)).setText("star");
		click(create, R.id.btnRecord);
		Field recorder = SoundUtil.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		MediaRecorder running = (MediaRecorder) recorder.get(create.soundRecorder);
		close(create);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(running).getState());

		saved.get(0).setFavourite(true);
		DBInstance.getInstance(main).saveWord(saved.get(0));
		click(open(GameFavouriteOnlyActivity.class, null), R.id.btnSpeechWord);
		assertEquals(DataSource.toDataSource(recording), shadowOf(players.get(players.size() - 1)).getDataSource());

		LevelActivity tests = open(LevelActivity.class, tap(main, R.id.btnTestList));
		assertEquals("Space (0%)", ((ListView) tests.findViewById(R.id.listview)).getAdapter().getItem(0));
		Intent play = pickFromList(tests, 0);
		assertTrue(play.getBooleanExtra(Setting.IS_TEST_WORD_DIFFICULT, false));
		GameActivity game = open(GameActivity.class, play);
		assertEquals(2, game.listWord.size());
		answer(game, game.listWord.get(0).getWord());
		assertEquals(game.listWord.get(0).getWord() + "\nMeaning: ", ((android.widget.TextView) latestDialog().findViewById(R.id.textContent1)).getText().toString());
	}

	@Test
	public void settingsAreSavedAndTheGameReadsThem() {
		MainActivity main = mainMenu();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap(main, R.id.btnSetting)).setup().get();
		click(settings, R.id.chkShowAnsweredWord);
		click(settings, R.id.radiobtnAlphabet);
		click(settings, R.id.radiobtnKeyboardApp);
		assertTrue(Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, main));
		assertFalse(Setting.loadBooleanData(Setting.KEY_SHOW_RANDOM_WORD, main));
		assertFalse(Setting.loadBooleanData(Setting.KEY_USE_DEVICE_KEYBOARD, main));

		GameActivity game = open(GameActivity.class, pickFromList(open(LevelActivity.class, tap(main, R.id.btnStart)), 0));
		assertEquals("apple", game.listWord.get(0).getWord());
		LinearLayout keyboard = (LinearLayout) game.findViewById(R.id.liLayoutKeyboard);
		assertEquals(3, keyboard.getChildCount());
		click(game, R.id.editText);
		assertTrue(visible(game.findViewById(R.id.liLayoutKeyboarWrapper)));
		LinearLayout lastRow = (LinearLayout) keyboard.getChildAt(2);
		lastRow.getChildAt(0).performClick();
		lastRow.getChildAt(1).performClick();
		lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
		assertEquals("z", ((EditText) game.findViewById(R.id.editText)).getText().toString());
		pressBack(game);
		assertFalse(visible(game.findViewById(R.id.liLayoutKeyboarWrapper)));
		click(game, R.id.editText);
		assertTrue(visible(keyboard) && visible(game.findViewById(R.id.liLayoutKeyboarWrapper)));

		click(game, R.id.btnFavourite);
		GameFavouriteOnlyActivity favourites = open(GameFavouriteOnlyActivity.class, null);
		click(favourites, R.id.editText);
		pressBack(favourites);
		click(favourites, R.id.editText);
		assertTrue(visible(favourites.findViewById(R.id.liLayoutKeyboard)) && visible(favourites.findViewById(R.id.liLayoutKeyboarWrapper)));
		pressBack(favourites);
		assertFalse(favourites.isFinishing());
		pressBack(favourites);
		assertTrue(favourites.isFinishing());
	}

	private static void pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void moreAppsShowsEveryItemOpensItsPageAndOnlyCloseLeaves() {
		Promotion promotion = Robolectric.buildActivity(Promotion.class, tap(mainMenu(), R.id.btnMoreApps)).setup().get();
		GridView grid = (GridView) promotion.findViewById(R.id.gridView);
		assertEquals(24, grid.getAdapter().getCount());
		for (int i = 0; i < 24; i++) {
			assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.imglogo)).getDrawable());
		}
		grid.performItemClick(null, 3, 3);
		assertEquals(promotion.web_links[3], shadowOf(promotion).getNextStartedActivity().getDataString());

		promotion.onBackPressed();
		assertFalse(promotion.isFinishing());
		click(promotion, R.id.close_about);
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertTrue(promotion.isFinishing());
	}
}
