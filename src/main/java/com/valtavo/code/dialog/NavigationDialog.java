/*
 * Shows a bottom-anchored grid of apps, built from parallel resource arrays of icons, URLs,
 * package names and localized names. Tapping an item reports through OnAppChosenListener: type 1
 * with the package name when that package is installed, otherwise type 2 with the URL. Items with
 * an empty value report nothing. The close button dismisses the dialog.
 */
package com.valtavo.code.dialog;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.code.adapter.NavigationAdapter;
import com.valtavo.code.bean.NavigationItem;
import com.valtavo.code.util.AppUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * 导航菜单
 */
public class NavigationDialog extends DialogFragment {

  private RecyclerView recyclerView;
  private NavigationAdapter adapter;
  private OnAppChosenListener listener;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style is set in onCreate so that it is in place before the dialog is created.
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Gravity and background are applied to the window before the content is inflated.
    Objects.requireNonNull(getDialog()).getWindow().setGravity(Gravity.BOTTOM);
    Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    View view = inflater.inflate(getLayoutId(), container);
    initViews(view);
    return view;
  }

  protected int getLayoutId() {
    return R.layout.app_navigation_dialog;
  }

  protected void initViews(View view) {
    recyclerView = view.findViewById(R.id.navigation_recyclerView);
    // Four columns per row, so ten items lay out as rows of 4, 4 and 2.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    adapter = new NavigationAdapter(R.layout.app_navigation_item, buildNavigationItems());

    view.findViewById(R.id.close_button).setOnClickListener(v -> onCloseClicked(v));
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        NavigationItem navigationItem = (NavigationItem) adapter.getItem(position);

        // The installed check picks the channel: an installed app reports its package, and any
        // other app falls back to its URL.
        if (AppUtil.isAppInstalled(getContext(), navigationItem.getPackageName())) {
          if (!navigationItem.getPackageName().isEmpty()) {
            notifyPackageSelected(navigationItem.getPackageName());
          }
        } else {
          if (!navigationItem.getUrl().isEmpty()) {
            notifyUrlSelected(navigationItem.getUrl());
          }
        }
      }
    });
  }

  /**
   * The arrays are matched by index, and the loop runs over the icon count. The URL, package and
   * name arrays therefore need at least that many entries, or indexing them throws.
   */
  private List<NavigationItem> buildNavigationItems() {
    List<NavigationItem> navigationItems = new LinkedList<>();
    TypedArray imgs = getResources().obtainTypedArray(R.array.app_icons);
    String[] urls = getResources().getStringArray(R.array.app_urls);
    String[] packageNames = getResources().getStringArray(R.array.app_package_names);
    String[] appNames;
    // Only the language "en" picks the English names; every other language uses the second array.
    if (LanguageUtil.getLanguage().equals("en")) {
      appNames = getResources().getStringArray(R.array.app_names_en);
    } else {
      appNames = getResources().getStringArray(R.array.app_names_cn);
    }

    for (int i = 0; i < imgs.length(); i++) {
      NavigationItem item = new NavigationItem();
      // -1 is returned for an entry that is not a resource reference.
      item.setIconId(imgs.getResourceId(i, -1));
      item.setUrl(urls[i]);
      item.setPackageName(packageNames[i]);
      item.setAppName(appNames[i]);
      navigationItems.add(item);
    }
    // The TypedArray is released after the loop and must not be read again.
    imgs.recycle();
    return navigationItems;
  }

  private void onCloseClicked(View view) {
    dismiss();
  }

  private void notifyPackageSelected(String packageName) {
    if (listener != null) {
      // Type 1 means the value is a package name.
      listener.onChosen(1, packageName);
    }
  }

  private void notifyUrlSelected(String appUrl) {
    if (listener != null) {
      // Type 2 means the value is a URL.
      listener.onChosen(2, appUrl);
    }
  }

  public void setListener(OnAppChosenListener listener) {
    this.listener = listener;
  }

  public interface OnAppChosenListener {

    void onChosen(int type, String value);
  }
}
