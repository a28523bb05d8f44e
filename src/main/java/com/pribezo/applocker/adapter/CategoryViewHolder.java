/*
 * Holds the label view of a category header row, found once so that AppListAdapter can set its
 * text on each bind.
 */
package com.pribezo.applocker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribezo.applocker.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {


  TextView nameText;

  public CategoryViewHolder(View v) {
    super(v);
    nameText = (TextView) v.findViewById(R.id.listName);
  }

  public TextView getNameText() {
    return nameText;
  }
}
