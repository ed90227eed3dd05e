/*
 * Searches a view tree depth first, taking children in index order, and returns the first TextView
 * whose shown text equals the given string, or null.
 */
package com.lorletec.truthordare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a shown text in a screen's views, as a user finds a label. */
final class Views {
    private Views() {
    }

    static TextView withText(View view, String text) {
        // contentEquals compares characters only, so a styled label still matches plain text, and
        // a null text throws.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
