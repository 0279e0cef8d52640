/*
 * Creates a dialog fragment reflectively, attaches its arguments and adds it under a tag, choosing
 * between a normal show and a state-loss commit by whether the fragment manager has saved its
 * state; dismiss looks it up by the same tag.
 */
package com.valtavo.android.code;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows and dismisses a DialogFragment by tag on a FragmentActivity.
 */
public class DialogHelper {

    /**
     * After the activity state is saved, the dialog is shown only when args has
     * "show_on_state_saved" set (the commit then allows state loss).
     */
    public static void show(String tag, Activity activity, Class<? extends DialogFragment> clazz, Bundle args) {
        // The cast needs a FragmentActivity; a plain Activity throws ClassCastException here.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogFragment dialog;
        try {
            // Needs a public no-argument constructor; any reflective failure is rethrown
            // unchecked.
            dialog = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        dialog.setArguments(args);
        // A null args skips the state-saved path, so such a dialog is silently not shown after
        // state is saved.
        if (!fm.isStateSaved()) {
            dialog.show(fm, tag);
        } else if (args != null && args.getBoolean("show_on_state_saved")) {
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }

    public static void dismiss(String tag, Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // An unknown tag, or a tag held by a non-dialog fragment, does nothing; allowing state
        // loss lets dismissal work after onSaveInstanceState.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
