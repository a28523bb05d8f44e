package com.pribezo.applocker.api;

import android.os.Build;
import android.util.Log;

import b.ab;
import b.s;
import b.t;
import b.w;
import b.z;

import com.google.a.f;
import com.google.a.g;

import d.m;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helper class that creates the {@link MailService}; every request made through it
 * carries the device details as query parameters.
 */
public class ApiClient {

  private static m retrofit = null;

  public static MailService getMailService() {

    f gson = new g()
        .a()
        .b();

    if (retrofit == null) {

      w okClient = new w()
          .x()
          .a(120, TimeUnit.SECONDS)
          .b(120, TimeUnit.SECONDS)
          .c(120, TimeUnit.SECONDS)
          .a(new t() {
            @Override
            public ab a(t.a_2 chain) throws IOException {
              z request = chain.a();
              s url = request.a()
                  .o()
                  .a("deviceManufacturer", getManufacturer())
                  .a("deviceModel", getModel())
                  .a("osVersion", getOsVersion())
                  .a("macAddress", getMacAddress())
                  .a("platform", "0")
                  .c();

              request = request.e()
                  .a(url)
                  .a();
              ab proceed = chain.a(request);
              return proceed;
            }

          })
          .a();

      retrofit = new m.a_2()
          .a("http://api.example/apps/applocker/")
          .a(okClient)
          .a(d.a.a.a_2.a(gson))
          .a();
    }
    return retrofit.a(MailService.class);
  }

  public static String getModel() {
    String model = Build.MODEL;
    Log.e("model", model);
    return model;
  }

  public static String getManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    String capitalize = manufacturer.substring(0, 1).toUpperCase() + Build.MANUFACTURER.substring(1, Build.MANUFACTURER.length());
    Log.e("Brand", capitalize);
    return capitalize;
  }

  public static String getOsVersion() {
    String import_os_version = "" + Build.VERSION.SDK_INT;
    Log.e("os version", "" + import_os_version);
    return import_os_version;
  }

  public static String getMacAddress() {
    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) {
          continue;
        }
        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
        }
        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          res1.append(String.format("%02X:", b));
        }
        if (res1.length() > 0) {
          res1.deleteCharAt(res1.length() - 1);
        }
        Log.e("mac", res1.toString());
        return res1.toString();
      }
    } catch (Exception ex) {
    }
    Log.e("mac", "02:00:00:00:00:00");
    return "02:00:00:00:00:00";
  }
}
