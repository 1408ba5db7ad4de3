/*
 * Callback with a single no-argument method that implementers use to react when an animation
 * finishes.
 */
package me.toptas.fancyshowcase;

public interface OnAniFinishedListener {
    void onAniFinished();
}
