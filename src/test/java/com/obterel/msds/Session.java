package com.obterel.msds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obterel.msds.model.Client;
import com.obterel.msds.ui.AccountSelectionActivity;
import com.obterel.msds.ui.SplashActivity;
import com.obterel.msds.ui.dashboard.NavDrawerActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in user (stored in the preferences the way SignInActivity stores a server sign-in), and the UI steps the SDS job tests share. */
public final class Session {
  private Session() {}

  public static void signIn(String email, String password) throws Exception {
    String reply = new String(post("method=checkUserCredential&userName=" + twice(email) + "&apiKey=&clientId=", twice(password)),
        StandardCharsets.UTF_8);
    Gson gson = new Gson();
    JsonObject user = gson.fromJson(reply, JsonObject.class).getAsJsonObject("user");
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("clientData", gson.toJson(gson.fromJson(user.get("client"), Client.class).getSystems()))
        .putString("uemail", email).putString("upass", password).putString("uapikey", "").putString("uclientid", "")
        .putBoolean("QRLOGIN", false).putBoolean("USERLOGIN", true).putString("userId", user.get("id").getAsString())
        .putString("fname", user.get("firstName").getAsString()).putString("lname", user.get("lastName").getAsString())
        .putString("user_data", reply).commit();
  }

  /**
   * Starts SplashActivity with the given intent (null: from the launcher) and follows it to account selection, which
   * signs in by itself and opens the dashboard; returns the preferences that sign-in stored.
   */
  public static SharedPreferences signInThroughSplash(Intent start) throws InterruptedException {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Intent selection = shadowOf(splash).getNextStartedActivity();
    assertEquals(AccountSelectionActivity.class.getName(), selection.getComponent().getClassName());

    AccountSelectionActivity screen = Robolectric.buildActivity(AccountSelectionActivity.class, selection).setup().get();
    TestSupport.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
    assertEquals(NavDrawerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    return PreferenceManager.getDefaultSharedPreferences(screen);
  }

  /** A direct request to the replacement server, as the app's repositories send it: the password in the form body. */
  public static byte[] post(String query, String password) throws Exception {
    HttpURLConnection request = (HttpURLConnection) new URL(System.getProperty("msds.baseUrl") + "iPhoneAPI.php?" + query).openConnection();
    request.setDoOutput(true);
    request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    request.getOutputStream().write(("password=" + password).getBytes(StandardCharsets.UTF_8));
    try (InputStream in = request.getInputStream()) {
      return in.readAllBytes();
    }
  }

  /** Credentials and ids as the repositories send them: URL-encoded before Retrofit encodes them again. */
  public static String twice(String s) throws Exception {
    return URLEncoder.encode(URLEncoder.encode(s, "UTF-8"), "UTF-8");
  }

  public static void click(View view) {
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The message of the SweetAlertDialog shown last, once it is shown. */
  public static String alertText() throws InterruptedException {
    TestSupport.until(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text) != null);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
  }

  /** Taps the confirm button of the SweetAlertDialog shown last. */
  public static void confirmAlert() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    click(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
  }
}
