/*
 * Returns the languageId-th entry of a string-array resource, or an empty string when the array
 * has no such index.
 */
package galrifen.spellingbee2.objects;

import android.content.Context;

public class LanguageConfig {
	public static String loadStringValue(int id, int languageId, Context context){
		String result = "";
		String[] arrayStr = context.getResources().getStringArray(id);
		if(arrayStr.length > languageId) result = arrayStr[languageId];
		return result;
	}
}
