/*
 * Declares an empty public class with no fields or methods.
 */
package util.common;

public class CheckPermission {
}
