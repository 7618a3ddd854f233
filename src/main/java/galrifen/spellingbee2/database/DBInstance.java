/*
 * Provides a single shared gateway to the word table in the SQLite file whose path is stored under
 * Setting.KEY_DATA_PATH, turning rows into SpellingWord objects and writing them back. Most public
 * methods call open(), which replaces the handle, then run one query or write, then call close(),
 * so the db field holds a usable handle only between those calls. deleteWord and insertWord do
 * neither and rely on a handle that is already open. The row readers share the dataColum index
 * order and turn the "1"/"0" text flags into booleans. The list readers also read
 * KEY_SHOW_ANSWERED_WORD for each row to decide whether passed words are returned.
 */
package galrifen.spellingbee2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import galrifen.spellingbee2.objects.Setting;
import galrifen.spellingbee2.objects.SpellingWord;

import java.util.ArrayList;

public class DBInstance {
    /**
     * Created lazily by getInstance and kept afterwards; the Context passed on the first call is
     * the one every settings lookup uses.
     */
    private static DBInstance instance;
    private Context context;
    private SQLiteDatabase db;
    public final String ID = "Id";
    public final String WORD = "Word";
    public final String MEANING = "Meaning";
    public final String USAGE = "Usage";
    public final String DIFFICULT = "Difficulty";
    public final String FAVOURITE = "Favourite";
    public final String PLAYED = "Played";
    public final String PASSED = "Passed";
    public final String CUSTOMED = "Customed";
    public final String SOUND_URL = "sound_url";
    /**
     * Positions matter: every method reads and writes columns by index, 0 for Id through 9 for
     * sound_url, so reordering this array remaps fields.
     */
    String[] dataColum = new String[]{ID, WORD, MEANING, USAGE, DIFFICULT, FAVOURITE, PLAYED, PASSED, CUSTOMED, SOUND_URL};

    private DBInstance(Context ctx) {
        context = ctx;
        // The path comes from the setting KEY_DATA_PATH; a file that cannot be opened is reported
        // to the caller.
        open();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static DBInstance getInstance(Context context) {
        if (instance == null) {
            instance = new DBInstance(context);
        }
        return instance;
    }

    /**
     * open db
     */
    public void open() {
        try {
            // Each call replaces db with a fresh handle, closing one still open (the constructor's),
            // and callers pair open() with close().
            if (db != null && db.isOpen())
                db.close();
            // Opened read-write with no cursor factory and without a create flag, so the file must
            // already exist at the stored path; any failure surfaces as the IllegalStateException
            // below.
            db = SQLiteDatabase.openDatabase(Setting.load(Setting.KEY_DATA_PATH, context), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot open the word database", ex);
        }
    }

    /**
     * close db
     */
    public void close() {
        // Leaves db pointing at a closed handle until the next open() replaces it.
        db.close();
    }

    /**
     * With the KEY_SHOW_ANSWERED_WORD setting on, passed words are dropped unless isCalculate is
     * true; with it off, every row is returned.
     */
    public ArrayList<SpellingWord> getAllWordList(boolean isCalculate) {
        // Each query method starts with open(), so it works even after an earlier method has
        // called close().
        open();
        ArrayList<SpellingWord> rs = new ArrayList<SpellingWord>();
        // No columns, filter or ordering are given, so every column of every row comes back in the
        // order SQLite returns it.
        Cursor cursor = db.query(WordDatabaseHelper.TABLE_WORD_NAME, null, null, null
                , null, null, null);

        // An empty table skips the loop and yields an empty list; the cursor is still closed
        // below.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SpellingWord word = new SpellingWord();
                word.setId(cursor.getString(cursor.getColumnIndex(dataColum[0])));
                word.setWord(cursor.getString(cursor.getColumnIndex(dataColum[1])));
                word.setMeaning(cursor.getString(cursor.getColumnIndex(dataColum[2])));
                word.setUsage(cursor.getString(cursor.getColumnIndex(dataColum[3])));
                word.setDifficult(cursor.getString(cursor.getColumnIndex(dataColum[4])));
                // Only the exact text "1" counts as true, and "0" or any other text reads as
                // false; a null cell throws because equals is called on it.
                if (cursor.getString(cursor.getColumnIndex(dataColum[5])).equals("1"))
                    word.setFavourite(true);
                else
                    word.setFavourite(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[6])).equals("1"))
                    word.setPlayed(true);
                else
                    word.setPlayed(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[7])).equals("1"))
                    word.setPassed(true);
                else
                    word.setPassed(false);
                word.setCustomed(cursor.getString(cursor.getColumnIndex(dataColum[8])));
                word.setSound_url(cursor.getString(cursor.getColumnIndex(dataColum[9])));
                // Example: with the setting on and isCalculate false, a table of three words with
                // one passed returns two; with isCalculate true it returns all three.
                if(Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, context)) {
                    if (isCalculate)
                        rs.add(word);
                    else {
                        if (!word.isPassed())
                            rs.add(word);
                    }
                }
                else
                    rs.add(word);
            }
        }
        // The cursor is closed before the database, so it does not outlive its connection.
        cursor.close();
        close();
        return rs;
    }
    public ArrayList<SpellingWord> getWordListByLevel(String level, boolean isCalculate) {
        open();
        ArrayList<SpellingWord> rs = new ArrayList<SpellingWord>();
        // Matches Difficulty as text, so level "3" does not match a stored "03"; a null level
        // becomes the text "null" through String.valueOf.
        Cursor cursor = db.query(WordDatabaseHelper.TABLE_WORD_NAME, null, dataColum[4] + " = ?", new String[]{String.valueOf(level)}
                , null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SpellingWord word = new SpellingWord();
                word.setId(cursor.getString(cursor.getColumnIndex(dataColum[0])));
                word.setWord(cursor.getString(cursor.getColumnIndex(dataColum[1])));
                word.setMeaning(cursor.getString(cursor.getColumnIndex(dataColum[2])));
                word.setUsage(cursor.getString(cursor.getColumnIndex(dataColum[3])));
                word.setDifficult(cursor.getString(cursor.getColumnIndex(dataColum[4])));
                if (cursor.getString(cursor.getColumnIndex(dataColum[5])).equals("1"))
                    word.setFavourite(true);
                else
                    word.setFavourite(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[6])).equals("1"))
                    word.setPlayed(true);
                else
                    word.setPlayed(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[7])).equals("1"))
                    word.setPassed(true);
                else
                    word.setPassed(false);
                word.setCustomed(cursor.getString(cursor.getColumnIndex(dataColum[8])));
                word.setSound_url(cursor.getString(cursor.getColumnIndex(dataColum[9])));
                // Same filtering rule as getAllWordList.
                if(Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, context)) {
                    if (isCalculate)
                        rs.add(word);
                    else {
                        if (!word.isPassed())
                            rs.add(word);
                    }
                }
                else
                    rs.add(word);
            }
        }
        cursor.close();
        close();
        return rs;
    }
    public ArrayList<SpellingWord> getFavouriteList() {
        open();
        ArrayList<SpellingWord> rs = new ArrayList<SpellingWord>();
        // Literal text comparison with '1', the form the write methods store.
        Cursor cursor = db.query(WordDatabaseHelper.TABLE_WORD_NAME, null, dataColum[5] + "='1'", null
                , null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SpellingWord word = new SpellingWord();
                word.setId(cursor.getString(cursor.getColumnIndex(dataColum[0])));
                word.setWord(cursor.getString(cursor.getColumnIndex(dataColum[1])));
                word.setMeaning(cursor.getString(cursor.getColumnIndex(dataColum[2])));
                word.setUsage(cursor.getString(cursor.getColumnIndex(dataColum[3])));
                word.setDifficult(cursor.getString(cursor.getColumnIndex(dataColum[4])));
                // The WHERE clause already guarantees this flag, so the column is not read.
                word.setFavourite(true);
                if (cursor.getString(cursor.getColumnIndex(dataColum[6])).equals("1"))
                    word.setPlayed(true);
                else
                    word.setPlayed(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[7])).equals("1"))
                    word.setPassed(true);
                else
                    word.setPassed(false);
                word.setCustomed(cursor.getString(cursor.getColumnIndex(dataColum[8])));
                word.setSound_url(cursor.getString(cursor.getColumnIndex(dataColum[9])));
                // There is no isCalculate override here: with the setting on, passed favourites
                // are left out.
                if(Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, context)) {
                    if (!word.isPassed())
                        rs.add(word);
                }
                else
                    rs.add(word);
            }
        }
        cursor.close();
        close();
        return rs;
    }
    public ArrayList<SpellingWord> getCustomListByName(String testName, boolean isCalculate) {
        open();
        ArrayList<SpellingWord> rs = new ArrayList<SpellingWord>();
        // Matches Customed exactly; rows whose Customed is NULL never match, because = with NULL
        // is not true in SQL.
        Cursor cursor = db.query(WordDatabaseHelper.TABLE_WORD_NAME, null, dataColum[8] + "=?", new String[]{String.valueOf(testName)}
                , null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SpellingWord word = new SpellingWord();
                word.setCustomed(cursor.getString(cursor.getColumnIndex(dataColum[8])));
                word.setId(cursor.getString(cursor.getColumnIndex(dataColum[0])));
                word.setWord(cursor.getString(cursor.getColumnIndex(dataColum[1])));
                word.setMeaning(cursor.getString(cursor.getColumnIndex(dataColum[2])));
                word.setUsage(cursor.getString(cursor.getColumnIndex(dataColum[3])));
                word.setDifficult(cursor.getString(cursor.getColumnIndex(dataColum[4])));
                if (cursor.getString(cursor.getColumnIndex(dataColum[5])).equals("1"))
                    word.setFavourite(true);
                else
                    word.setFavourite(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[6])).equals("1"))
                    word.setPlayed(true);
                else
                    word.setPlayed(false);
                if (cursor.getString(cursor.getColumnIndex(dataColum[7])).equals("1"))
                    word.setPassed(true);
                else
                    word.setPassed(false);
                word.setSound_url(cursor.getString(cursor.getColumnIndex(dataColum[9])));

                if(Setting.loadBooleanData(Setting.KEY_SHOW_ANSWERED_WORD, context)) {
                    if (isCalculate)
                        rs.add(word);
                    else {
                        if (!word.isPassed())
                            rs.add(word);
                    }
                }
                else
                    rs.add(word);
            }
        }
        cursor.close();
        close();
        return rs;
    }

    public SpellingWord getRandomWord() {
        open();
        SpellingWord word = new SpellingWord();
        // ORDER BY RANDOM() shuffles the table and LIMIT 0,1 keeps the first row (offset 0, count
        // 1).
        Cursor cursor = db.rawQuery("SELECT * FROM " + WordDatabaseHelper.TABLE_WORD_NAME + " ORDER BY RANDOM() LIMIT 0,1", null);
        // Only the text fields and Customed are copied, so the flags and sound_url keep
        // SpellingWord's defaults; an empty table returns the blank word created above.
        if (cursor.moveToFirst()) {
            word = new SpellingWord();
            word.setCustomed(cursor.getString(cursor.getColumnIndex(dataColum[8])));
            word.setId(cursor.getString(cursor.getColumnIndex(dataColum[0])));
            word.setWord(cursor.getString(cursor.getColumnIndex(dataColum[1])));
            word.setMeaning(cursor.getString(cursor.getColumnIndex(dataColum[2])));
            word.setUsage(cursor.getString(cursor.getColumnIndex(dataColum[3])));
            word.setDifficult(cursor.getString(cursor.getColumnIndex(dataColum[4])));
        }
        cursor.close();
        close();
        return word;
    }
    public ArrayList<String> getListTestName () {
        ArrayList<String> result = new ArrayList<String>();
        open();
        // Reads only the Customed column of every row.
        Cursor cursor = db.query(WordDatabaseHelper.TABLE_WORD_NAME, new String[]{
                        dataColum[8]
                }, null, null
                , null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(dataColum[8]));
                // Skips null names and names of one character, so a name needs at least two
                // characters to be listed.
                if(name != null && name.length() > 1){
                    boolean canAdd = true;
                    if(result.size() > 0){
                        // This linear duplicate check keeps names in the order first seen; it does
                        // not stop at the first match.
                        for(int i = 0; i < result.size();i++){
                            if(result.get(i).equals(name))
                                canAdd = false;
                        }
                    }
                    if(canAdd)
                        result.add(name);
                }
            }
        }
        cursor.close();
        close();
        return result;
    }

    /**
     * Inserts the word if its id is "-1", otherwise updates it.
     */
    public void saveWord(SpellingWord word) {
        open();
        // A caller marks a new word with id "-1"; insertWord then stores the real id on the word,
        // so saving the same object again updates that row.
        if (word.getId().equals("-1"))
            insertWord(word);
        else
            updateWord(word);
        close();
    }

    /**
     * update word
     */
    private void updateWord(SpellingWord word) {
        ContentValues values = new ContentValues();
        // Id is written too, but it equals the WHERE value, so the key stays the same.
        values.put(dataColum[0], word.getId());
        values.put(dataColum[1], word.getWord());
        values.put(dataColum[2], word.getMeaning());
        values.put(dataColum[3], word.getUsage());
        values.put(dataColum[4], word.getDifficult());
        values.put(dataColum[8], word.getCustomed());
        values.put(dataColum[9], word.getSound_url());
        if (word.isFavourite())
            values.put(dataColum[5], "1");
        else
            values.put(dataColum[5], "0");
        if (word.isPlayed())
            values.put(dataColum[6], "1");
        else
            values.put(dataColum[6], "0");
        if (word.isPassed())
            values.put(dataColum[7], "1");
        else
            values.put(dataColum[7], "0");
        // Matches by Id; an id with no row changes nothing and logs 0.
        int row  = db.update(WordDatabaseHelper.TABLE_WORD_NAME, values, dataColum[0] + " = ?", new String[]{String.valueOf(word.getId())});
        Log.d("row effect", String.valueOf(row));
    }

    /**
     * insert new record
     */
    public void insertWord(SpellingWord word) {
        // db must already be open, as saveWord ensures; this method neither opens nor closes it.
        ContentValues values = new ContentValues();
        // Id is left out so that AUTOINCREMENT assigns it.
        values.put(dataColum[1], word.getWord());
        values.put(dataColum[2], word.getMeaning());
        values.put(dataColum[3], word.getUsage());
        values.put(dataColum[4], word.getDifficult());
        values.put(dataColum[8], word.getCustomed());
        values.put(dataColum[9], word.getSound_url());
        if (word.isFavourite())
            values.put(dataColum[5], "1");
        else
            values.put(dataColum[5], "0");
        if (word.isPlayed())
            values.put(dataColum[6], "1");
        else
            values.put(dataColum[6], "0");
        if (word.isPassed())
            values.put(dataColum[7], "1");
        else
            values.put(dataColum[7], "0");

        // insertOrThrow raises SQLException on failure instead of returning -1; the long row id is
        // narrowed to int before it is stored back on the word.
        int newID = (int) db.insertOrThrow(WordDatabaseHelper.TABLE_WORD_NAME, null, values);
        word.setId(String.valueOf(newID));
    }

    /**
     * delete word
     */
    public void deleteWord(SpellingWord word) {
        // Uses the current db handle without opening it, so the handle must be open when this is
        // called; an id with no row deletes nothing.
        db.delete(WordDatabaseHelper.TABLE_WORD_NAME, dataColum[0] + " = ?", new String[]{String.valueOf(word.getId())});
    }

    /**
     * Difficulty is a TEXT column, so it is sorted as a number: "10" ranks above "9". Returns "0"
     * for an empty table, or null if the top row's Difficulty is null.
     */
    public String getMaxLevel() {
        String result = "0";
        open();
        // Difficulty text that is not numeric casts to 0 and ranks with level 0. The stored text
        // is returned, not the cast value. Example: rows "2", "12" and "x" return "12".
        Cursor cursor = db.rawQuery("SELECT * FROM " + WordDatabaseHelper.TABLE_WORD_NAME + " ORDER BY CAST(" + dataColum[4] + " AS INTEGER) DESC LIMIT 0,1", null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(dataColum[4]));
        }
        cursor.close();
        close();
        return result;
    }

    /**
     * Returns distinct non-null sound URLs longer than one character, in the order first seen.
     */
    public ArrayList<String> getSoundUrlList() {
        ArrayList<String> result = new ArrayList<String>();
        open();
        Cursor cursor = db.query(WordDatabaseHelper.TABLE_WORD_NAME, new String[]{
                        dataColum[9]
                }, null, null
                , null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(dataColum[9]));
                if(name != null && name.length() > 1){
                    boolean canAdd = true;
                    // Same duplicate filter as getListTestName, but an empty list takes the first
                    // URL without the scan.
                    if(result.size() > 0){
                        for(int i = 0; i < result.size();i++){
                            if(result.get(i).equals(name))
                                canAdd = false;
                        }
                        if(canAdd)
                            result.add(name);
                    }
                    else{
                        result.add(name);
                    }

                }
            }
        }
        cursor.close();
        close();
        return result;
    }
}
