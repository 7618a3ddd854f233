/*
 * Plays the game screens through the AppTestBase helpers the way a user would. It picks a level,
 * answers words, uses the sound buttons, pauses and runs out the countdown, uploads the score on
 * exit or back, plays favourites alone, and checks that leaving a game cancels its timer. Tests
 * that upload start the local score server and stop it in finally, so each server ends with its
 * test.
 */
package galrifen.spellingbee2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import galrifen.service.BaseService;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.CommonUtils;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameJobsTest extends AppTestBase {
	@Test
	public void levelListShowsEachLevelAndStartsTheTappedOne() {
		MainActivity main = mainMenu();
		LevelActivity levels = open(LevelActivity.class, tap(main, R.id.btnStart));
		ListView list = (ListView) levels.findViewById(R.id.listview);
		// The bundled database yields three levels, and each row shows its completion percent.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("- Level 2 (0%)", list.getAdapter().getItem(1));

		Intent game = pickFromList(levels, 1);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The level number travels to the game as a string extra. By this point the level screen
		// has already spoken its instruction.
		assertEquals("2", game.getStringExtra("level"));
		assertEquals("Spell the words you hear", lastSpoken());

		SpellingWord tenth = new SpellingWord();
		tenth.setWord("harmony");
		tenth.setMeaning("A pleasing agreement of sounds.");
		tenth.setUsage("The choir sang in harmony.");
		tenth.setDifficult("10");
		tenth.setSound_url(Setting.NO_SOUND_URL);
		DBInstance.getInstance(main).saveWord(tenth);
		list = (ListView) open(LevelActivity.class, tap(mainMenuAgain(), R.id.btnStart)).findViewById(R.id.listview);
		// Levels are listed from 1 up to the highest difficulty stored. Adding one word at
		// difficulty 10 to the three bundled levels gives ten rows, the last being Level 10.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("- Level 10 (0%)", list.getAdapter().getItem(9));
	}

	@Test
	public void playingALevelScoresRightWordsMarksThemPassedAndEndsWithTheCompletionMessage() {
		GameActivity game = playLevel(1);
		assertTrue(showsWhole(game.findViewById(R.id.editText)) && showsWhole(game.findViewById(R.id.btnCheck)));
		answer(game, "appel");
		assertEquals("Wrong Word", ShadowToast.getTextOfLatestToast());
		// A wrong answer only toasts and empties the field; the first right answer below still
		// scores exactly 30.
		assertEquals("", ((EditText) game.findViewById(R.id.editText)).getText().toString());

		String[] words = {"apple", "happy", "house", "water"};
		for (int i = 0; i < words.length; i++) {
			// Answers are typed in upper case, so checking ignores case. Each right answer adds
			// 30, giving 30, 60, 90 and 120 across the four words.
			answer(game, words[i].toUpperCase());
			assertEquals("Your score: " + (30 * (i + 1)), ((TextView) game.findViewById(R.id.textScore)).getText().toString());
			assertTrue(((TextView) latestDialog().findViewById(R.id.textContent1)).getText().toString().startsWith(words[i] + "\nMeaning: "));
			click(latestDialog(), R.id.btnClose);
			// Closing the word's dialog moves on and speaks the next word in database order,
			// because playLevel turned random order off.
			if (i < words.length - 1) assertEquals(words[i + 1], lastSpoken());
		}
		for (SpellingWord word : DBInstance.getInstance(game).getWordListByLevel("1", true)) {
			assertTrue(word.getWord(), word.isPassed());
		}
		assertEquals("You complete all words.", latestMessage());
	}

	@Test
	public void hearItSpeaksTheWordMeaningAndUsageOrPlaysTheBundledSound() {
		GameActivity game = playLevel(1);
		click(game, R.id.btnSpeechWord);
		assertEquals("apple", lastSpoken());
		click(game, R.id.btnSpeech1);
		assertEquals("A round fruit with red or green skin.", lastSpoken());
		click(game, R.id.btnSpeech2);
		assertEquals("She ate an apple after lunch.", lastSpoken());

		// A sound_url other than the no-sound marker makes the word button play that sound through
		// a MediaPlayer instead of speaking it. The create listener in AppTestBase collects every
		// player made.
		game.listWord.get(0).setSound_url("buttontap");
		click(game, R.id.btnSpeechWord);
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void pauseStopsTheCountdownAndTimeOutOpensTheLeaderboardWhoseClosingUploads() throws Exception {
		HttpServer server = startScoreServer();
		try {
			GameActivity game = playLevel(1);
			TextView timer = (TextView) game.findViewById(R.id.textTimer);
			click(game, R.id.btnPause);
			wait(1);
			String paused = timer.getText().toString();
			wait(5);
			// While paused, the timer text stays the same for five seconds. A second press resumes
			// it, and two seconds later the text differs.
			assertEquals(paused, timer.getText().toString());
			click(game, R.id.btnPause);
			wait(2);
			assertFalse(paused.equals(timer.getText().toString()));

			answer(game, "apple");
			click(latestDialog(), R.id.btnClose);
			// Another device's score of 500 is put straight on the server, giving the leaderboard
			// a row besides the player's.
			new URL(BaseService.appHostName + "insertScore.php?score=500&playerName=Bob&deviceId=other").openStream().close();
			// Sixty-five seconds runs past the countdown, which shows 00:10 at 50 seconds. With a
			// connection, the time-out opens the leaderboard fetched in the background, and the
			// game stays open until that dialog is quit.
			wait(65);
			waitFor(() -> latestDialog().findViewById(R.id.listViewGlobalHighscore) != null);
			assertFalse(game.isFinishing());
			click(latestDialog(), R.id.btnQuit);
			waitFor(() -> game.isFinishing());
			assertEquals("Upload Complete", ShadowToast.getTextOfLatestToast());
			// Quitting the leaderboard uploads the 30 points with the stored name and this test's
			// ANDROID_ID.
			assertTrue(CommonUtils.convertStreamToString(new URL(BaseService.appHostName + "gscore.php").openStream()).contains("\"score\":\"30\",\"playerName\":\"Anna\",\"deviceId\":\"" + DEVICE_ID + "\""));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void timeOutWithoutAConnectionSaysTheTimeIsOut() {
		GameActivity game = playLevel(1);
		// Without a network, the time-out skips the leaderboard and shows a plain message.
		offline();
		wait(65);
		assertEquals("The Time is out", latestMessage());
	}

	@Test
	public void exitAndBackUploadTheScoreAndCloseTheGame() throws Exception {
		HttpServer server = startScoreServer();
		try {
			GameActivity game = playLevel(2);
			answer(game, "bright");
			click(latestDialog(), R.id.btnClose);
			click(game, R.id.btnExit);
			// Exit uploads the score and closes the game; the toast marks the end of the upload.
			waitFor(() -> "Upload Complete".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(game.isFinishing());
			assertTrue(CommonUtils.convertStreamToString(new URL(BaseService.appHostName + "gscore.php").openStream()).contains("\"score\":\"30\""));

			GameActivity again = open(GameActivity.class, game.getIntent());
			again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			waitFor(() -> again.isFinishing());
			// Splitting on scoreId gives one piece more than there are entries. So 3 means exactly
			// two uploads: the exit, then the back key from a second game.
			assertTrue(CommonUtils.convertStreamToString(new URL(BaseService.appHostName + "gscore.php").openStream()).split("scoreId").length == 3);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void favouriteWordsArePlayedOnTheirOwn() {
		GameActivity game = playLevel(1);
		// With no favourites yet, the favourites screen finishes at once with a toast.
		assertTrue(open(GameFavouriteOnlyActivity.class, tap(mainMenuAgain(), R.id.btnFavourites)).isFinishing());
		assertEquals("No favourite words", ShadowToast.getTextOfLatestToast());
		answer(game, "apple");
		click(latestDialog(), R.id.btnClose);
		// The favourite button marks the word now on screen, which after closing apple's dialog is
		// happy, and its text turns blue. The second press marks house.
		click(game, R.id.btnFavourite);
		assertEquals(game.getResources().getColor(R.color.blue), ((Button) game.findViewById(R.id.btnFavourite)).getCurrentTextColor());
		answer(game, "happy");
		click(latestDialog(), R.id.btnClose);
		click(game, R.id.btnFavourite);

		GameFavouriteOnlyActivity favourites = open(GameFavouriteOnlyActivity.class, tap(mainMenuAgain(), R.id.btnFavourites));
		assertEquals(2, favourites.listWord.size());
		// The favourites game holds just the two marked words, happy first.
		assertEquals("happy", favourites.listWord.get(0).getWord());
		click(favourites, R.id.btnShowAnswer);
		answer(favourites, "happy");
		// In the favourites game a right answer shows a pop-up that hides itself within a second.
		// The score reads 60 after the first word and 90 after the second.
		assertTrue(visible(favourites.findViewById(R.id.liLayoutPopUp)));
		wait(1);
		assertFalse(visible(favourites.findViewById(R.id.liLayoutPopUp)));
		assertEquals("Your score: 60", ((TextView) favourites.findViewById(R.id.textScore)).getText().toString());
		answer(favourites, "house");
		assertEquals("Your score: 90", ((TextView) favourites.findViewById(R.id.textScore)).getText().toString());
		wait(65);
		// The favourites game ends on time-out with the message and closes itself.
		assertEquals("The Time is out", latestMessage());
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void leavingAGameStopsItsCountdown() {
		GameActivity game = playLevel(1);
		click(game, R.id.btnFavourite);
		close(game);
		// hasCallbacks on gameInfo shows that no countdown tick is left queued once the screen is
		// paused, stopped and destroyed.
		assertFalse(game.gameInfo.hasCallbacks(game.runnableTime));
		GameFavouriteOnlyActivity favourites = open(GameFavouriteOnlyActivity.class, null);
		close(favourites);
		assertFalse(favourites.gameInfo.hasCallbacks(favourites.runnableTime));
	}

	@Test
	public void theGameShowsTheBannerAndTheAdCallsRun() {
		GameActivity game = playLevel(1);
		assertTrue(game.findViewById(R.id.adView2) instanceof AdView);
		game.loadAppFloodAds();
		// The ad call must not start another screen.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Opens another main menu without a first run, reusing the name that mainMenu stored.
	 */
	private static MainActivity mainMenuAgain() {
		return open(MainActivity.class, null);
	}
}
