/*
 * getMailService builds one shared Retrofit client on the first call, with 120-second timeouts and
 * a request interceptor. Later calls reuse that client and only create a new MailService proxy.
 * The device helpers read Build fields or the network interfaces, log what they find and return it
 * as strings for the interceptor.
 */
package com.pribezo.applocker.api;

import android.os.Build;
import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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

  /**
   * Created on the first getMailService call and then kept, so the base URL property is read only
   * once per process.
   */
  private static Retrofit retrofit = null;

  public static MailService getMailService() {

    // A lenient Gson is built on every call, but it is used only when the Retrofit instance is
    // first created.
    Gson gson = new GsonBuilder()
        .setLenient()
        .create();

    if (retrofit == null) {

      OkHttpClient okClient = new OkHttpClient()
          .newBuilder()
          .connectTimeout(120, TimeUnit.SECONDS)
          .readTimeout(120, TimeUnit.SECONDS)
          .writeTimeout(120, TimeUnit.SECONDS)
          .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
              Request request = chain.request();
              // The helpers run for each request, so every URL carries values read at the time it
              // is sent.
              HttpUrl url = request.url()
                  .newBuilder()
                  .addQueryParameter("deviceManufacturer", getManufacturer())
                  .addQueryParameter("deviceModel", getModel())
                  .addQueryParameter("osVersion", getOsVersion())
                  .addQueryParameter("macAddress", getMacAddress())
                  .addQueryParameter("platform", "0")
                  .build();

              request = request.newBuilder()
                  .url(url)
                  .build();
              return chain.proceed(request);
            }

          })
          .build();

      retrofit = new Retrofit.Builder()
          .baseUrl(System.getProperty("applocker.api.url", "http://api.example/apps/applocker/"))
          .client(okClient)
          .addConverterFactory(GsonConverterFactory.create(gson))
          .build();
    }
    return retrofit.create(MailService.class);
  }

  public static String getModel() {
    String model = Build.MODEL;
    Log.e("model", model);
    return model;
  }

  public static String getManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    // Upper-cases only the first character, so abc becomes Abc.
    String capitalize = manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1);
    Log.e("Brand", capitalize);
    return capitalize;
  }

  public static String getOsVersion() {
    String osVersion = "" + Build.VERSION.SDK_INT;
    Log.e("os version", osVersion);
    return osVersion;
  }

  public static String getMacAddress() {
    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        // Only the interface named wlan0, in any letter case, is used; if there is none, the loop
        // ends and the fallback is returned.
        if (!nif.getName().equalsIgnoreCase("wlan0")) {
          continue;
        }
        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          // An interface without a hardware address gives an empty string, not the fallback.
          return "";
        }
        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A and 0xFF build
          // 0A:FF: before the last colon is removed.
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
    // Reached when there is no wlan0 interface or when the enumeration throws, since the exception
    // is caught and ignored.
    Log.e("mac", "02:00:00:00:00:00");
    return "02:00:00:00:00:00";
  }
}
