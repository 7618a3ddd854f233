/*
 * Holds the tag strings passed to Android Log calls.
 */
package galrifen.service;

public class ConstantLog 
{
	public static String TAG_DEBUG = "DEBUG";
	public static String TAG_ERROR = "ERROR";
	public static String TAG_RESULT = "RESULT";
}
