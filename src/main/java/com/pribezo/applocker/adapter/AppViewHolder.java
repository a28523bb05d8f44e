/*
 * Finds the four views of an app row once at creation, so that AppListAdapter can fill them and
 * attach the click handler on every bind without repeating the lookups.
 */
package com.pribezo.applocker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribezo.applocker.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

  ImageView lockImage;
  TextView nameText;
  ImageView appIcon;
  RelativeLayout rootLayout;

  public AppViewHolder(View v) {
    super(v);
    lockImage = (ImageView) v.findViewById(R.id.applist_item_image);
    nameText = (TextView) v.findViewById(R.id.listName);
    appIcon = (ImageView) v.findViewById(R.id.listIcon);
    // The adapter attaches the click handler to this root layout, so the whole row is the tap
    // target.
    rootLayout = (RelativeLayout) v.findViewById(R.id.applist_item_app);

  }

  public ImageView getAppIcon() {
    return appIcon;
  }

  public TextView getNameText() {
    return nameText;
  }

  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  public ImageView getLockImage() {
    return lockImage;
  }

}
