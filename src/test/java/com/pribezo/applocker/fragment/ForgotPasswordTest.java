/*
 * Drives the ForgotPassword screen through its confirm dialog, the send_mail.php request, the
 * stored code, the code form and the failure and offline paths. Each case seeds preferences before
 * the activity is created, because the screen reads them on start. Background answers are awaited
 * by idling the main looper until a toast shows or the screen closes.
 */
package com.pribezo.applocker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.pribezo.applocker.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Password recovery against a MockWebServer, or the stand-in named by -Dapplocker.api.url. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

  /**
   * Shared by all tests, and null when applocker.api.url was given from outside; only the first
   * test checks for that.
   */
  static MockWebServer server;
  SharedPreferences prefs;

  @BeforeClass
  public static void startServer() throws Exception {
    // A local server is started only when no URL is given, and the property then points at its
    // base path, so requests land on /apps/applocker/send_mail.php.
    if (System.getProperty("applocker.api.url") == null) {
      server = new MockWebServer();
      server.start();
      System.setProperty("applocker.api.url", server.url("/apps/applocker/").toString());
    }
  }

  @Before
  public void openPrefs() {
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.pribezo.applocker.prefrences.default", Context.MODE_PRIVATE);
  }

  /**
   * The email is stored under the key named by a string resource, and isEmailSent chooses between
   * the confirm dialog (false) and the code form (true).
   */
  ForgotPassword open(String email, boolean emailSent) {
    prefs.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_recovery_email_is_set_value), email)
        .putBoolean("isEmailSent", emailSent).commit();
    return Robolectric.setupActivity(ForgotPassword.class);
  }

  /** Clicks a dialog button and waits until the screen answers with a toast or closes. */
  void click(ForgotPassword activity, int button) throws Exception {
    // Clearing old toasts keeps a toast from an earlier step from ending the wait at once.
    ShadowToast.reset();
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    // The loop waits at most 200 rounds of 50 ms, 10 seconds in all; idling the main looper runs
    // callbacks posted back from the request.
    for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  String dialogMessage() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  void enter(ForgotPassword activity, String code) {
    activity.codeField.setText(code);
    activity.okButton.performClick();
  }

  @Test
  public void sentCodeOpensMainActivityAndWrongCodeIsRefused() throws Exception {
    if (server != null) {
      server.enqueue(new MockResponse().setBody("{\"status\":1,\"code\":\"123456\"}"));
    }
    ForgotPassword activity = open("me@example.com", false);
    assertEquals("Do you want to reset ?", dialogMessage());
    click(activity, DialogInterface.BUTTON_POSITIVE);
    assertTrue(prefs.getBoolean("isEmailSent", false));
    assertEquals("Enter reset code, which we have sent to you at\nme@example.com", activity.descriptionText.getText().toString());
    if (server != null) {
      // takeRequest blocks until the request arrives; the form body must encode "@" as %40, and
      // platform must be 0.
      RecordedRequest request = server.takeRequest();
      assertEquals("POST", request.getMethod());
      assertEquals("/apps/applocker/send_mail.php", request.getRequestUrl().encodedPath());
      assertEquals("email=me%40example.com", request.getBody().readUtf8());
      assertEquals("0", request.getRequestUrl().queryParameter("platform"));
      for (String name : new String[] {"deviceManufacturer", "deviceModel", "osVersion", "macAddress"}) {
        assertNotNull(request.getRequestUrl().queryParameter(name));
      }
    }

    enter(activity, "wrong");
    assertEquals("Reset Code not matched", ShadowToast.getTextOfLatestToast());
    // The code is read from preferences rather than from "123456", so the case also passes against
    // an outside server whose code is unknown.
    enter(activity, prefs.getString("recoveryCode", ""));
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(prefs.getBoolean("isRecoverySuccesfull", false));
    // Success stores isRecoverySuccesfull and empties the saved code.
    assertEquals("", prefs.getString("recoveryCode", null));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void failedSendSaysSoAndCloses() throws Exception {
    // The three failures are a status 0 body, an HTTP 500 and a connection dropped at once; each
    // must show the same toast and close.
    MockResponse[] answers = {
        new MockResponse().setBody("{\"status\":0,\"code\":\"\"}"),
        new MockResponse().setResponseCode(500),
        new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)};
    for (MockResponse answer : answers) {
      server.enqueue(answer);
      // "old" is seeded so that the check below can tell which failures clear the stored code.
      prefs.edit().putString("recoveryCode", "old").commit();
      ForgotPassword activity = open("me@example.com", false);
      click(activity, DialogInterface.BUTTON_POSITIVE);
      assertEquals("Failed to send email please try again.", ShadowToast.getTextOfLatestToast());
      assertTrue(activity.isFinishing());
      assertFalse(prefs.getBoolean("isEmailSent", true));
      // only a status 0 answer clears the stored code
      assertEquals(answer == answers[0] ? "" : "old", prefs.getString("recoveryCode", null));
    }
  }

  @Test
  public void codeAlreadySentOpensOnTheCodeFormAndEmptyCodeIsRefused() {
    ForgotPassword activity = open("me@example.com", true);
    // With isEmailSent true, the screen opens on the code form and shows no dialog.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("Enter reset code, which we have sent to you at\nme@example.com", activity.descriptionText.getText().toString());
    enter(activity, "");
    assertEquals("Reset Code not matched", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void noCancelBackAndExitClose() throws Exception {
    ForgotPassword activity = open("me@example.com", false);
    click(activity, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(activity.isFinishing());

    // The flag is seeded true to show that Cancel resets it along with isEmailSent.
    prefs.edit().putBoolean("isRecoverySuccesfull", true).commit();
    activity = open("me@example.com", true);
    activity.cancelButton.performClick();
    assertTrue(activity.isFinishing());
    assertFalse(prefs.getBoolean("isEmailSent", true));
    assertFalse(prefs.getBoolean("isRecoverySuccesfull", true));

    prefs.edit().putBoolean("isRecoverySuccesfull", true).commit();
    activity = open("me@example.com", true);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    assertFalse(prefs.getBoolean("isRecoverySuccesfull", true));

    // An empty recovery email hides the main layout and shows the not-set layout, whose Exit
    // button closes.
    activity = open("", false);
    assertEquals(View.GONE, activity.mainLayout.getVisibility());
    assertEquals(View.VISIBLE, activity.notSetLayout.getVisibility());
    activity.exitButton.performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void offlineAsksToConnectAndTryAgainSendsOnceOnline() throws Exception {
    ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo online = manager.getActiveNetworkInfo();
    // With no active network, NetworkUtil reports offline and the screen asks to connect.
    shadowOf(manager).setActiveNetworkInfo(null);
    ForgotPassword activity = open("me@example.com", false);
    assertEquals("Internet not connected, Please connect.", dialogMessage());
    click(activity, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(activity.isFinishing());

    activity = open("me@example.com", false);
    // The network is restored only after the offline dialog is shown, so the positive button
    // retries and stores the new code.
    shadowOf(manager).setActiveNetworkInfo(online);
    server.enqueue(new MockResponse().setBody("{\"status\":1,\"code\":\"654321\"}"));
    click(activity, DialogInterface.BUTTON_POSITIVE);
    assertEquals("654321", prefs.getString("recoveryCode", ""));
  }
}
