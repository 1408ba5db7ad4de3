/*
 * Declares an empty public class holding no fields or methods.
 */
package util.common;

public class RestfulAdapter {
}
