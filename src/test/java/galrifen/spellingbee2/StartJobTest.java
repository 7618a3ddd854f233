package galrifen.spellingbee2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartJobTest extends AppTestBase {
	@Test
	public void firstRunCopiesTheWordsAndShowsTheDailyWordThenTheMenu() {
		SplashActivity splash = firstRun();
		assertTrue(new File(Setting.load(Setting.KEY_DATA_PATH, splash)).exists());
		assertEquals(Setting.FIRST_HINTS, Setting.load(Setting.KEY_HINTS_AMOUNT, splash));

		Dialog daily = latestDialog();
		assertTrue(daily.isShowing());
		String shown = ((TextView) daily.findViewById(R.id.textContent1)).getText().toString();
		boolean known = false;
		for (SpellingWord word : DBInstance.getInstance(splash).getAllWordList(true)) {
			known |= shown.equals(word.getWord() + "\nMeaning: " + word.getMeaning());
		}
		assertTrue(shown, known);

		click(daily, R.id.btnClose);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		long highlighting = highlightThreads();
		close(splash);
		waitFor(() -> highlightThreads() < highlighting);
		assertEquals(highlighting - 1, highlightThreads());

		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(latestDialog().isShowing());
		assertTrue(latestDialog() != daily);
	}

	private static long highlightThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof SplashActivity.MyThread && thread.isAlive()).count();
	}
}
