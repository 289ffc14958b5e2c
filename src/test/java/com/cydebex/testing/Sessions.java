package com.cydebex.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydebex.lineman.DomainActivity;
import com.cydebex.lineman.LinemanActivity;
import com.cydebex.lineman.LoginActivity;
import com.cydebex.lineman.R;
import com.cydebex.lineman.ZoneActivity;
import com.cydebex.stubs.controller.ControllerStub;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Walks the app from the login screen to the main screen against a ControllerStub, clicking the real views:
 * {@code LinemanActivity main = Sessions.toMainScreen(stub);} (domain "Administration Domain", zone "Default Zone").
 */
public final class Sessions {
    private Sessions() {
    }

    /** A Wi-Fi-only device on a connected Wi-Fi (Robolectric's default networks have no type names, no SIM check). */
    public static void onWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Types server, user and password into a started LoginActivity and clicks login. */
    public static void typeAndLogin(LoginActivity login, String server, String user, String password) {
        ((TextView) login.findViewById(R.id.serverAddress)).setText(server);
        ((TextView) login.findViewById(R.id.username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Logs in to the stub from a new LoginActivity; returns the Intent it started (DomainActivity on 3.5+). */
    public static Intent login(ControllerStub stub) {
        onWifi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, stub.host(), ControllerStub.USER, ControllerStub.PASSWORD);
        return nextStarted(login, 30000);
    }

    /** Waits for the next activity of this app the given one starts (skipping the permission prompt). */
    public static Intent nextStarted(Activity activity, long millis) {
        Intent[] next = new Intent[1];
        Waits.until(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                next[0] = intent;
            }
            return next[0] != null;
        }, millis);
        return next[0];
    }

    /** Clicks the row whose text view `textId` shows `text`, then the button `buttonId`; returns what that starts. */
    public static Intent pick(Activity activity, int listId, int textId, String text, int buttonId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(listId);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (text.contentEquals(label.getText())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("no row " + text, row);
        row.findViewById(R.id.root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(buttonId).performClick();
        return nextStarted(activity, 5000);
    }

    /** Logs in, picks the domain and zone and returns the started main screen. */
    public static LinemanActivity toMainScreen(ControllerStub stub) {
        return mainScreen(stub).get();
    }

    /** As toMainScreen, with the main screen's controller, for a test that rotates it. */
    public static ActivityController<LinemanActivity> mainScreen(ControllerStub stub) {
        Intent toDomains = login(stub);
        DomainActivity domains = Robolectric.buildActivity(DomainActivity.class, toDomains).setup().get();
        Intent toZones = pick(domains, R.id.domain_list, R.id.domain_name, "Administration Domain", R.id.nextBtn);
        ZoneActivity zones = Robolectric.buildActivity(ZoneActivity.class, toZones).setup().get();
        Intent toMain = pick(zones, R.id.zone_list, R.id.zone_name, "Default Zone", R.id.doneBtn);
        return Robolectric.buildActivity(LinemanActivity.class, toMain).setup();
    }
}
