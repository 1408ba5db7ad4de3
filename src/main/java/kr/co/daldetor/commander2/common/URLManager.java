/*
 * Holds a version string and the main JSON query endpoint as mutable static fields.
 */
package kr.co.daldetor.commander2.common;

public class URLManager {

    public static String _VERSION = "3.0";

    public static String _MAIN_JSON_QUERY_HOST = "http://api.example/json/query.php";

}
