package galrifen.spellingbee2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import galrifen.service.BaseService;
import galrifen.spellingbee2.database.DBInstance;
import galrifen.spellingbee2.objects.Setting;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import scoreserver.ScoreServer;

/**
 * Runs the app as a user would, with the host's part given: the text-to-speech check answer, an
 * ANDROID_ID, media info for every sound, and the score server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Stored as ANDROID_ID so uploaded scores can be matched to this device in the score list.
	 */
	static final String DEVICE_ID = "device-under-test";
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Controllers are kept by activity so close can drive the lifecycle; close fails for a screen
	 * not opened through open or firstRun.
	 */
	static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void setUpHost() throws Exception {
		// DBInstance keeps the first context it is given; every test has an app of its own.
		Field instance = DBInstance.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A static field takes null as its target; the next getInstance then builds on this test's
		// app.
		instance.set(null, null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		// Every source gets a 500 ms length and no preparation delay, so any sound can be prepared
		// and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		players.clear();
		screens.clear();
		// Kept in creation order, so the last entry is the newest player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** Starts a fresh score server and points the app at it. */
	static HttpServer startScoreServer() throws Exception {
		HttpServer server = ScoreServer.start(0);
		BaseService.appHostName = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return server;
	}

	/** The launcher's first run: stores the defaults, copies the word database and shows the daily word. */
	static SplashActivity firstRun() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		screens.put(splash.get(), splash);
		// The splash works in the background; the daily-word dialog's content view marks the end
		// of the first run.
		waitFor(() -> latestDialog().findViewById(R.id.textContent1) != null);
		return splash.get();
	}

	/** Starts an activity and answers its text-to-speech check. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		T activity = controller.get();
		screens.put(activity, controller);
		// This takes the started check intent and answers PASS. Later getNextStartedActivity calls
		// see only starts after this.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
				TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		idle();
		return activity;
	}

	/** Closes a screen opened here, as the system does once it is left. */
	static void close(Activity activity) {
		screens.get(activity).pause().stop().destroy();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Taps a view and gives the intent of the screen it started. */
	static Intent tap(Activity activity, int id) {
		click(activity, id);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The first run, then the main menu with the player's name given. */
	static MainActivity mainMenu() {
		firstRun();
		Setting.save(Setting.KEY_USER_NAME_GLOBAL, "Anna", RuntimeEnvironment.getApplication());
		return open(MainActivity.class, null);
	}

	/** Level N from the level list, words in the database's order. */
	static GameActivity playLevel(int level) {
		MainActivity main = mainMenu();
		// With random order off, words come in the database's order, so tests can name them.
		Setting.saveBooleanData(Setting.KEY_SHOW_RANDOM_WORD, false, main);
		return open(GameActivity.class, pickFromList(open(LevelActivity.class, tap(main, R.id.btnStart)), level - 1));
	}

	static Intent pickFromList(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// getChildAt counts only the rows laid out on screen, so the position must be visible.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Types a word and checks it. */
	static void answer(Activity game, String word) {
		((EditText) game.findViewById(R.id.editText)).setText(word);
		click(game, R.id.btnCheck);
	}

	static void wait(int seconds) {
		// Moves the main looper's clock forward and runs the countdown ticks due in that time,
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network and both wifi and mobile are cleared, so any connection check the app
		// makes sees none.
		shadowOf(manager).setActiveNetworkInfo(null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	static String latestMessage() {
		return shadowOf((AlertDialog) latestDialog()).getMessage().toString();
	}

	static Dialog latestDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The most recently shown dialog; this throws when no dialog has been shown yet.
		return shown.get(shown.size() - 1);
	}

	static String lastSpoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** Lets background work (a service call) finish and its callbacks run on the main thread. */
	static void waitFor(BooleanSupplier done) {
		// At most 200 rounds of 25 ms, about 5 s. A timeout returns quietly, and the caller's
		// assertion then reports it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				// A real sleep, because the service call runs off the main looper, whose clock is
				// paused.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** Whether the whole view is on the screen, with room to show something. */
	static boolean showsWhole(View view) {
		Rect shown = new Rect();
		// A zero-size view would match its empty rectangle, so a positive width is also required.
		return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight() && shown.width() > 0;
	}
}
