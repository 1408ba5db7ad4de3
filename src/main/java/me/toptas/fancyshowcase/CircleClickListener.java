/*
 * Callback with one method, onCircleOnClicked, that implementers use to react to a circle click.
 */
package me.toptas.fancyshowcase;

public interface CircleClickListener {
    void onCircleOnClicked();
}
