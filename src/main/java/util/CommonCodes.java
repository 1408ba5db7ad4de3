/*
 * Holds one shared, mutable static string, set to "catcha".
 */
package util;

public class CommonCodes {
	  public static String _EXT_DIR_NAME = "catcha";
}
