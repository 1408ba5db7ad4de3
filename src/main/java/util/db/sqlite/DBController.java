/*
 * Declares an empty public class with no fields or methods.
 */
package util.db.sqlite;

public class DBController {
}
