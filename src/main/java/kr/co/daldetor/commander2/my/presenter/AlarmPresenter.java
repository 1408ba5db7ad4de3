/*
 * Declares an empty class with no fields or methods.
 */
package kr.co.daldetor.commander2.my.presenter;

public class AlarmPresenter {
}
