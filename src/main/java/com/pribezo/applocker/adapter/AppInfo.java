/*
 * Represents one row of the app list: an installed package built from a PackageItemInfo, or a
 * group header with only a label and an empty package name. Sorting puts higher groups first, then
 * selected rows, then labels. Equality and hashing use the package name when present and the label
 * otherwise, so a header never equals an app row. The icon and label are loaded from the
 * PackageManager on first use and cached in the fields.
 */
package com.pribezo.applocker.adapter;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable {

  public String label;
  private Drawable icon;
  public final String packageName;
  public final int group;
  public boolean selected = true;

  private final PackageItemInfo itemInfo;

  /**
   * Header constructor: the empty packageName makes hasPackageName false, which the adapter uses
   * to pick the category layout.
   */
  public AppInfo(String label, int group) {
    this.label = label;
    this.itemInfo = null;
    this.packageName = "";
    this.group = group;
  }

  public AppInfo(String label, PackageItemInfo item, int group) {
    this.label = label;
    this.itemInfo = item;
    this.packageName = item.packageName;
    this.group = group;
  }

  public int compareWith(AppInfo another) {
    if (this.group != another.group) {
      // Higher group sorts first: this.group 2 against another.group 1 gives 1 - 2 = -1, so this
      // row comes before the other.
      return another.group - this.group;
    } else if (selected != another.selected) {
      // Within a group, selected rows come before unselected ones.
      return (selected)?-1:1;
    } else if (this.label == null || another.label == null) {
      return 0;
    }
    return this.label.compareTo(another.label);
  }

  public Drawable getIcon(PackageManager packageManager) {
    if (icon == null) {
      if (itemInfo == null) {
        return null;
      }
      icon = itemInfo.loadIcon(packageManager);
    }
    return icon;
  }

  public boolean hasPackageName() {
    return (packageName != null && packageName.length() > 0);
  }

  /**
   * Loads the label once and stores it in the public label field, which compareWith and equals
   * then also read.
   */
  public String getLabel(PackageManager packageManager) {
    if (label == null) {
      label = (String) itemInfo.loadLabel(packageManager);
    }
    return label;
  }

  @Override
  public int compareTo(Object another) {
    return this.compareWith((AppInfo) another);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == null || !(o instanceof AppInfo)) {
      return false;
    }
    AppInfo another = (AppInfo) o;
    if (this.hasPackageName() == another.hasPackageName()) {
      if (!this.hasPackageName()) {
        return (this.label != null && this.label.equals(another.label));
      } else {
        return (this.packageName != null && this.packageName.equals(another.packageName));
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    return this.hasPackageName()?("bypkgname"+packageName).hashCode():("byname"+label).hashCode();
  }
}
