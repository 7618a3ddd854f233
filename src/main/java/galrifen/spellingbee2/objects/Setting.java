/*
 * Thin wrappers over the app's default SharedPreferences. String values are saved and loaded under
 * the KEY_ constants, booleans go through separate methods, and a first-run flag is kept under its
 * own key. Every write commits synchronously before returning.
 */
package galrifen.spellingbee2.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Setting {
	public static String KEY_LANGUAGE_ID = "language id ver2";
	public static String KEY_HIGHSCORE = "highscore ver2";
	public static String KEY_HIGHSCORE_TEMP = "highscore temp";
	public static String KEY_USER_NAME_GLOBAL = "username global ver2";	
	public static String KEY_MAX_WORD_ID = "max word id ver2";	
	public static String KEY_DATA_PATH= "max word id ver2";
	public static String KEY_HINTS_AMOUNT= "hint amount ver2";
	public static String KEY_GAME_AMOUNT= "game amounts ver2";
	public static String KEY_MAX_LEVEL = "max level ver2";
	public static String KEY_SHOW_ANSWERED_WORD = "show answered words ver2";
	public static String KEY_SHOW_RANDOM_WORD = "show random words ver2";
	public static String KEY_USE_DEVICE_KEYBOARD = "use device keyboard ver2";
	public static String KEY_DATA_VERSION = "data version ver2";
	public static String NO_SOUND_URL = "none ver2";
	public static String FIRST_HINTS = "100";
	public static String IS_TEST_WORD_DIFFICULT = "-2";
	
	public static boolean checkFirstRun(Context context){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so a fresh install counts as a first run until updateFirstRun stores
		// false.
		return pre.getBoolean("isFirstRun", true);
	}
	
	/**
	 * Stores the flag that checkFirstRun reads; because commit is synchronous, the next read
	 * already sees the new value.
	 */
	public static void updateFirstRun(boolean isFirstRun, Context context){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("isFirstRun", isFirstRun);
		edit.commit();
	}
	
	/**
	 * All values are stored as strings, so callers format numbers first, as GameInfo does with
	 * String.valueOf.
	 */
	public static void save(String key, String value, Context context){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * A key that was never saved yields "0", so Integer.parseInt on the result succeeds even
	 * before the first save.
	 */
	public static String load(String key, Context context){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		return pre.getString(key,"0");
	}
	
	/**
	 * Booleans live in the same preferences file as the strings written by save, so each key must
	 * be used with one type only.
	 */
	public static void saveBooleanData(String key, boolean value, Context context){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	/**
	 * A key that was never saved reads as false; a key that holds a string written by save makes
	 * getBoolean throw ClassCastException.
	 */
	public static boolean loadBooleanData(String key, Context context){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		return pre.getBoolean(key,false);
	}
}
