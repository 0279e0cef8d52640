/*
 * A presenter that adds no behaviour to the base view-attachment lifecycle.
 */
package com.valtavo.android.code.mvp;

public class DefaultPresenter extends MvpPresenter {}
