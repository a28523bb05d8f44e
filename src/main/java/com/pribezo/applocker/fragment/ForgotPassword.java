/*
 * Resets a forgotten password through a code sent by email. On create, the reset screen appears
 * only when a recovery email is stored. It then asks whether to send a code, shows the
 * already-sent message, or opens a no-internet dialog that can repeat. sendRecoveryEmail posts the
 * address through MailService and, on status 1, saves the returned code in shared preferences,
 * where the OK button compares the typed text with it. The flags isForgotEnter, isEmailSent and
 * isRecoverySuccesfull in the same preferences file carry progress from one launch to the next.
 */
package com.pribezo.applocker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribezo.applocker.R;
import com.pribezo.applocker.api.ApiClient;
import com.pribezo.applocker.api.MailService;
import com.pribezo.applocker.api.ServerResponse;
import com.pribezo.applocker.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Forgot password activity.
 */
public class ForgotPassword extends Activity {

  TextView descriptionText;
  Button cancelButton, okButton;
  Button exitButton;
  SharedPreferences prefs;
  LinearLayout mainLayout;
  LinearLayout notSetLayout;
  SharedPreferences.Editor prefsEditor;
  EditText codeField;

  /**
   * Replaced on each showProgressDialog call, so hideProgressDialog dismisses only the most recent
   * dialog.
   */
  public ProgressDialog progressDialog;

  public void hideKeyboard() {
    // Without a focused view there is no window token to hide the keyboard from, so nothing
    // happens.
    if (getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus()
          .getWindowToken(), 0);
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated by
    // this activity.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Try again checks the connection again: if still offline, this dialog opens again; if online
   * and no email was sent yet, a send starts. Exit closes the activity.
   */
  public void showNoInternetDialog() {

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
          try {
            dialog.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            if (NetworkUtil.isNetworkAvailable(ForgotPassword.this)) {
              // An earlier successful send leaves isEmailSent true, so no second mail is
              // requested.
              if (!prefs.getBoolean("isEmailSent", false)) {
                showProgressDialog();
                sendRecoveryEmail();
              }
            } else {
              showNoInternetDialog();
            }

            break;
          case DialogInterface.BUTTON_NEGATIVE:
            // no button clicked
            finish();

            break;
          default:
            break;
        }
      }
    };
    AlertDialog.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      builder = new AlertDialog.Builder(ForgotPassword.this, AlertDialog.THEME_HOLO_LIGHT);
    } else {
      builder = new AlertDialog.Builder(ForgotPassword.this);
    }
    builder.setMessage("Internet not connected, Please connect.")
        .setPositiveButton("Try again", listener)
        .setNegativeButton("Exit", listener)
        .show();
  }

  public void sendRecoveryEmail() {
    // The address is stored under a key taken from a string resource, the same key that onCreate
    // checks for an empty value.
    String email = prefs.getString(getResources().getString(R.string.pref_key_recovery_email_is_set_value), "");

    MailService mailService = ApiClient.getMailService();
    Call<ServerResponse> call = mailService.sendRecoveryMail(email);
    // Retrofit on Android runs the request in the background and delivers the callbacks on the
    // main thread, so views and toasts can be touched directly in them.
    call.enqueue(new Callback<ServerResponse>() {

      @Override
      public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
        Log.e("url", call.request().url().toString());
        hideProgressDialog();
        if (response.isSuccessful()) {
          // Only status 1 counts as success; the body is used without a null check, so a
          // successful HTTP reply must carry a parseable JSON body.
          if (response.body().getStatus() == 1) {
            Log.e("App response", "success");

            // Saving isEmailSent and the code lets a later launch skip the send prompt and still
            // check the typed code.
            prefsEditor.putBoolean("isForgotEnter", true);
            prefsEditor.putBoolean("isEmailSent", true);
            prefsEditor.putString("recoveryCode", response.body().getCode());
            prefsEditor.commit();

            // Html.fromHtml turns the break and bold tags into a two-line message that shows the
            // stored address in bold.
            String message = "Enter reset code, which we have sent to you at<br>" + "<b>" + prefs.getString(getResources().getString(R.string.pref_key_recovery_email_is_set_value), "") + "<b>";
            descriptionText.setText(Html.fromHtml(message));
            Toast.makeText(ForgotPassword.this, "We have sent reset code, please check your email.", Toast.LENGTH_SHORT).show();

          } else {
            // Any other status clears the flags and the stored code, so the next launch asks
            // again.
            prefsEditor.putBoolean("isForgotEnter", false);
            prefsEditor.putBoolean("isEmailSent", false);
            prefsEditor.putString("recoveryCode", "");
            prefsEditor.commit();

            Toast.makeText(ForgotPassword.this, "Failed to send email please try again.", Toast.LENGTH_SHORT).show();

            finish();

          }
        } else {
          // An HTTP error closes the activity and leaves the stored flags as they were.
          Toast.makeText(ForgotPassword.this, "Failed to send email please try again.", Toast.LENGTH_SHORT).show();
          finish();
        }
      }

      @Override
      public void onFailure(Call<ServerResponse> call, Throwable t) {
        Log.e("App response", "failed");
        hideProgressDialog();
        Toast.makeText(ForgotPassword.this, "Failed to send email please try again.", Toast.LENGTH_SHORT).show();
        finish();

      }
    });

  }

  void showProgressDialog() {

    try {
      // setContentView comes after show because showing runs the dialog's own setup, which would
      // otherwise replace the custom progress layout.
      progressDialog = new ProgressDialog(ForgotPassword.this, AlertDialog.THEME_HOLO_LIGHT);
      progressDialog.setIndeterminate(true);
      // Not cancelable, so the user cannot close it while the request runs; the request callbacks
      // close it through hideProgressDialog.
      progressDialog.setCancelable(false);
      progressDialog.show();
      progressDialog.setContentView(R.layout.progress_layout);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void hideProgressDialog() {

    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Back clears isForgotEnter and isRecoverySuccesfull but keeps isEmailSent and the stored
    // code, so when online a reopened screen goes straight to code entry.
    prefsEditor.putBoolean("isForgotEnter", false);
    prefsEditor.putBoolean("isRecoverySuccesfull", false);
    prefsEditor.commit();
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // changing Status bar
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    setContentView(R.layout.recovery_code_email);
    prefs = getSharedPreferences("com.pribezo.applocker.prefrences.default", MODE_PRIVATE);
    // getSharedPreferences returns the same instance for the same name within a process, so
    // whatever this editor commits is what prefs reads.
    prefsEditor = getSharedPreferences("com.pribezo.applocker.prefrences.default", MODE_PRIVATE).edit();

    descriptionText = (TextView) findViewById(R.id.txtDiscriptionDialog);
    cancelButton = (Button) findViewById(R.id.txtCancel);
    okButton = (Button) findViewById(R.id.txtOk);
    exitButton = (Button) findViewById(R.id.txtExit);
    mainLayout = (LinearLayout) findViewById(R.id.leyMain);
    notSetLayout = (LinearLayout) findViewById(R.id.leyNotSet);
    codeField = (EditText) findViewById(R.id.edtPalleteName);

    // An empty stored recovery email shows the not-set layout instead of the reset flow.
    if (!prefs.getString(getResources().getString(R.string.pref_key_recovery_email_is_set_value), "").equals("")) {
      if (NetworkUtil.isNetworkAvailable(ForgotPassword.this)) {
        // The first visit asks before sending; after a successful send, the screen goes straight
        // to the code prompt.
        if (!prefs.getBoolean("isEmailSent", false)) {
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (dialog != null) {
                try {
                  dialog.dismiss();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  showProgressDialog();
                  sendRecoveryEmail();

                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                  // no button clicked
                  finish();

                  break;
                default:
                  break;
              }
            }
          };
          AlertDialog.Builder builder;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(ForgotPassword.this, AlertDialog.THEME_HOLO_LIGHT);
          } else {
            builder = new AlertDialog.Builder(ForgotPassword.this);
          }
          builder.setMessage("Do you want to reset ?")
              .setPositiveButton("Yes", listener)
              .setNegativeButton("No", listener)
              .show();

        } else {
          String message = "Enter reset code, which we have sent to you at<br>" + "<b>" + prefs.getString(getResources().getString(
              R.string.pref_key_recovery_email_is_set_value), "") + "<b>";
          descriptionText.setText(Html.fromHtml(message));

        }

      } else {
        showNoInternetDialog();

      }

      // The main layout is shown whenever an email is stored, even while a dialog is open over it.
      mainLayout.setVisibility(View.VISIBLE);
      notSetLayout.setVisibility(View.GONE);
    } else {
      mainLayout.setVisibility(View.GONE);
      notSetLayout.setVisibility(View.VISIBLE);

    }

    cancelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Cancel resets all three flags, so the next visit asks again before sending a new code.
        prefsEditor.putBoolean("isForgotEnter", false);
        prefsEditor.putBoolean("isEmailSent", false);
        prefsEditor.putBoolean("isRecoverySuccesfull", false);
        prefsEditor.commit();
        finish();

      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Reads the preferences again so that the code saved by the send callback is the one
        // compared.
        prefs = getSharedPreferences("com.pribezo.applocker.prefrences.default", MODE_PRIVATE);
        // an empty stored code means no code was sent, so nothing may match it
        String recoveryCode = prefs.getString("recoveryCode", "");
        // For example, stored 4821 and typed 4821 pass, while typed 4821 with nothing stored
        // fails.
        if (!recoveryCode.equals("") && recoveryCode.equals(codeField.getText().toString())) {

          // Success clears the code and isEmailSent so the code cannot be used again, and sets
          // isRecoverySuccesfull before MainActivity opens.
          prefsEditor.putBoolean("isForgotEnter", false);
          prefsEditor.putBoolean("isEmailSent", false);
          prefsEditor.putBoolean("isRecoverySuccesfull", true);
          prefsEditor.putString("recoveryCode", "");
          prefsEditor.commit();
          hideKeyboard();
          Toast.makeText(ForgotPassword.this, "Password removed, Please set it again.", Toast.LENGTH_SHORT).show();
          startActivity(new Intent(ForgotPassword.this, MainActivity.class));
          finish();

        } else {
          Toast.makeText(ForgotPassword.this, "Reset Code not matched", Toast.LENGTH_SHORT).show();
        }
      }
    });

    exitButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Exit closes the screen and leaves every flag as it was.
        finish();

      }
    });

  }

}
