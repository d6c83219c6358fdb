/*
 * Drives the attendance-management screens under Robolectric: the month list, one person's month,
 * one day's punches and one store visit with its feedback. Each test logs a leader in and moves
 * forward by taking the intent the app started and building that activity through its full setup.
 * Before it reads anything, it waits for the static AttendanceFetcher.isFetching flag to drop.
 * Lists are measured and laid out by hand so their rows exist as child views. Role and area
 * filters are driven through the latest dialog, or through the result handed back from the area
 * filter screen.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cncommonres.Gestures;
import com.teltario.cntermclient.attendance.AttendanceAreaFilterActivity;
import com.teltario.cntermclient.attendance.AttendanceCruiseDetailActivity;
import com.teltario.cntermclient.attendance.AttendanceFetcher;
import com.teltario.cntermclient.attendance.AttendanceInquireActivity;
import com.teltario.cntermclient.attendance.AttendanceInquirePersonActivity;
import com.teltario.cntermclient.attendance.AttendancePersonDetailActivity;
import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

/** A leader's attendance management (考勤管理) from the main menu, on the seed punches and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceInquireTest {

    @Before
    public void setUp() {
        // Runs before every test so each starts from the state Phone.reset sets up, whatever order
        // the tests run in.
        Phone.reset();
    }

    /** Logs the leader in, taps 考勤管理 and waits for the month's list. */
    private static AttendanceInquireActivity open(String phone) {
        MainActivity main = Phone.launch();
        Phone.logIn(main, phone);
        GridView menu = main.findViewById(R.id.gv_menu);
        // Finds the tile by its MenuEnum in the entries Phone.menu reads from the grid, not by a
        // fixed index; if the entry is absent indexOf gives -1 and getChildAt(-1) returns null.
        int at = Arrays.asList(Phone.menu(menu)).indexOf(MenuEnum.ATTENDANCE_MANAGEMENT);
        // Position and id are both the entry's index, so a listener that reads either one picks
        // the same entry.
        menu.performItemClick(menu.getChildAt(at), at, at);
        AttendanceInquireActivity inquiry = next(AttendanceInquireActivity.class);
        // The month list is fetched in the background, so its rows and labels are only read after
        // the fetch ends.
        loaded();
        return inquiry;
    }

    /** Builds the activity the app started last, as the system would. */
    private static <T extends Activity> T next(Class<T> type) {
        // Takes the started intent from the application's shadow; if nothing was started it is
        // null, and the next line throws instead of failing the assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the app started a different screen, so a wrong navigation is reported here and
        // not as a missing view later on.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its first fetch
        // has begun by the time it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void loaded() {
        // The flag is static and shared by every fetch, so this waits on whichever request set it
        // last; the label is what Phone.waitFor reports if it gives up.
        Phone.waitFor("the answer", () -> !AttendanceFetcher.isFetching);
    }

    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // A ListView only creates row views during layout, so without measure and layout
        // getChildAt would return null.
        list.measure(0, 0);
        // A 4000-pixel-tall area leaves room for every row these tests read, so child index equals
        // adapter position; a list that scrolled would break that equality.
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        // Reads the child view, so it is only valid after list(...) has laid out the current data;
        // a changed adapter needs a fresh list(...) call first.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Opens the row and builds the screen it starts, once its answer is in. */
    private static <T extends Activity> T openRow(ListView list, int position, Class<T> type) {
        // Clicking the laid-out row calls the list's item listener, which starts the next screen;
        // the wait below covers that screen's first fetch.
        list.performItemClick(list.getChildAt(position), position, position);
        T screen = next(type);
        loaded();
        return screen;
    }

    /** The region leader's month list: promoters first, then every role, then one province. */
    @Test
    public void monthListByRoleAndArea() throws Exception {
        AttendanceInquireActivity inquiry = open(Phone.REGION_LEADER);
        LocalDate today = LocalDate.now();
        // The default month label is built from today's date, e.g. a run on 5 March 2025 expects
        // 2025年3月.
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", Phone.text(inquiry, R.id.time_text));
        assertEquals("促销员", Phone.text(inquiry, R.id.role_text));
        ListView people = list(inquiry, R.id.atten_list);
        // The default role shows five people; after the role change this same ListView reports
        // seven, since getCount follows its adapter.
        assertEquals(5, people.getCount());
        assertEquals("郑小萌", row(people, 0, R.id.name));
        assertEquals("促销员,二级", row(people, 0, R.id.level));
        assertEquals("昆山前进路专卖店", row(people, 0, R.id.shop));

        Phone.tap(inquiry, R.id.role_filter_container);
        ListView roles = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The view passed is null, so the dialog's listener has to rely on the position alone,
        // here the ROLE_TYPE_ALL constant.
        roles.performItemClick(null, AttendanceInquireActivity.ROLE_TYPE_ALL, 0);
        loaded();
        assertEquals("全部角色", Phone.text(inquiry, R.id.role_text));
        // list(...) is called again because the children laid out for the earlier data no longer
        // match the new rows.
        assertEquals("吴婷", row(list(inquiry, R.id.atten_list), 0, R.id.name));
        assertEquals(7, people.getCount());

        // The filter screen: platform 华东 is the leader's only one; the province wheel goes to 浙江.
        Phone.tap(inquiry, R.id.area_filter_container);
        // The area filter is started for a result, and this request is kept so the answer can be
        // fed back to the same request below.
        ShadowActivity.IntentForResult request = shadowOf(inquiry).getNextStartedActivityForResult();
        AttendanceAreaFilterActivity filter = Robolectric.buildActivity(AttendanceAreaFilterActivity.class,
                request.intent).setup().get();
        Phone.tap(filter, R.id.province_filter_container);
        // Opening the province picker fetches its options, so the wheel dialog is read only after
        // that fetch ends.
        loaded();
        Dialog wheel = ShadowDialog.getLatestDialog();
        Gestures.drag(wheel.findViewById(R.id.touch_area), 0.5f, 0.5f, 0, 15);
        Gestures.tap(wheel.findViewById(R.id.ok));
        loaded();
        Phone.tap(filter, R.id.filter_ok);
        // Robolectric does not return results on its own; this passes the filter's result code and
        // intent into the inquiry's onActivityResult, which refetches the list.
        shadowOf(inquiry).receiveResult(request.intent, shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        loaded();
        // The chosen province has one city, and the label shows that city with the 城市： prefix
        // rather than the province.
        assertEquals("城市：杭州", Phone.text(inquiry, R.id.area_text)); // 浙江's only city is taken
        assertEquals(2, people.getCount());
        assertEquals("杭州文三路专卖店", row(list(inquiry, R.id.atten_list), 1, R.id.shop));
    }

    /** One promoter's month, newest day first, days without punches in red; and the month before. */
    @Test
    public void onePersonsMonth() {
        AttendanceInquireActivity inquiry = open(Phone.REGION_LEADER);
        AttendanceInquirePersonActivity person = openRow(list(inquiry, R.id.atten_list), 1,
                AttendanceInquirePersonActivity.class);
        ListView days = list(person, R.id.person_list);
        LocalDate today = LocalDate.now();
        // One row per day of the current month up to today, e.g. 12 rows on the 12th.
        assertEquals(today.getDayOfMonth(), days.getCount());
        // Row 0 is today, written month月day日, because the newest day comes first.
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", row(days, 0, R.id.date));
        assertEquals("1", row(days, 0, R.id.times));
        // Guards index 2: early in the month there are too few rows, e.g. on the 2nd only two.
        if (today.getDayOfMonth() > 3) { // the seller's third day back has no punch
            TextView none = days.getChildAt(2).findViewById(R.id.times);
            assertEquals("0", none.getText().toString());
            // A day with no punches gets the red colour resource as its count colour.
            assertEquals(person.getColor(R.color.red), none.getCurrentTextColor());
        }
        Phone.tap(person, R.id.last_container);
        loaded();
        // minusMonths clamps the day, e.g. 31 March gives 28 or 29 February, and lengthOfMonth
        // gives that month's full length because a past month lists every day.
        LocalDate last = today.minusMonths(1);
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", Phone.text(person, R.id.time_text));
        assertEquals(last.lengthOfMonth(), list(person, R.id.person_list).getCount());
        // Once a past month is shown, next is clickable again.
        assertTrue(person.findViewById(R.id.next_container).isClickable());
    }

    /** One promoter's day: the punch times and addresses. */
    @Test
    public void onePromotersDay() {
        AttendanceInquireActivity inquiry = open(Phone.REGION_LEADER);
        AttendanceInquirePersonActivity person = openRow(list(inquiry, R.id.atten_list), 1,
                AttendanceInquirePersonActivity.class);
        AttendancePersonDetailActivity day = openRow(list(person, R.id.person_list), 0,
                AttendancePersonDetailActivity.class);
        // The day screen heads its list with the punch count taken from the row that was opened.
        assertEquals("打卡数：1", Phone.text(day, R.id.times_text));
        ListView punches = list(day, R.id.detail_list);
        assertEquals(1, punches.getCount());
        // The expected time keeps the leading space the day screen puts before it.
        assertEquals(" 00:05:10", row(punches, 0, R.id.date));
        // The expected address includes the line break as it appears in the row's text.
        assertEquals("江苏省苏州市昆山市人\n民南路19号", row(punches, 0, R.id.location));
    }

    /** The supervisor's day, store by store, and her visit of one store with its feedback. */
    @Test
    public void oneStoreVisit() {
        AttendanceInquireActivity inquiry = open(Phone.REGION_LEADER);
        Phone.tap(inquiry, R.id.role_filter_container);
        ListView roles = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Switches to the manager role before opening a person, so the month and day screens show
        // store visits rather than plain punches.
        roles.performItemClick(null, AttendanceInquireActivity.ROLE_TYPE_MANAGER, 0);
        loaded();
        AttendanceInquirePersonActivity person = openRow(list(inquiry, R.id.atten_list), 0,
                AttendanceInquirePersonActivity.class);
        // The first day's row reads 1/3; the day screen then lists three stores, and only the last
        // of them shows the finished status.
        assertEquals("1/3", row(list(person, R.id.person_list), 0, R.id.tv_cruise_num));
        AttendancePersonDetailActivity day = openRow(list(person, R.id.person_list), 0,
                AttendancePersonDetailActivity.class);
        ListView stores = list(day, R.id.detail_list);
        assertEquals(3, stores.getCount());
        assertEquals("常熟海虞路专卖店", row(stores, 2, R.id.tv_shop_name));
        assertEquals(day.getString(R.string.cruise_end), row(stores, 2, R.id.tv_shop_status));
        assertEquals("2", row(stores, 2, R.id.tv_attend_num));
        // Row 0 shows the not-visited status, so a store can be listed for the day without any
        // visit.
        assertEquals(day.getString(R.string.no_cruise), row(stores, 0, R.id.tv_shop_status));

        // performClick on the row view runs the row's own click listener, not the list's item
        // listener, and that listener starts the visit screen.
        stores.getChildAt(2).performClick();
        AttendanceCruiseDetailActivity visit = next(AttendanceCruiseDetailActivity.class);
        loaded();
        ListView checks = list(visit, R.id.lv_cruise_shop);
        // A finished visit has two entries, check-in first and check-out second.
        assertEquals(2, checks.getCount());
        assertEquals(visit.getString(R.string.check_in), row(checks, 0, R.id.tv_cruise_status));
        assertEquals(visit.getString(R.string.check_out), row(checks, 1, R.id.tv_cruise_status));
        assertEquals("江苏省苏州市常熟市海虞北路210号", row(checks, 0, R.id.tv_location));
        // Feedback rows show item and answer joined by " : ".
        ListView feedback = list(visit, R.id.lv_feedback);
        assertEquals("样机陈列 : 齐全", row(feedback, 0, R.id.tv_item));
        assertEquals("柜台卫生 : 整洁", row(feedback, 1, R.id.tv_item));
    }

    /** The county leader, over two counties of one city, picks one in the county dialog. */
    @Test
    public void countyDialog() throws Exception {
        AttendanceInquireActivity inquiry = open(Phone.COUNTY_LEADER);
        // The county leader's month list covers both counties and starts at three people.
        assertEquals(3, list(inquiry, R.id.atten_list).getCount());
        // For this leader the area control opens a county wheel dialog in place, not the area
        // filter screen.
        Phone.tap(inquiry, R.id.area_filter_container);
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertEquals(inquiry.getString(R.string.choose_county_title), ((TextView) wheel.findViewById(R.id.title)).getText().toString());
        Gestures.drag(wheel.findViewById(R.id.touch_area), 0.5f, 0.5f, 0, 15);
        Gestures.tap(wheel.findViewById(R.id.ok));
        loaded();
        // After the wheel is moved and confirmed, the label shows the county with the 区县： prefix
        // and the list is fetched again for that county alone.
        assertEquals("区县：常熟市", Phone.text(inquiry, R.id.area_text));
        assertEquals(1, list(inquiry, R.id.atten_list).getCount()); // its one promoter
        assertEquals("钱涛", row(list(inquiry, R.id.atten_list), 0, R.id.name));
    }

    /**
     * No month after this one: "next" is closed on it (and opens on the month before), a later
     * month from the dialog is refused. A person outside the leader's area is refused (403).
     */
    @Test
    public void refusals() {
        AttendanceInquireActivity inquiry = open(Phone.COUNTY_LEADER);
        String month = Phone.text(inquiry, R.id.time_text);
        // On the current month, next is not clickable.
        assertFalse(inquiry.findViewById(R.id.next_container).isClickable());
        LocalDate later = LocalDate.now().plusMonths(1);
        // Calls the month dialog's callback directly with next month, which the screen must refuse
        // with a toast.
        inquiry.onMonthChoosed(later.getYear(), later.getMonthValue());
        assertEquals(inquiry.getString(R.string.invalid_choosen_date), Phone.toast());
        // The label stays on the current month after the refusal.
        assertEquals(month, Phone.text(inquiry, R.id.time_text));
        Phone.tap(inquiry, R.id.last_container);
        loaded();
        // One month back, next becomes clickable; one tap forward brings the label back to the
        // current month and closes next again.
        assertTrue(inquiry.findViewById(R.id.next_container).isClickable());
        Phone.tap(inquiry, R.id.next_container);
        loaded();
        assertEquals(month, Phone.text(inquiry, R.id.time_text));
        assertFalse(inquiry.findViewById(R.id.next_container).isClickable());

        // Opens a person screen directly with extras naming someone outside this leader's
        // counties; the fetch is answered with 403.
        Robolectric.buildActivity(AttendanceInquirePersonActivity.class, new Intent()
                .putExtra("personid", "9001").putExtra("name", "王建华").putExtra("role", "消聚")).setup();
        loaded();
        // A 403 answer is shown with the permission-error string.
        assertEquals(inquiry.getString(R.string.sales_fetch_fail_permission_error), Phone.toast());
    }

    /** A detail or filter screen opened once the session has ended closes at once, and cleanly. */
    @Test
    public void screensOpenedAfterATokenErrorCloseCleanly() {
        // With the static token-error flag set, each of these screens is expected to finish during
        // its own setup.
        Util.showTokenError = true;
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(
                AttendancePersonDetailActivity.class, AttendanceCruiseDetailActivity.class,
                AttendanceAreaFilterActivity.class)) {
            // Built without an intent or extras, so a screen that finishes at once is also one
            // that never reads its missing arguments.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            assertTrue(screen.get().isFinishing());
            // Destroying a screen that is already finishing checks that teardown does not throw.
            screen.destroy();
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for Phone's background workers so no request from this test completes during the
        // next one.
        Phone.joinWorkers();
    }
}
