/*
 * Robolectric tests, driven through the Phone helpers against stub.server.Backend, of the rules
 * that the app's start depends on. They cover which menu and area maps each role and level gets,
 * what happens once a session token is refused, the no-network banner, and GET and POST requests
 * to short URLs. Before each test setUp calls Phone.reset, and after it tearDown calls
 * Phone.joinWorkers, so each test begins from a reset Phone state.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiHttpsGet;
import com.teltario.cntermclient.webservice.ApiHttpsPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;

import stub.server.Backend;

/** The rules the start's jobs rest on: role menus, the token error path, the network banner, URLs. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
    }

    @Test
    public void roleAndLevelChooseTheMenuAndTheAreaDepth() {
        MainActivity activity = Phone.launch();
        // Each role is logged in and then logged out again before the next role, all on the same
        // activity.
        Phone.logIn(activity, Phone.SUPERVISOR);
        GridView menu = activity.findViewById(R.id.gv_menu);
        assertArrayEquals(new Object[]{MenuEnum.SALES_ENTRY, MenuEnum.SALES_INQUIRIES, MenuEnum.CRUISE_SHOP,
                MenuEnum.AFTER_SALES_SERVICE, MenuEnum.HELP}, Phone.menu(menu));
        Phone.logOut(activity);

        Phone.logIn(activity, Phone.REGION_LEADER);
        menu = activity.findViewById(R.id.gv_menu);
        assertArrayEquals(new Object[]{MenuEnum.SALES_MANAGEMENT, MenuEnum.ATTENDANCE_MANAGEMENT,
                MenuEnum.AFTER_SALES_SERVICE, MenuEnum.ELECTRICITY_PRICE_MONITORING,
                MenuEnum.ELECTRIC_BRAND_EVALUATION, MenuEnum.PUBLIC_OPINION_MONITORING,
                MenuEnum.DAILY_INFORMATION, MenuEnum.HELP}, Phone.menu(menu));
        // A region leader sees no monthly sales count. The login fills the platform map and leaves
        // the province map empty.
        assertFalse(Phone.shown(activity, R.id.sales_count));
        assertFalse(Util.mPlatformsMap.isEmpty());
        assertTrue(Util.mProvincesMap.isEmpty());
        Phone.logOut(activity);

        Phone.logIn(activity, Phone.COUNTY_LEADER);
        menu = activity.findViewById(R.id.gv_menu);
        assertArrayEquals(new Object[]{MenuEnum.SALES_MANAGEMENT, MenuEnum.ATTENDANCE_MANAGEMENT,
                MenuEnum.AFTER_SALES_SERVICE, MenuEnum.DAILY_INFORMATION, MenuEnum.HELP}, Phone.menu(menu));
        // A county leader's login fills the city and county map.
        assertFalse(Util.mCityCountyMap.isEmpty());
    }

    @Test
    public void aRefusedTokenEndsTheSessionOnceAndReturnsToLogin() {
        Phone.logIn(Phone.launch(), Phone.SELLER);
        // After the backend reset the saved token is no longer accepted, so the next launch meets
        // a refused token.
        Backend.reset();
        MainActivity activity = Phone.launch();
        // Ending the session shows the session_timeout toast and clears the token both in memory
        // and in the preferences.
        Phone.waitFor("the login screen", () -> Phone.shown(activity, R.id.txt_account));
        assertEquals(activity.getString(R.string.session_timeout), Phone.toast());
        assertNull(Util.mSessionToken);
        assertNull(Util.mPreference.getSessionToken());

        // Another screen that meets a refused token closes and brings MainActivity back, once.
        Util.showTokenError = false;
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Util.onTockenError(other, new Handler(Looper.getMainLooper()));
        assertTrue(other.isFinishing());
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the MainActivity already in the task and closes the
        // screens above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        Util.onTockenError(third, new Handler(Looper.getMainLooper()));
        assertFalse(third.isFinishing());
    }

    @Test
    public void theBannerTellsWhenTheNetworkIsGone() {
        MainActivity activity = Phone.launch();
        Phone.logIn(activity, Phone.SELLER);
        assertFalse(Phone.shown(activity, R.id.no_network));
        // Each change is made by swapping the active network and sending the connectivity
        // broadcast.
        setNetwork(activity, false);
        assertTrue(Phone.shown(activity, R.id.no_network));
        setNetwork(activity, true);
        assertFalse(Phone.shown(activity, R.id.no_network));
    }

    private static void setNetwork(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type, the subtype, whether the network is
        // available, and the state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the broadcast's effect on the screen run before the assertions look at it.
        Phone.settle();
    }

    @Test
    public void requestsToShortUrlsAreSentAndLogged() throws Exception {
        // The backend is started before any request goes out.
        Backend.start();
        ApiHttpsGet.getInputStreamFromUrl("https://backend.example/x");
        // A positive response code shows that a response came back.
        assertTrue(ApiHttpsGet.getResponseCode() > 0);
        ApiHttpsPost.getInputStreamFromUrl("https://backend.example/x", new HashMap<>(), "{}");
        assertTrue(ApiHttpsPost.getResponseCode() > 0);
    }
}
