/*
 * Declares an empty User type with no fields or methods.
 */
package kr.co.daldetor.commander2.common.datas;

public class User {

}
