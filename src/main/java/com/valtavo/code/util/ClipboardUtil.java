/*
 * Copies text to and reads text from the system clipboard through the application instance's
 * ClipboardManager.
 */
package com.valtavo.code.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.valtavo.code.MyApplication;

public class ClipboardUtil {

    /**
     * Null or empty input is ignored. The primary clip set last holds text as passed, not the
     * trimmed text.
     */
    public static void copyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The trimmed text set here is replaced by the primary clip set on the next line.
            clipboardManager.setText(text.trim());
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Returns the text of the first item in the primary clip, or "" when there is no clipboard
     * service, no clip, no items or empty text.
     */
    public static String getClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()
                && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            String value = String.valueOf(clipboardManager.getPrimaryClip().getItemAt(0).getText());
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }
}
