/*
 * Walks a view hierarchy depth-first, calling a visitor on every non-null descendant of a given
 * ViewGroup together with its depth.
 */
package io.draveza.service.main.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewWalker {


    public interface ViewVisitor {

        void visit(View v, int level);

    }

    private final ViewVisitor visitor;


    private ViewWalker(ViewVisitor visitor) {

        this.visitor = visitor;

    }


    public static ViewWalker create(ViewVisitor visitor) {

        return new ViewWalker(visitor);

    }


    /**
     * Visits each child before descending into it: children get level and their own children level
     * + 1. The root itself is not visited, and a NullPointerException from the visitor is printed
     * without stopping the walk.
     */
    public void traverse(ViewGroup view, int level) {
        if (view != null) {
            int childCount = view.getChildCount();
            View child;

            for (int i = 0; i < childCount; i++) {

                child = view.getChildAt(i);

                if (child != null) {
                    try {
                        visitor.visit(child, level);
                    }catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (child instanceof ViewGroup) {

                        traverse((ViewGroup) child, level + 1);
                    }
                }

            }

        }

    }


}
