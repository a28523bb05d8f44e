/*
 * Feeds a RecyclerView from listItems, choosing for each position an app row or a category header
 * by whether the AppInfo has a package name. onCreateViewHolder inflates the layout for that view
 * type, and onBindViewHolder fills it. App rows show a lock or unlock image from the selected
 * flag, the lazily loaded label and icon, and pass clicks to the listener given through
 * setListener.
 */
package com.pribezo.applocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribezo.applocker.R;

import java.util.List;
import java.util.Set;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Must be set through setListener before any app row is clicked, because the row click handler
   * calls it directly.
   */
  OnItemClickListener listener;
  private List<AppInfo> listItems;
  private List<AppInfo> filterItems;
  private PackageManager packageManager;
  /**
   * These are constant variables, which lets them serve as case labels in the switch statements
   * below.
   */
  private final int viewTypeApp = 0;
  private final int viewTypeCategory = 1;
  private Set<AppInfo> allApps;
  private Context context;

  public AppListAdapter(Context context, Set<AppInfo> allApps, List<AppInfo> listItems, List<AppInfo> filterItems) {
    this.context = context;
    this.allApps = allApps;
    this.listItems = listItems;
    this.filterItems = filterItems;
    packageManager = context.getPackageManager();
  }

  @SuppressLint("NewApi")
  private void setBackgroundCompat(View view, Drawable bg) {
    // setBackground exists only from Jelly Bean on, so older releases use setBackgroundDrawable;
    // the annotation silences the API-level lint check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(bg);
    } else {
      view.setBackground(bg);
    }
  }

  private void bindAppView(final AppViewHolder holder, final int position) {
    final AppInfo item = listItems.get(position);

    if (item.selected) {
      holder.getLockImage().setImageResource(R.drawable.ic_lock_app);
    } else {
      holder.getLockImage().setImageResource(R.drawable.ic_unlock_app);

    }
    holder.getNameText().setText(item.getLabel(packageManager));
    Drawable d = item.getIcon(packageManager);
    // Items with no PackageItemInfo give a null icon, so the icon view is hidden instead of
    // getting a background.
    if (d == null) {
      holder.getAppIcon().setVisibility(View.GONE);
    } else {
      setBackgroundCompat(holder.getAppIcon(), d);
    }
    holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports the position captured at bind time together with the holder, so the receiver can
        // change this row's views directly.
        listener.onItemClick(position, holder);
      }
    });
    Log.e("adaper view", "yes");
  }

  private void bindCategoryView(CategoryViewHolder holder, final int position) {
    AppInfo item = listItems.get(position);
    holder.getNameText().setText(item.label);
  }

  @Override
  public int getItemCount() {
    return listItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    AppInfo info = listItems.get(position);
    // Header rows carry an empty package name, so they get the category layout.
    return info.hasPackageName() ? viewTypeApp : viewTypeCategory;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder vh = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case viewTypeApp: {
        // Create a new view
        View v = inflater.inflate(R.layout.applist_item_app, parent, false);
        vh = new AppViewHolder(v);
        break;
      }
      case viewTypeCategory: {
        // Create a new view.
        View v = inflater.inflate(R.layout.applist_item_category, parent, false);
        vh = new CategoryViewHolder(v);
        break;
      }
      // Any other type is only logged, and a null holder is returned.
      default: {
        Log.e("adpter", " view type " + viewType);
      }
    }
    return vh;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Switches on the holder's own type, which came from getItemViewType, so each cast matches the
    // layout that was created for it.
    switch (holder.getItemViewType()) {
      case viewTypeApp: {
        bindAppView((AppViewHolder) holder, position);
        break;
      }
      case viewTypeCategory: {
        bindCategoryView((CategoryViewHolder) holder, position);
        break;
      }
      default: {

      }
    }
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(int position, AppViewHolder viewHolder);
  }
}
