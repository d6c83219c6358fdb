/*
 * Robolectric tests of the start from the launcher activity. They cover requesting an SMS code,
 * filling the code from an incoming SMS, logging in with a wrong and then the right code, the main
 * screen's profile, monthly sales and menu, the ad banner, and logging out. Each test launches
 * MainActivity through Phone and waits for background work with Phone.waitFor. stub.server.Backend
 * answers the requests and records the last SMS it sent, and stub.device.SmsStore puts messages in
 * the phone's inbox. setUp and tearDown reset Phone before each test and join its workers after
 * it.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.utils.TimeButton;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.account.AccountInfoApi;
import com.teltario.cntermclient.webservice.api.salesrecord.QueryByMonthApi;
import com.teltario.cntermclient.webservice.item.account.AccountInfo;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByMonthList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import stub.device.SmsStore;
import stub.server.Backend;

/** The six jobs of the app's start, from the launcher activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
    }

    @Test
    public void askingForACodeSendsItAndStartsTheCountdown() {
        // A number the backend does not know is refused with phone_no_reg, and no SMS is sent.
        MainActivity unknown = Phone.launch();
        Phone.type(unknown, R.id.txt_account, "13900000009");
        Phone.tap(unknown, R.id.btn_verifi_code);
        Phone.waitFor("the refusal", () -> unknown.getString(R.string.phone_no_reg).equals(Phone.toast()));
        assertNull(Backend.lastSms());

        MainActivity activity = Phone.launch();
        // requestCode returns the code that the backend sent.
        Phone.requestCode(activity, Phone.SELLER);
        Phone.waitFor("the toast", () -> activity.getString(R.string.verify_code_sended).equals(Phone.toast()));
        TimeButton button = activity.findViewById(R.id.btn_verifi_code);
        assertFalse(button.isEnabled());
        // The countdown starts at 60 and keeps the button disabled while it runs.
        assertEquals(activity.getString(R.string.time_button_countdown, 60), button.getText().toString());
    }

    @Test
    public void theCodeOfTheSmsFillsTheCodeField() {
        MainActivity activity = Phone.launch();
        String code = Phone.requestCode(activity, Phone.SELLER);
        // The second element of the backend's last SMS is delivered from an outside sender. The
        // app must then fill the code field with the code taken from it.
        SmsStore.deliver(activity, "1069012345", Backend.lastSms()[1]);
        Phone.waitFor("the code", () -> code.equals(Phone.text(activity, R.id.txt_verify_code)));
    }

    @Test
    public void logInWithTheSmsCodeOpensTheMainScreen() {
        MainActivity activity = Phone.launch();
        String code = Phone.requestCode(activity, Phone.SELLER);
        // The code is 000000 unless that is the real one, in which case it is 111111, so this
        // first attempt is always wrong.
        Phone.type(activity, R.id.txt_verify_code, code.equals("000000") ? "111111" : "000000");
        Phone.tap(activity, R.id.btn_login);
        Phone.waitFor("the refusal", () -> activity.getString(R.string.verify_code_error).equals(Phone.toast()));
        // After the refusal, the login screen is still shown.
        assertTrue(Phone.shown(activity, R.id.txt_account));

        Phone.type(activity, R.id.txt_verify_code, code);
        Phone.tap(activity, R.id.btn_login);
        Phone.waitFor("the main screen", () -> Phone.shown(activity, R.id.gv_menu));
        // A successful login saves the account and the same session token held in memory.
        assertEquals(Phone.SELLER, Util.mPreference.getUserAccount());
        assertEquals(Util.mSessionToken, Util.mPreference.getSessionToken());
        // The next start goes straight to the main screen.
        assertTrue(Phone.shown(Phone.launch(), R.id.gv_menu));
    }

    @Test
    public void theMainScreenShowsTheProfileMonthSalesAndTheRoleMenu() throws Exception {
        MainActivity activity = Phone.launch();
        Phone.logIn(activity, Phone.SELLER);
        assertEquals("郑小萌", Phone.text(activity, R.id.name));
        assertEquals("促销员", Phone.text(activity, R.id.role));
        assertEquals("二级", Phone.text(activity, R.id.level));
        // The version line is the app_version string followed by "1.0".
        assertEquals(activity.getString(R.string.app_version) + "1.0", Phone.text(activity, R.id.app_version));

        Calendar now = Calendar.getInstance();
        // Asks the same API for the current month to get the expected total. Calendar counts
        // months from 0, hence the +1.
        SalesRecordByMonthList month = ApiUtils.getObjectFromApi(new QueryByMonthApi(new String[]{"1001"},
                "", "" + now.get(Calendar.YEAR), "" + (now.get(Calendar.MONTH) + 1)));
        int sum = 0;
        // The counts arrive as strings, so each is parsed before it is summed.
        for (String count : month.getSalesRecordCountList()) {
            sum += Integer.parseInt(count);
        }
        assertTrue(Phone.shown(activity, R.id.sales_count));
        assertEquals("" + sum, Phone.text(activity, R.id.sales_count));

        GridView menu = activity.findViewById(R.id.gv_menu);
        // The seller's menu has PUNCH_SIGN where the supervisor's menu has CRUISE_SHOP.
        assertArrayEquals(new Object[]{MenuEnum.SALES_ENTRY, MenuEnum.SALES_INQUIRIES, MenuEnum.PUNCH_SIGN,
                MenuEnum.AFTER_SALES_SERVICE, MenuEnum.HELP}, Phone.menu(menu));
        assertEquals(activity.getString(R.string.sales_entry), Phone.cellText(menu, 0));
    }

    @Test
    public void theBannerShowsTheDefaultAdsThenTheServersAndAdvances() {
        MainActivity activity = Phone.launch();
        // The four default ads a1.jpg to a4.jpg are on disk before any login.
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(Util.getAppAdPath(), "a" + i + ".jpg").exists());
        }
        Phone.logIn(activity, Phone.SELLER);
        // Waits until ad1 to ad3 are both downloaded and listed in the stored ad data.
        Phone.waitFor("the server's ads", () -> {
            for (int i = 1; i <= 3; i++) {
                if (!new File(Util.getAppAdPath(), "ad" + i + ".jpg").exists()
                        || !Util.mPreference.getAdData().contains("ad" + i + ".jpg")) {
                    return false;
                }
            }
            return true;
        });
        Phone.settle();
        // Positions 1 to 3 come from the server, position 4 stays the default a4.jpg.
        assertTrue(Util.mPreference.getAdData().contains("a4.jpg"));
        // One indicator dot per banner page, so four in all.
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.points)).getChildCount());

        ViewPager banner = activity.findViewById(R.id.adds_view_pager);
        int page = banner.getCurrentItem();
        // Five seconds on the main looper move the banner exactly one page forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(page + 1, banner.getCurrentItem());
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLoginScreen() throws Exception {
        MainActivity activity = Phone.launch();
        Phone.logIn(activity, Phone.SELLER);
        String token = Util.mSessionToken;

        Phone.logOut(activity);
        // After logout, the account field still holds the seller's number.
        assertEquals(Phone.SELLER, Phone.text(activity, R.id.txt_account));
        assertTrue(Util.hasLogout);
        assertNull(Util.mPreference.getSessionToken());

        // Puts the old token back for one request to show that the server now refuses it. Setting
        // it to null afterwards keeps the memory state logged out.
        Util.mSessionToken = token;
        AccountInfo info = ApiUtils.getObjectFromApi(new AccountInfoApi());
        Util.mSessionToken = null;
        // A nonzero return code means the request was refused.
        assertNotEquals(0, info.getReturnCode());
    }
}
