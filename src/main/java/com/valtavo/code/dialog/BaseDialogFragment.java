/*
 * Provides a base dialog fragment that clears its window background, inflates the layout a
 * subclass names, and hands the root view to the subclass for setup. Once the view exists, it
 * notifies an optional DialogCallback, so setCallback has to be called before the view is created
 * for onDone to fire.
 */
package com.valtavo.code.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valtavo.code.callback.DialogCallback;

import java.util.Objects;

public abstract class BaseDialogFragment extends DialogFragment {

  protected DialogCallback callback;

  public BaseDialogFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // getDialog returns null when the fragment is not shown as a dialog, so requireNonNull throws
    // in that case instead of failing later.
    Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // With a non-null container, the two-argument inflate attaches the layout to it and returns
    // the container, not the layout root.
    View view = inflater.inflate(getLayoutId(), container);
    initViews(view);
    return view;
  }

  protected abstract int getLayoutId();

  protected abstract void initViews(View view);

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (callback != null) {
      callback.onDone();
    }
  }

  public void setCallback(DialogCallback callback) {
    this.callback = callback;
  }
}
