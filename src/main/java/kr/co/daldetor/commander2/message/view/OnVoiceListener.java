/*
 * Single-method callback, taking no arguments, invoked through onVoiceCompleted.
 */
package kr.co.daldetor.commander2.message.view;

public interface OnVoiceListener {
    void onVoiceCompleted();
}
