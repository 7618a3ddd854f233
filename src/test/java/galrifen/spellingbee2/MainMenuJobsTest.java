/*
 * Checks the main menu as a user meets it: the name prompt, and the high-score list from the local
 * score server or the offline message. It also covers the rate and share buttons and exit, each
 * test starting from the first run set up in AppTestBase.
 */
package galrifen.spellingbee2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import galrifen.service.BaseService;
import galrifen.spellingbee2.objects.Setting;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuJobsTest extends AppTestBase {
	@Test
	public void playerNamePromptKeepsAskingUntilFourCharacters() {
		firstRun();
		MainActivity main = open(MainActivity.class, null);
		Dialog prompt = main.nameDialog;
		assertTrue(prompt.isShowing());
		// The prompt cannot be dismissed without entering a name.
		assertFalse(shadowOf(prompt).isCancelable());

		((EditText) prompt.findViewById(R.id.editName)).setText("Tom");
		click(prompt, R.id.btnOK);
		// Three characters are refused with a toast and the prompt stays open. Four are accepted,
		// stored under the global user-name key, and close the prompt.
		assertEquals("Please Enter more than 3 character", ShadowToast.getTextOfLatestToast());
		assertTrue(prompt.isShowing());

		((EditText) prompt.findViewById(R.id.editName)).setText("Toma");
		click(prompt, R.id.btnOK);
		assertFalse(prompt.isShowing());
		assertEquals("Toma", Setting.load(Setting.KEY_USER_NAME_GLOBAL, main));
	}

	@Test
	public void highScoresListTheUploadedScoresWithThisDeviceInBoldRed() throws Exception {
		HttpServer server = startScoreServer();
		try {
			new URL(BaseService.appHostName + "insertScore.php?score=50&playerName=Bob&deviceId=other").openStream().close();
			GameActivity game = playLevel(1);
			answer(game, "apple");
			click(latestDialog(), R.id.btnClose);
			click(game, R.id.btnExit);
			waitFor(() -> game.isFinishing());

			MainActivity main = open(MainActivity.class, null);
			click(main, R.id.btnHighScore);
			waitFor(() -> latestDialog().findViewById(R.id.listViewGlobalHighscore) != null);
			ListView list = (ListView) latestDialog().findViewById(R.id.listViewGlobalHighscore);
			assertEquals(2, list.getAdapter().getCount());
			// Only the row whose device id is this device's ANDROID_ID is drawn bold and red;
			// Bob's row, from device other, is not red.
			TextView other = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textName);
			TextView mine = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textName);
			// Rows are numbered from 1 in the order the adapter holds them, so Bob's 50 comes
			// before Anna's 30.
			assertEquals("1. Bob", other.getText().toString());
			assertFalse(other.getCurrentTextColor() == main.getResources().getColor(R.color.red));
			assertEquals("2. Anna", mine.getText().toString());
			assertEquals(Typeface.BOLD, mine.getTypeface().getStyle());
			assertEquals(main.getResources().getColor(R.color.red), mine.getCurrentTextColor());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void highScoresWithoutAConnectionSayCheckTheConnection() {
		MainActivity main = mainMenu();
		offline();
		click(main, R.id.btnHighScore);
		// Offline, the high-score button shows a message instead of calling the server.
		assertEquals("Please check internet connection", latestMessage());
	}

	@Test
	public void rateOpensTheStorePageOrSaysNetworkError() {
		MainActivity main = mainMenu();
		assertTrue(showsWhole(main.findViewById(R.id.btnrate)));
		click(main, R.id.btnrate);
		// With nothing able to open the store page, the tap only toasts. Once a handler is
		// registered for that exact view intent, the tap starts it.
		assertEquals("Network Error...", ShadowToast.getTextOfLatestToast());

		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(store, browser);
		assertEquals(store.getData(), tap(main, R.id.btnrate).getData());

		main.goToPlayStore();
		// goToPlayStore uses the market scheme with the package name rather than the web address.
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		main.showRatingDialog();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		// Accepting the rating dialog opens the store, writes 6 under the game-amount key and
		// finishes the menu.
		assertEquals("6", Setting.load(Setting.KEY_GAME_AMOUNT, main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void shareOffersTheShareTextAndExitCloses() {
		MainActivity main = mainMenu();
		Intent chooser = tap(main, R.id.btnShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the first entry of the feedback_content array, wrapped in a chooser.
		assertEquals(main.getResources().getStringArray(R.array.feedback_content)[0], share.getStringExtra(Intent.EXTRA_TEXT));
		click(main, R.id.btnExit);
		assertTrue(main.isFinishing());
	}
}
