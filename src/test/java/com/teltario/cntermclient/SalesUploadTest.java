/*
 * Covers the upload tab of the sales screen. openUpload logs in, waits for the main screen's work
 * to end, opens the first menu cell, and keeps the built controller in the static upload field so
 * that tests can cycle the screen's lifecycle. fill enters the customer details, and submit taps
 * submit and waits for the expected toast; the request the backend received is read back as JSON
 * through Backend.lastSale. The tests cover a typed serial with a chosen shop and location, a
 * scanned IMEI, the main screen's month count, refusals, and the shop list being read again on
 * restart.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.teltario.cntermclient.sales.SalesManageActivity;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.database.ShopListDbHelper;
import com.teltario.cntermclient.zxing.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.device.DeviceStart;
import stub.device.PlaceGeocoder;
import stub.server.Backend;

/** Sales entry (销量上报, upload tab): a typed sale, a scanned one, the month count, the refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PlaceGeocoder.class)
public class SalesUploadTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
    }

    @Test
    public void aTypedSnIsUploadedWithTheChosenShopAndTheLocation() throws Exception {
        // The location is set before the screen opens, so a fix is there when the screen starts
        // locating.
        DeviceStart.locate(RuntimeEnvironment.getApplication(), 31.3791, 120.9542);
        Activity sales = openUpload(Phone.launch(), Phone.SUPERVISOR);
        Phone.waitFor("the shop choice", () -> Phone.shown(sales, R.id.shop_container));
        // The first fix comes one scan span (2 s) after the screen starts the location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fill(sales, "M8TN4R6YQ2HV");
        // A serial entry also needs the separate code field filled.
        Phone.type(sales, R.id.edit_text_sn_code, "7350");
        Phone.tap(sales, R.id.shop_container);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The shop is picked by its name, so the position in the dialog doesn't matter.
        for (int i = 0; i < shops.getCount(); i++) {
            if (shops.getItemAtPosition(i).toString().equals("昆山人民路体验店")) {
                shops.performItemClick(null, i, i);
            }
        }
        submit(sales, R.string.upload_success);
        // A successful upload clears the code field.
        assertEquals("", Phone.text(sales, R.id.edit_text_sn));

        JSONObject sale = new JSONObject(Backend.lastSale());
        assertEquals("861951730166131", sale.getString("IMEI01"));
        assertEquals("1002", sale.getString("storeId"));
        assertEquals("9005", sale.getString("seller"));
        assertEquals("林女士", sale.getJSONObject("customer").getString("name"));
        // The coordinates go up as strings with the same digits that were given to locate, and the
        // city comes from the geocoder shadow.
        assertEquals("31.3791", sale.getString("gps_x"));
        assertEquals("120.9542", sale.getString("gps_y"));
        assertEquals("苏州市", sale.getString("city"));
    }

    @Test
    public void aScannedImeiFillsTheFormAndIsUploaded() throws Exception {
        SalesManageActivity sales = openUpload(Phone.launch(), Phone.SELLER);
        Phone.tap(sales, R.id.scan_container);
        // The scan tap starts the capture screen for a result; the test builds that screen itself
        // from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(sales).getNextStartedActivityForResult();
        ActivityController<CaptureActivity> capture =
                Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup();
        DeviceStart.scan(capture.get(), "864234583909965", "864234580308245");
        Phone.settle();
        assertTrue(capture.get().isFinishing());
        // The two activities are built separately, so the capture result is handed back by hand
        // with the request intent.
        shadowOf(sales).receiveResult(asked.intent, shadowOf(capture.get()).getResultCode(),
                shadowOf(capture.get()).getResultIntent());
        // Of the two IMEIs on the label the smaller one is taken.
        assertEquals("864234580308245", Phone.text(sales, R.id.edit_text_sn));
        fill(sales, null);
        submit(sales, R.string.upload_success);
        // The field shows the smaller IMEI, while the IMEI01 in the upload is the other one.
        assertEquals("864234583909965", new JSONObject(Backend.lastSale()).getString("IMEI01"));
    }

    @Test
    public void theMainScreensMonthCountCountsTheUpload() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity sales = openUpload(main.get(), Phone.SELLER);
        // The count is read only after openUpload has joined the main screen's workers, so it is
        // the settled value.
        int before = Integer.parseInt(Phone.text(main.get(), R.id.sales_count));
        fill(sales, "868188216281943");
        submit(sales, R.string.upload_success);
        // Cycling the main screen through restart makes it read the count again, and the wait
        // passes once the count shows before + 1.
        main.pause().stop().restart().resume();
        Phone.waitFor("the new count",
                () -> Phone.text(main.get(), R.id.sales_count).equals("" + (before + 1)));
    }

    /** A sold product (8) and an unknown one (5) are refused by the server, a bad IMEI before sending. */
    @Test
    public void refusalsShowTheirToastsAndKeepTheForm() throws Exception {
        Activity sales = openUpload(Phone.launch(), Phone.SELLER);
        fill(sales, "864395639939080");
        submit(sales, R.string.upload_fail_duplicate);
        // A refused duplicate keeps the typed IMEI in the form.
        assertEquals("864395639939080", Phone.text(sales, R.id.edit_text_sn));
        Phone.type(sales, R.id.edit_text_sn, "490154203237518");
        submit(sales, R.string.upload_fail_product_error);
        Phone.type(sales, R.id.edit_text_sn, "490154203237519");
        // This IMEI differs from the previous one only in its last digit, and it is refused on the
        // phone before anything is sent.
        submit(sales, R.string.sn_imei_incoreect);
    }

    /** The shop list is read again at each start: a shop picked before must be picked again, an empty list that was filled since lets the sale go. */
    @Test
    public void theShopListReadAtEachStartDecidesTheSubmit() throws Exception {
        MainActivity main = Phone.launch();
        Activity sales = openUpload(main, Phone.SUPERVISOR);
        Phone.waitFor("the shop choice", () -> Phone.shown(sales, R.id.shop_container));
        fill(sales, "M8TN4R6YQ2HV");
        Phone.type(sales, R.id.edit_text_sn_code, "7350");
        Phone.tap(sales, R.id.shop_container);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        // upload holds the controller from the latest openUpload, so this restarts the screen in
        // use. The shop label returns to its prompt, and the submit is refused.
        upload.pause().stop().restart().start().resume();
        Phone.waitFor("the shops read again",
                () -> Phone.text(sales, R.id.shop_text).equals(sales.getString(R.string.choose_shop_text)));
        submit(sales, R.string.shop_incoreect);

        Phone.logOut(main);
        Activity own = openUpload(main, Phone.SELLER);
        ShopListDbHelper shops = new ShopListDbHelper(own);
        // With the table cleared, a restart leaves Util.mShopIdList empty. After one shop is
        // added, the next restart fills the list again, and the sale goes through without the user
        // picking a shop.
        shops.clearTable();
        upload.pause().stop().restart().start().resume();
        Phone.waitFor("no shop", () -> Util.mShopIdList.isEmpty());
        shops.add("1001", "昆山前进路专卖店", null, null, null, null, null, null, null, null);
        upload.pause().stop().restart().start().resume();
        Phone.waitFor("the shop", () -> !Util.mShopIdList.isEmpty());
        fill(own, "868188216281943");
        submit(own, R.string.upload_success);
    }

    /**
     * Set by each openUpload; a test may cycle it only after calling openUpload.
     */
    private static ActivityController<SalesManageActivity> upload;

    /** Logs in on the main screen, taps 销量上报 and returns the sales screen it opens. */
    private static SalesManageActivity openUpload(MainActivity main, String phone)
            throws InterruptedException {
        Phone.logIn(main, phone);
        // The main screen's fetches (the month count among them) end first.
        Phone.joinWorkers();
        // Lets pending main-looper work from the login run before the menu is used.
        Phone.settle();
        GridView menu = main.findViewById(R.id.gv_menu);
        // The upload entry is the grid's first cell, clicked through its child view at position 0.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The controller is kept, not only the activity, so that tests can drive its lifecycle
        // later.
        upload = Robolectric.buildActivity(SalesManageActivity.class, intent).setup();
        Phone.settle();
        return upload.get();
    }

    /** Types the IMEI/MEID/SN (unless null) and chooses female, 20~40, with a name and a phone. */
    private static void fill(Activity sales, String code) {
        if (code != null) {
            Phone.type(sales, R.id.edit_text_sn, code);
        }
        Phone.tap(sales, R.id.gender_female);
        Phone.tap(sales, R.id.age_group_2);
        Phone.type(sales, R.id.name_text, "林女士");
        Phone.type(sales, R.id.phone_text, "13912345678");
    }

    private static void submit(Activity sales, int toast) {
        Phone.tap(sales, R.id.submit_container);
        // The wait is labelled with the expected text and passes only when the latest toast equals
        // it.
        Phone.waitFor(sales.getString(toast), () -> sales.getString(toast).equals(Phone.toast()));
    }
}
