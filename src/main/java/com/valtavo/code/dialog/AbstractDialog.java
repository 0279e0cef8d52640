/*
 * A placeholder dialog fragment whose layout lookup and view setup both throw AbstractMethodError
 * whenever they are called.
 */
package com.valtavo.code.dialog;

import android.view.View;

public class AbstractDialog extends BaseDialogFragment {

    @Override
    protected void initViews(View view) {
        throw new AbstractMethodError();
    }

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }
}
