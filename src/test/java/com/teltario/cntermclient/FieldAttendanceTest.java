/*
 * Drives the field attendance screens under Robolectric as a logged-in seller or supervisor, then
 * checks both what the screens show and what the backend stored, queried straight through the API
 * classes. Each test reaches a screen the same way: it taps a menu entry or a row, takes the next
 * started intent from the shadow activity and builds that activity itself. Photos go through
 * CameraActivity with the PhoneCamera shadow and come back through receiveResult with result code
 * 1. The geocoder shadow turns LAT and LNG into ADDRESS. Worker threads talk to the backend, so
 * waits go through Phone.waitFor, which idles the main looper until a condition holds.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.attendance.AttendanceDetailActivity;
import com.teltario.cntermclient.attendance.AttendanceManageActivity;
import com.teltario.cntermclient.attendance.CameraActivity;
import com.teltario.cntermclient.attendance.CheckInFragment;
import com.teltario.cntermclient.attendance.CheckOutFragment;
import com.teltario.cntermclient.attendance.CruiseShopActivity;
import com.teltario.cntermclient.attendance.CruiseShopActivityDetail;
import com.teltario.cntermclient.attendance.FeedbackFragment;
import com.teltario.cntermclient.attendance.PhotoViewActivity;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.attendancerecord.ClockInOutApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.FeedbackApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.FeedbackInfoApi;
import com.teltario.cntermclient.webservice.api.attendancerecord.QueryPunchCardApi;
import com.teltario.cntermclient.webservice.dataclass.CruiseShopInfo;
import com.teltario.cntermclient.webservice.dataclass.FeedbackInfo;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchCardList;
import com.teltario.cntermclient.webservice.item.attendancerecord.QueryPunchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.device.DeviceStart;
import stub.device.PhoneCamera;
import stub.device.PlaceGeocoder;
import stub.server.Backend;

/**
 * Attendance in the field, from the main screen against the backend stand-in: the seller's daily
 * clock-in, the attendance photo, the supervisor's store visit and the seller's own records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PlaceGeocoder.class, PhoneCamera.class})
public class FieldAttendanceTest {

    /** Store 1001, 昆山前进路专卖店, and the place the phone is at: in front of it. */
    private static final double LAT = 31.3846;
    // Longitude of the same point; DeviceStart.locate reports this pair to every screen that reads
    // the location.
    private static final double LNG = 120.9807;
    // The text the screens show for that point; waits use startsWith because gps_info may show
    // more after it.
    private static final String ADDRESS = "江苏省苏州市昆山市前进中路88号";

    @Before
    public void setUp() {
        // Comes first: it puts the backend back at its seed and grants the permissions before any
        // activity asks for them.
        Phone.reset();
        // The camera shadow must be in place before any form opens CameraActivity.
        PhoneCamera.install();
        // The location is set before any screen starts, so the first location read already finds
        // the point.
        DeviceStart.locate(RuntimeEnvironment.getApplication(), LAT, LNG);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Each app thread still running gets up to 20 s to end, so a late response can't write
        // into the next test's app state.
        Phone.joinWorkers();
    }

    @Test
    public void theSellerClocksInWithPhotoLocationAndNote() throws Exception {
        AttendanceManageActivity clock = openClockForm();
        // The address comes from a geocoder lookup that ends after the form opens; the stored
        // punch is later checked to carry it.
        Phone.waitFor("the address", () -> Phone.text(clock, R.id.gps_info).startsWith(ADDRESS));
        takePhoto(clock);
        Phone.type(clock, R.id.note_edit, "早班到店");
        Phone.tap(clock, R.id.clock_btn);
        // The upload runs on a worker thread; the result panel appears only once the server has
        // answered.
        Phone.waitFor("the result", () -> Phone.shown(clock, R.id.rl_upload_clock));
        assertEquals("打卡成功", Phone.text(clock, R.id.tv_upload_clock_result));

        // ownPunches asks for the whole current month; the test expects this punch to be the first
        // one returned.
        QueryPunchCardList punch = ownPunches().get(0);
        assertEquals("1001", punch.getStoreId());
        assertEquals(ADDRESS, punch.getAddress());
        // The stored memo is not the typed note alone: a store name in brackets is appended to it.
        assertEquals("早班到店(昆山前进路商场)", punch.getMemo());
        // The latitude is stored as text in GPSX, so it is parsed and compared within 1e-6.
        assertEquals(LAT, Double.parseDouble(punch.getGPSX()), 1e-6);
    }

    @Test
    public void theCameraSavesThePhotoAndTheViewerDeletesIt() {
        AttendanceManageActivity clock = openClockForm();
        takePhoto(clock);
        // The camera writes to this fixed file name under the attendance folder, so any new photo
        // replaces the last one.
        File photo = new File(Util.getAppAttendancePath(), "Attendance.jpg");
        assertTrue(photo.length() > 0);
        assertTrue(Phone.shown(clock, R.id.iv_delete_photo));

        // With a photo present, tapping it opens the viewer instead of the camera.
        Phone.tap(clock, R.id.iv_check_in_photo);
        Intent view = shadowOf(clock).getNextStartedActivity();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
        Phone.tap(viewer, R.id.btn_photo_delete);
        // Deleting in the viewer finishes it with result code 1.
        assertEquals(1, shadowOf(viewer).getResultCode());
        // The same code is handed back to the clock form; it must then remove the file, hide the
        // delete icon and make the clock button untappable again.
        shadowOf(clock).receiveResult(view, 1, null);
        Phone.settle();
        assertFalse(photo.exists());
        assertFalse(Phone.shown(clock, R.id.iv_delete_photo));
        assertFalse(clock.findViewById(R.id.clock_btn).isClickable());
    }

    @Test
    public void aPhotoThatCouldNotBeSavedKeepsThePreview() throws Exception {
        AttendanceManageActivity clock = openClockForm();
        // A file where the photo folder should be: the photo can't be saved.
        File folder = new File(Util.getAppAttendancePath());
        // listFiles returns null for a path that isn't a folder, hence the empty array.
        for (File old : folder.isDirectory() ? folder.listFiles() : new File[0]) {
            old.delete();
        }
        folder.delete();
        folder.getParentFile().mkdirs();
        // A plain file now sits at the folder's path, so writing the photo under it fails; true
        // proves the path was free.
        assertTrue(folder.createNewFile());
        Phone.tap(clock, R.id.iv_check_in_photo);
        CameraActivity camera = shoot(clock);
        // When the save fails, confirming must leave the camera open on its preview instead of
        // returning a result.
        Phone.tap(camera, R.id.iv_photo_confirm);
        assertFalse(camera.isFinishing());
        assertTrue(Phone.shown(camera, R.id.rl_photo_preview));
        // Removes the blocking file so later tests can save photos again.
        folder.delete();
    }

    @Test
    public void theSupervisorVisitsAStore() throws Exception {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.SUPERVISOR);
        ActivityController<CruiseShopActivity> list = openStoreList(main);
        // Before any visit the first store shows the not-visited status.
        assertEquals("未巡店", statusOfFirstStore(list.get()));

        CruiseShopActivityDetail visit = openFirstStore(list);
        Fragment checkIn = page(visit, CheckInFragment.class);
        takePhoto(visit, checkIn);
        ((TextView) checkIn.getView().findViewById(R.id.note_edit)).setText("上午巡店");
        // Check-in has to succeed first: feedback is refused before it, as the feedback test below
        // shows.
        clockAndWait(checkIn, "签到成功");

        Fragment feedback = page(visit, FeedbackFragment.class);
        Phone.tap(visit, R.id.ll_feedback);
        ListView items = feedback.getView().findViewById(R.id.lv_feedback);
        // The check items load on a worker thread after the tab opens; two rows are needed for the
        // focus step.
        Phone.waitFor("the check items", () -> items.getCount() > 1);
        TextView answer = items.getChildAt(0).findViewById(R.id.et_feedback_content);
        answer.requestFocus();
        answer.setText("门头灯箱完好");
        // Focus moved on to the second item without a touch (a keyboard's Tab): it takes what is typed next.
        TextView second = items.getChildAt(1).findViewById(R.id.et_feedback_content);
        // FOCUS_FORWARD moves focus as a keyboard would, with no touch on the second field.
        assertTrue(second.requestFocus(View.FOCUS_FORWARD));
        second.setText("货架整齐");
        // Each item must keep its own text, so every edit lands on the item of the row it was
        // typed in.
        assertEquals("门头灯箱完好", ((FeedbackInfo) items.getItemAtPosition(0)).getContent());
        assertEquals("货架整齐", ((FeedbackInfo) items.getItemAtPosition(1)).getContent());
        feedback.getView().findViewById(R.id.clock_btn).performClick();
        // The latest dialog may be an earlier one without a msg view, so the null checks keep the
        // poll from throwing.
        Phone.waitFor("the saved feedback", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                && "反馈提交成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString()));

        Fragment checkOut = page(visit, CheckOutFragment.class);
        clockAndWait(checkOut, "签退成功");

        visit.finish();
        // Restarting the list reloads it, so the first store's row picks up the visited status
        // from the server.
        list.restart().resume();
        Phone.waitFor("the store's new status", () -> "已巡店".equals(statusOfFirstStore(list.get())));
    }

    @Test
    public void theSellerSeesOwnRecordsOfTheMonthAndADay() throws Exception {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.SELLER);
        Util.ClockInOutInfo punch = new Util.ClockInOutInfo();
        punch.ShopId = "1001";
        punch.Address = ADDRESS;
        punch.Memo = "早班到店";
        // The punch is posted straight through the API; the answer 0 is what a successful clock-in
        // returns here.
        assertEquals(0, (int) (Integer) ApiUtils.getObjectFromApi(new ClockInOutApi(punch)));

        // No screen opens it with hide_clock_tab; the phone's activity manager does.
        AttendanceManageActivity records = Robolectric.buildActivity(AttendanceManageActivity.class,
                new Intent().putExtra("hide_clock_tab", true)).setup().get();
        ListView days = records.findViewById(R.id.attendance_list);
        // Only today has a punch this month, so the list shows a single day.
        Phone.waitFor("the month's days", () -> days.getAdapter() != null && days.getCount() == 1);
        View today = days.getAdapter().getView(0, null, days);
        // The row's count shows one punch.
        assertEquals("1次", ((TextView) today.findViewById(R.id.times)).getText().toString());

        YearMonth month = YearMonth.now();
        Phone.tap(records, R.id.last_page_container);
        Phone.waitFor("last month", () -> days.getAdapter() != null);
        // The title is year, 年, month, 月; minusMonths rolls a January back to December of the year
        // before.
        assertEquals(month.minusMonths(1).getYear() + "年" + month.minusMonths(1).getMonthValue() + "月",
                Phone.text(records, R.id.date_text));
        // The previous month has no punches, so no rows.
        assertEquals(0, days.getCount());
        Phone.tap(records, R.id.next_page_container);
        // Going forward reloads the current month and its single day.
        Phone.waitFor("this month", () -> days.getAdapter() != null && days.getCount() == 1);

        // The click goes to a fresh row view from the adapter, which still carries the row's
        // listener.
        days.getAdapter().getView(0, null, days).findViewById(R.id.sales_list_content).performClick();
        AttendanceDetailActivity detail = Robolectric.buildActivity(AttendanceDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        // The detail title is the records title with the day of the month and 日 added.
        assertEquals(Phone.text(records, R.id.date_text) + LocalDate.now().getDayOfMonth() + "日",
                Phone.text(detail, R.id.date_text));
        ListView punches = detail.findViewById(R.id.detail_list);
        View row = punches.getAdapter().getView(0, null, punches);
        // A punch date reads yyyy-MM-dd HH:mm:ss, as in ownPunches' query, so index 11 skips the
        // date and the space and leaves the time.
        assertEquals(ownPunches().get(0).getDate().substring(11), ((TextView) row.findViewById(R.id.date)).getText().toString());
        // The location may be wrapped over lines, so line breaks are removed before comparing.
        assertEquals(ADDRESS, ((TextView) row.findViewById(R.id.location)).getText().toString().replace("\n", ""));
    }

    /** The client refuses feedback before check-in and with no item filled; the server too. */
    @Test
    public void feedbackIsRefusedBeforeCheckInAndWithNoItemFilled() throws Exception {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.SUPERVISOR);
        ActivityController<CruiseShopActivity> list = openStoreList(main);
        CruiseShopActivityDetail visit = openFirstStore(list);
        Fragment feedback = page(visit, FeedbackFragment.class);
        Phone.waitFor("the check items", () -> ((ListView) feedback.getView().findViewById(R.id.lv_feedback)).getCount() > 1);
        feedback.getView().findViewById(R.id.clock_btn).performClick();
        // With no check-in yet, submitting feedback shows the first tip and sends nothing.
        assertEquals(visit.getString(R.string.feedback_tip1), Phone.toast());

        Fragment checkIn = page(visit, CheckInFragment.class);
        takePhoto(visit, checkIn);
        clockAndWait(checkIn, "签到成功");
        feedback.getView().findViewById(R.id.clock_btn).performClick();
        // Checked in but with every item empty, the second tip shows.
        assertEquals(visit.getString(R.string.feedback_tip2), Phone.toast());

        // Store 1002 has no check-in today: the server refuses its feedback as well.
        ArrayList<FeedbackInfo> items = ApiUtils.getObjectFromApi(new FeedbackInfoApi("1002"));
        items.get(0).setContent("整洁");
        // Even with an item filled, the server answers 400 for a store without a check-in.
        assertEquals(400, (int) (Integer) ApiUtils.getObjectFromApi(new FeedbackApi(items, "1002")));
    }

    /** A refused token or store: the list and the check items close their dialogs, the clock-in says why. */
    @Test
    public void serverRefusalsShowAsTheCodesTexts() throws Exception {
        AttendanceManageActivity clock = openClockForm();
        // The shop id is changed after the form has opened, so the clock-in goes out for store
        // 1005 and is refused.
        Util.mPreference.setShopId("1005");
        Phone.waitFor("the address", () -> Phone.text(clock, R.id.gps_info).startsWith(ADDRESS));
        takePhoto(clock);
        Phone.tap(clock, R.id.clock_btn);
        Phone.waitFor("the result", () -> Phone.shown(clock, R.id.rl_upload_clock));
        // The refusal's code is shown as its text after the upload failure prefix.
        assertEquals("上传失败：输入信息有误", Phone.text(clock, R.id.tv_upload_clock_result));
        // After the 2 s lockout the clock button stays off while there is no photo.
        Phone.tap(clock, R.id.btn_upload_clock);
        Phone.tap(clock, R.id.iv_delete_photo);
        // waitFor moves the looper's clock with real time, so 3 s of waiting also runs out the 2 s
        // lockout timer.
        long end = System.currentTimeMillis() + 3000;
        Phone.waitFor("the lockout to pass", () -> System.currentTimeMillis() > end);
        // The photo was deleted, so the button stays off even though the lockout has ended.
        assertFalse(clock.findViewById(R.id.clock_btn).isClickable());

        // A token the backend has never issued.
        Util.mSessionToken = "0123456789abcdef";
        ActivityController<CruiseShopActivity> list = Robolectric.buildActivity(CruiseShopActivity.class).setup();
        // The refused list must still close its progress dialog and set no adapter.
        Phone.waitFor("the list's dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ListView) list.get().findViewById(R.id.lv_cruise_shop)).getAdapter());

        CruiseShopInfo store = new CruiseShopInfo();
        store.setId("1001");
        store.setShopName("昆山前进路专卖店");
        Robolectric.buildActivity(CruiseShopActivityDetail.class,
                new Intent().putExtra("cruiseShopInfo", store)).setup();
        // The detail screen asks for its check items as it opens; the refusal shows as this toast.
        Phone.waitFor("the refusal", () -> "服务器异常，请稍后重试".equals(Phone.toast()));
        // Left before the refusal arrives (the server answers once the screen is gone): it is dropped.
        synchronized (Backend.class) {
            Robolectric.buildActivity(CruiseShopActivityDetail.class,
                    new Intent().putExtra("cruiseShopInfo", store)).setup().pause().stop().destroy();
        }
        // The worker's answer now comes to a destroyed screen; joining and settling run whatever
        // it posts within this test.
        Phone.joinWorkers();
        Phone.settle();
    }

    /** The seller's clock form, from the main menu's 考勤打卡. */
    private static AttendanceManageActivity openClockForm() {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.SELLER);
        tapMenu(main, MenuEnum.PUNCH_SIGN);
        AttendanceManageActivity clock = Robolectric.buildActivity(AttendanceManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs what the form posted while opening, so callers find it set up.
        Phone.settle();
        return clock;
    }

    private static ActivityController<CruiseShopActivity> openStoreList(MainActivity main) {
        tapMenu(main, MenuEnum.CRUISE_SHOP);
        ActivityController<CruiseShopActivity> list = Robolectric.buildActivity(CruiseShopActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView stores = list.get().findViewById(R.id.lv_cruise_shop);
        // The supervisor's seed has exactly three stores; the adapter is null until they arrive.
        Phone.waitFor("the stores", () -> stores.getAdapter() != null && stores.getCount() == 3);
        return list;
    }

    /** Opens the first store and waits for the location to show on the check-in page. */
    private static CruiseShopActivityDetail openFirstStore(ActivityController<CruiseShopActivity> list) {
        ListView stores = list.get().findViewById(R.id.lv_cruise_shop);
        // A fresh row view from the adapter is clicked, which works even if the list has not laid
        // out its rows.
        stores.getAdapter().getView(0, null, stores).findViewById(R.id.rl_shop).performClick();
        // The list is paused and stopped as when the detail covers it, so a later restart follows
        // a valid lifecycle.
        list.pause().stop();
        CruiseShopActivityDetail visit = Robolectric.buildActivity(CruiseShopActivityDetail.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // page must find the check-in fragment already added; the wait ends when its location
        // shows the address.
        Phone.waitFor("the address", () -> ((TextView) page(visit, CheckInFragment.class).getView()
                .findViewById(R.id.gps_info)).getText().toString().startsWith(ADDRESS));
        return visit;
    }

    private static String statusOfFirstStore(CruiseShopActivity list) {
        ListView stores = list.findViewById(R.id.lv_cruise_shop);
        // Null while the list has no adapter yet, so waitFor keeps polling instead of throwing.
        if (stores.getAdapter() == null) {
            return null;
        }
        // The row is built from the adapter, so it shows the adapter's current data even before
        // layout.
        View row = stores.getAdapter().getView(0, null, stores);
        return ((TextView) row.findViewById(R.id.tv_cruise_shop_status)).getText().toString();
    }

    private static Fragment page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type the manager holds, and fails the test if there is
        // none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void clockAndWait(Fragment page, String result) {
        View button = page.getView().findViewById(R.id.clock_btn);
        // The button stays off until the page is ready to clock, for instance until a photo is
        // present.
        Phone.waitFor("a tappable button", button::isClickable);
        button.performClick();
        TextView shown = page.getView().findViewById(R.id.tv_upload_clock_result);
        // Ends when the result text equals the expected one; a different result keeps waiting
        // until the 20 s timeout.
        Phone.waitFor(result, () -> result.equals(shown.getText().toString()));
    }

    private static void tapMenu(MainActivity main, MenuEnum entry) {
        GridView grid = main.findViewById(R.id.gv_menu);
        // Position of the entry in the grid; indexOf gives -1 if this user's menu lacks it, and
        // getView then fails.
        int position = Arrays.asList(Phone.menu(grid)).indexOf(entry);
        // A fresh cell view is passed, so the grid need not have laid out that cell; position
        // doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Phone.settle();
    }

    /** The photo of the clock form: the camera takes it and hands it back. */
    private static void takePhoto(AttendanceManageActivity clock) {
        Phone.tap(clock, R.id.iv_check_in_photo);
        // The camera is opened from the clock form's own started intent.
        returnPhoto(clock, shoot(clock));
    }

    private static void takePhoto(FragmentActivity host, Fragment page) {
        page.getView().findViewById(R.id.iv_check_in_photo).performClick();
        // The fragment starts the camera through its host, so the intent and the result both go
        // through the activity.
        returnPhoto(host, shoot(host));
    }

    /** Opens the camera the activity started, takes a picture and waits in its preview. */
    private static CameraActivity shoot(Activity from) {
        Intent open = shadowOf(from).getNextStartedActivity();
        // The photo tap must have started the camera, or there is nothing to build.
        assertNotNull(open);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        // The preview surfaces must be ready before the shutter tap, or nothing is captured.
        PhoneCamera.showSurfaces(camera);
        Phone.tap(camera, R.id.iv_camera_photograph);
        // Delivers the picture to the camera callback; settle then runs what it posted.
        PhoneCamera.shoot();
        Phone.settle();
        return camera;
    }

    private static void returnPhoto(Activity host, CameraActivity camera) {
        Phone.tap(camera, R.id.iv_photo_confirm);
        // Confirming finishes the camera with result code 1 and the photo in its result intent.
        assertEquals(1, shadowOf(camera).getResultCode());
        // The camera's own intent stands as the request, and its result intent is passed back as
        // the photo.
        shadowOf(host).receiveResult(camera.getIntent(), 1, shadowOf(camera).getResultIntent());
        Phone.settle();
    }

    private static List<QueryPunchCardList> ownPunches() throws Exception {
        YearMonth month = YearMonth.now();
        QueryPunchInfo info = ApiUtils.getObjectFromApi(new QueryPunchCardApi(month.atDay(1) + " 00:00:00",
                month.atEndOfMonth() + " 23:59:59"));
        return info.getPunchList();
    }
}
