/*
 * Visibility shortcuts for views.
 */
package com.valtavo.android.code;

import android.view.View;

public class ViewUtils {

    public static void hide(View view) {
        // GONE also frees the view's space in the layout.
        view.setVisibility(View.GONE);
    }

    /**
     * No arguments does nothing; a null view in the array throws.
     */
    public static void show(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
