// Stand-in for Material Components' com.google.android.material.snackbar.Snackbar: shows the text as a Toast.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final View view;
    private final CharSequence text;

    private Snackbar(View view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public void show() {
        // Always a short Toast, whatever duration was passed to make.
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
