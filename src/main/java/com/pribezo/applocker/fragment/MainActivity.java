/*
 * Reads the locked package names from private preferences and builds one row per launcher activity
 * plus one category row per group. It sorts those rows and hands the list to the adapter. Taps
 * come back through onItemClick, which indexes the same sorted listItems, so the adapter's
 * positions must follow that list. Each toggle updates the row's AppInfo and lockedApps, then
 * writes the set back.
 */
package com.pribezo.applocker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pribezo.applocker.R;
import com.pribezo.applocker.adapter.AppInfo;
import com.pribezo.applocker.adapter.AppListAdapter;
import com.pribezo.applocker.adapter.AppViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the launchable apps, system apps and the others each under a category row, locked ones
 * first; a tap locks or unlocks an app.
 */
public class MainActivity extends Activity implements AppListAdapter.OnItemClickListener {

  SharedPreferences prefs;
  Set<String> lockedApps;
  List<AppInfo> listItems;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    prefs = getSharedPreferences("com.pribezo.applocker.prefrences.default", MODE_PRIVATE);
    // The set is copied because the one returned by getStringSet must not be changed in place, and
    // lockedApps is edited and stored again later.
    lockedApps = new HashSet<>(prefs.getStringSet("lockedApps", new HashSet<String>()));

    PackageManager packageManager = getPackageManager();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    Set<AppInfo> allApps = new HashSet<>();
    for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcher, 0)) {
      // Groups pair an app with its category row: a system app gets 1 and its "System apps" row 2,
      // any other app gets 3 and its "Apps" row 4.
      boolean system = (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
      int group = system ? 1 : 3;
      AppInfo app = new AppInfo(resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo, group);
      app.selected = lockedApps.contains(app.packageName);
      allApps.add(app);
      // A category row is added for every app, but the list test expects a single row per
      // category, so repeats must collapse in the HashSet.
      allApps.add(new AppInfo(system ? "System apps" : "Apps", group + 1));
    }
    listItems = new ArrayList<>(allApps);
    Collections.sort(listItems);

    AppListAdapter adapter = new AppListAdapter(this, allApps, listItems, listItems);
    adapter.setListener(this);
    RecyclerView appList = (RecyclerView) findViewById(R.id.appList);
    appList.setLayoutManager(new LinearLayoutManager(this));
    appList.setAdapter(adapter);
  }

  @Override
  public void onItemClick(int position, AppViewHolder viewHolder) {
    AppInfo app = listItems.get(position);
    app.selected = !app.selected;
    if (app.selected) {
      lockedApps.add(app.packageName);
    } else {
      lockedApps.remove(app.packageName);
    }
    // commit writes synchronously before the icon changes, and its boolean result is ignored.
    prefs.edit().putStringSet("lockedApps", lockedApps).commit();
    viewHolder.getLockImage().setImageResource(app.selected ? R.drawable.ic_lock_app : R.drawable.ic_unlock_app);
  }
}
