/*
 * Defines the word table's schema and lets Android's SQLiteOpenHelper create it in the file named
 * by the KEY_DATA_PATH setting, the same setting DBInstance opens. The helper is at version 1, so
 * onCreate runs only for a file that has no schema version yet.
 */
package galrifen.spellingbee2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galrifen.spellingbee2.objects.Setting;

public class WordDatabaseHelper extends SQLiteOpenHelper {
    public static String DATABASE_NAME = "spellingbee.db";
    /**
     * onUpgrade is empty, so raising this number changes the stored version without altering the
     * table.
     */
    private static int DATABASE_VERSION = 1;
    public static String TABLE_WORD_NAME = "spelling_word_data";

    /**
     * Column names are DBInstance's names: its cursors look them up case-sensitively.
     */
    private static String SQL_CREATE_TABLE_WORD = "CREATE TABLE ["+ TABLE_WORD_NAME +"] (" +
            "[Id] INTEGER PRIMARY KEY AUTOINCREMENT , "	+
            "[Word] TEXT , " +
            "[Meaning] TEXT, " +
            "[Usage] TEXT, " +
            "[Difficulty] TEXT, " +
            "[Favourite] TEXT, " +
            "[Played] TEXT, " +
            "[Passed] TEXT, " +
            "[Customed] TEXT, " +
            "[sound_url] TEXT " +
            ")";

    public WordDatabaseHelper(Context context) {
        // The file location comes from the setting rather than DATABASE_NAME.
        super(context, Setting.load(Setting.KEY_DATA_PATH, context), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The square brackets quote identifiers, and AUTOINCREMENT on Id gives each inserted row a
        // new key that is never reused.
        db.execSQL(SQL_CREATE_TABLE_WORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
