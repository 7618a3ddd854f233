/*
 * Static helpers with no shared state. They convert dates to and from text with SimpleDateFormat,
 * turn the words' passed flags into completion percentages, shuffle word lists, parse XML from a
 * stream or a string into a DOM Document, and read a stream into text. Only calculatePlayingStatus
 * reaches outside its arguments: it reads the level count from Setting and each level's words from
 * DBInstance.
 */
package galrifen.spellingbee2.objects;

import android.content.Context;
import android.util.Log;

import galrifen.spellingbee2.database.DBInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CommonUtils {
	/**
	 * Slash-separated day, month and four-digit year pattern, for callers to pass as the
	 * dateFormat argument.
	 */
	public final static String DATE_FORMAT = "dd/MM/yyyy";
	
	public static String formatDate(Date date, String dateFormat) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat(dateFormat);
		return simpleFormat.format(date);		
	}
	
	/**
	 * Returns null instead of throwing when strDate does not match dateFormat, so callers must
	 * check the result.
	 */
	public static Date convertToDate(String strDate, String dateFormat) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat(dateFormat);
		try {			
			return simpleFormat.parse(strDate);
		} catch (ParseException e) {			
			e.printStackTrace();		
			Log.i("Error:",e.toString());
			return null;		
		}
	}
	
	/**
	 * Builds one label per level, numbered from 1 up to the stored max level; if that setting was
	 * never saved, Setting.load gives "0" and the array is empty.
	 */
	public static String[] calculatePlayingStatus(Context context){
		String prefixLevel = "- Level ";
		String openPercent = " (";
		String closePercent = "%)";
		DBInstance db = DBInstance.getInstance(context);
		String[] levelList = new String[Integer.parseInt(Setting.load(Setting.KEY_MAX_LEVEL,context))];
		for(int i=0;i<levelList.length; i++){
			ArrayList<SpellingWord> listWord = new ArrayList<SpellingWord>(db.getWordListByLevel(String.valueOf(i+1), true));
			if(listWord.size() >0){
				int completes = 0;
				for(int j=0;j<listWord.size(); j++){
					if(listWord.get(j).isPassed())
						completes++;
				}
				// Integer division rounds down: 3 passed out of 8 words gives 300/8 = 37, so the
				// first level reads "- Level 1 (37%)".
				levelList[i]= prefixLevel+ String.valueOf(i+1) 
						+ openPercent +
						String.valueOf((completes*100)/listWord.size())
						+ closePercent;
			}	else {
				// A level with no words shows 0% instead of dividing by zero.
				levelList[i]= prefixLevel+ String.valueOf(i+1) 
						+ openPercent
						+ "0"
						+ closePercent;
			}
		}
		return levelList;
	}
	
	/**
	 * Precondition: listWord must not be empty, because the passed count times 100 is divided by
	 * its size.
	 */
	public static int getCompletePercent(ArrayList<SpellingWord> listWord){
		int completes = 0;
		for(int j=0;j<listWord.size(); j++){
			if(listWord.get(j).isPassed())
				completes++;
		}
		return (completes*100)/listWord.size();
	}
	
	/**
	 * Leaves datalist untouched and returns a new list with the same entries in random order.
	 */
	public static ArrayList<SpellingWord> getRandomList(ArrayList<SpellingWord> datalist)
	{
		ArrayList<SpellingWord> newList = new ArrayList<SpellingWord>(datalist);
		ArrayList<SpellingWord> tempList = new ArrayList<SpellingWord>();
		for(int i=0;i<newList.size();i++){
			tempList.add(newList.get(i));
		}
		newList.clear();
		// Each pass moves one randomly chosen entry from tempList to newList, so the loop runs
		// once per entry.
		while (tempList.size() != 0)
		{
			SpellingWord mEntry =  tempList.get(new Random().nextInt(tempList.size()));
			newList.add(mEntry);
			tempList.remove(mEntry);
		}
		return newList;
	}
	
	/**
	 * The parser is non-validating and namespace-aware and keeps comments, and external entities
	 * go through NullResolver.
	 */
	public static Document convertToDocument(InputStream input) throws ParserConfigurationException, SAXException, IOException{
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    dbf.setValidating(false);
	    dbf.setIgnoringComments(false);
	    dbf.setIgnoringElementContentWhitespace(true);
	    dbf.setNamespaceAware(true);

	    DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(new NullResolver());
	    return db.parse(input);
	}
	public static Document convertToDocument(String input) throws ParserConfigurationException, SAXException, IOException{
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    dbf.setValidating(false);
	    dbf.setIgnoringComments(false);
	    dbf.setIgnoringElementContentWhitespace(true);
	    dbf.setNamespaceAware(true);

	    DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(new NullResolver());
		// A StringReader is given as a character stream, so the parser reads characters directly
		// with no byte decoding.
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(input));
	    return db.parse(is);
	}
	
	/**
	 * Closes is even when reading fails; an IOException is logged and the text read so far is
	 * returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, ends with "\n" whatever the stream's original
				// line endings were.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();		
			Log.i("Error:",e.toString());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();		
				Log.i("Error:",e.toString());
			}
		}
		return sb.toString();
	}

	
}
