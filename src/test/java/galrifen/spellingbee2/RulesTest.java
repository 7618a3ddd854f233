/*
 * Pins down the game's rules for scoring, hints, countdown and completion, and how a score upload
 * is judged by the server's answer. It also checks the shared helpers for dates, XML, streams,
 * random lists, percentages and language texts.
 */
package galrifen.spellingbee2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import galrifen.framework.BaseActivity;
import galrifen.framework.DateUtils;
import galrifen.service.BaseService;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.CommonUtils;
import galrifen.spellingbee2.objects.LanguageConfig;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

public class RulesTest extends AppTestBase {
	private static int score(GameActivity game) {
		String text = ((TextView) game.findViewById(R.id.textScore)).getText().toString();
		// Reads the number after the colon of the score text, so "Your score: 20" gives 20.
		return Integer.parseInt(text.substring(text.indexOf(':') + 1).trim());
	}

	private static void answerAndClose(GameActivity game) {
		// Types whatever word is current, so the test does not depend on the order of the level's
		// words.
		answer(game, game.listWord.get(game.currentIndex).getWord());
		click(latestDialog(), R.id.btnClose);
	}

	@Test
	public void hintsLowerTheScoreAndARightAnswerResetsIt() {
		GameActivity game = playLevel(1);
		click(game, R.id.btnMeaning);
		assertEquals("A round fruit with red or green skin.", ((Button) game.findViewById(R.id.btnMeaning)).getText().toString());
		answerAndClose(game);
		// From 0, apple answered after the meaning hint earns 20, so one hint costs 10 of the 30
		// points.
		assertEquals(20, score(game));
		click(game, R.id.btnMeaning);
		click(game, R.id.btnUsage);
		click(game, R.id.btnUsage);
		answerAndClose(game);
		// Meaning plus two usage clicks earns 10 (20 to 30), so clicking a hint again costs
		// nothing more.
		assertEquals(30, score(game));
		click(game, R.id.btnShowAnswer);
		click(game, R.id.btnMeaning);
		answerAndClose(game);
		// Showing the answer, along with the meaning, leaves the word worth nothing.
		assertEquals(30, score(game));
		answerAndClose(game);
		// A word with no hints earns the full 30 again, so the cut only applies to the word it was
		// used on.
		assertEquals(60, score(game));
	}

	@Test
	public void theUsageHintBlanksTheWord() {
		GameActivity game = playLevel(1);
		click(game, R.id.btnUsage);
		// The usage hint shows the example sentence with the word replaced by underscores.
		assertEquals("She ate an ______ after lunch.", ((Button) game.findViewById(R.id.btnUsage)).getText().toString());
	}

	@Test
	public void theCountdownShowsTwoDigitsAndPauseFreezesIt() {
		GameActivity game = playLevel(1);
		TextView timer = (TextView) game.findViewById(R.id.textTimer);
		game.gameInfo.setProcessTime(50);
		game.runnableTime.run();
		// The text is sixty seconds minus the elapsed time, as minutes and seconds of two digits
		// each: 50 gives 00:10 and 55 gives 00:05.
		assertEquals("00:10", timer.getText().toString());
		game.gameInfo.setProcessTime(55);
		game.runnableTime.run();
		assertEquals("00:05", timer.getText().toString());
		click(game, R.id.btnPause);
		game.runnableTime.run();
		// The 56 is the 55 set above plus one counted second. Of the two ticks since then, one
		// counted and the paused one did not.
		assertEquals(56, game.gameInfo.getProcessTime());
	}

	@Test
	public void showAnsweredWordsLeavesPassedWordsOutAndFinishedLevelsRefuseToStart() {
		MainActivity main = mainMenu();
		DBInstance db = DBInstance.getInstance(main);
		ArrayList<SpellingWord> level = db.getWordListByLevel("1", false);
		level.get(0).setPassed(true);
		db.saveWord(level.get(0));
		// Marking one word passed changes nothing while the answered-words setting is off.
		assertEquals(4, db.getWordListByLevel("1", false).size());
		Setting.saveBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, true, main);
		// Once the setting is on, the false argument leaves passed words out (4 to 3), while true
		// still returns all four.
		assertEquals(3, db.getWordListByLevel("1", false).size());
		assertEquals(4, db.getWordListByLevel("1", true).size());

		for (SpellingWord word : level) {
			word.setPassed(true);
			db.saveWord(word);
		}
		LevelActivity levels = open(LevelActivity.class, tap(main, R.id.btnStart));
		assertEquals("- Level 1 (100%)", ((ListView) levels.findViewById(R.id.listview)).getAdapter().getItem(0));
		// A level at 100% starts no game and shows the completion message instead.
		assertNull(pickFromList(levels, 0));
		assertEquals("You complete all words.", latestMessage());
	}

	@Test
	public void anUploadIsJudgedByTheServersAnswer() throws Exception {
		HttpServer server = startScoreServer();
		GameActivity game = playLevel(1);
		try {
			// The server is reachable but has no page under missing/, so the upload fails on the
			// server's answer rather than on the connection.
			BaseService.appHostName += "missing/";
			click(game, R.id.btnExit);
			waitFor(() -> game.isFinishing());
			assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
		// After the server stops, the same exit shows exactly one more toast, the failure, and
		// leaves no dialog open.
		GameActivity offline = open(GameActivity.class, game.getIntent());
		int toasts = ShadowToast.shownToastCount();
		click(offline, R.id.btnExit);
		waitFor(() -> offline.isFinishing());
		assertTrue(offline.isFinishing());
		assertFalse(latestDialog().isShowing());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void utilitiesConvertDatesDocumentsStreamsListsAndPercentages() throws Exception {
		Date date = DateUtils.convertToDate("12/12/2026", DateUtils.DATE_FORMAT_DD_MM_YYYY);
		assertEquals("12/12/2026", DateUtils.formatDate(date, DateUtils.DATE_FORMAT_DD_MM_YYYY));
		assertEquals(date, CommonUtils.convertToDate(CommonUtils.formatDate(date, CommonUtils.DATE_FORMAT), CommonUtils.DATE_FORMAT));
		// Text that is not a date gives null from both converters rather than throwing.
		assertNull(DateUtils.convertToDate("next week", DateUtils.DATE_FORMAT_DD_MM_YYYY));
		assertNull(CommonUtils.convertToDate("next week", CommonUtils.DATE_FORMAT));

		// The DOCTYPE names a DTD on a port nothing listens on, so both parses succeed only if
		// that DTD is never fetched.
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE w SYSTEM \"http://127.0.0.1:1/w.dtd\"><w>bee</w>";
		Document fromString = CommonUtils.convertToDocument(xml);
		Document fromStream = CommonUtils.convertToDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("bee", fromString.getDocumentElement().getTextContent());
		assertEquals("bee", fromStream.getDocumentElement().getTextContent());

		// Each line comes back ending in \n: the \r is dropped and a newline is added after the
		// final b.
		assertEquals("a\nb\n", CommonUtils.convertStreamToString(new ByteArrayInputStream("a\r\nb".getBytes("UTF-8"))));

		ArrayList<SpellingWord> words = new ArrayList<SpellingWord>();
		for (int i = 0; i < 3; i++) {
			words.add(new SpellingWord());
			words.get(i).setPassed(i < 2);
		}
		ArrayList<SpellingWord> shuffled = CommonUtils.getRandomList(words);
		assertTrue(shuffled.containsAll(words) && shuffled.size() == 3);
		// Two of three words passed gives 66, so the percent is truncated rather than rounded from
		// 66.7.
		assertEquals(66, CommonUtils.getCompletePercent(words));

		BaseActivity anyScreen = new BaseActivity();
		// isFirstRun answers true once and false afterwards, so the first call is recorded.
		assertTrue(anyScreen.isFirstRun(RuntimeEnvironment.getApplication()));
		assertFalse(anyScreen.isFirstRun(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void languageTextsAreEmptyPastTheArraysEnd() {
		assertEquals("Meaning", LanguageConfig.loadStringValue(R.array.meaning, 0, RuntimeEnvironment.getApplication()));
		// Index 1 lies past the end of the meaning array and gives an empty string.
		assertEquals("", LanguageConfig.loadStringValue(R.array.meaning, 1, RuntimeEnvironment.getApplication()));
	}
}
