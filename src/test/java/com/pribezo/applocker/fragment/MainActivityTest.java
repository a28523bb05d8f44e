package com.pribezo.applocker.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribezo.applocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Each call registers one more launcher match; system sets FLAG_SYSTEM, which moves the app
   * under "System apps".
   */
  void install(String packageName, String label, boolean system) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = packageName;
    info.activityInfo.name = packageName + ".Main";
    info.activityInfo.applicationInfo = new ApplicationInfo();
    info.activityInfo.applicationInfo.packageName = packageName;
    info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
    info.nonLocalizedLabel = label;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
  }

  String rows(MainActivity activity) {
    ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.appList)).getChildAt(0);
    StringBuilder names = new StringBuilder();
    for (int i = 0; i < rows.getChildCount(); i++) {
      names.append(((TextView) rows.getChildAt(i).findViewById(R.id.listName)).getText()).append(",");
    }
    return names.toString();
  }

  @Test
  public void listsAppsUnderCategoriesAndKeepsTheLock() {
    install("com.example.zebra", "Zebra", false);
    install("com.example.mail", "Mail", false);
    // The same package is installed twice, and the expected list still shows Mail once.
    install("com.example.mail", "Mail", false);
    install("com.android.settings", "Settings", true);
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    // Each category row leads its group, labels run A to Z, and AppLocker also appears among the
    // user apps.
    assertEquals("Apps,AppLocker,Mail,Zebra,System apps,Settings,", rows(activity));

    ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.appList)).getChildAt(0);
    // Row 3 is Zebra, and the click must swap its icon to the lock drawable.
    rows.getChildAt(3).performClick();
    assertEquals(R.drawable.ic_lock_app, shadowOf(((android.widget.ImageView) rows.getChildAt(3).findViewById(R.id.applist_item_image)).getDrawable()).getCreatedFromResId());

    // A new activity reads the saved lock, so locked Zebra now sorts ahead of the unlocked apps in
    // its group.
    assertEquals("Apps,Zebra,AppLocker,Mail,System apps,Settings,", rows(Robolectric.setupActivity(MainActivity.class)));
  }
}
