/*
 * Tests the kanban lists, the web pages, the after-sales entries, the repair record and the help
 * screen. A test logs in through Phone, taps an entry in the main menu grid, and started() takes
 * the next started intent, checks its class, builds that activity and puts its controller at the
 * front of opened. tearDown first joins the app's worker threads and then destroys every activity
 * in opened, last started first. Web pages are checked by the URL the WebView shadow last loaded
 * and by the title, not by page content.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.kanban.FragmentFactory;
import com.teltario.cntermclient.kanban.KanBanCommonActivity;
import com.teltario.cntermclient.kanban.KanBanCommonH5WebView;
import com.teltario.cntermclient.kanban.KanbanCommonWebView;
import com.teltario.cntermclient.help.HelpActivity;
import com.teltario.cntermclient.repair.RepairDetailActivity;
import com.teltario.cntermclient.repair.RepairInquireActivity;
import com.teltario.cntermclient.repair.RepairInquireCommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Backend;

/** The kanban lists, the web pages, the after-sales pages, the repair record and help. */
@RunWith(RobolectricTestRunner.class)
public class KanbanTest {

    /** The activities the test started, last first; each is destroyed after the test. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The backend goes back to its seed and nobody is logged in before each test.
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
        // Destroyed only after the workers have ended, so no answer arrives at a half-destroyed
        // screen.
        opened.forEach(ActivityController::destroy);
    }

    @Test
    public void publicOpinionShowsCategoryTabsWhoseListsGrowWhenShownAgainAndOpenArticles()
            throws InterruptedException {
        MainActivity main = logInAndTap(Phone.REGION_LEADER, MenuEnum.PUBLIC_OPINION_MONITORING);
        KanBanCommonActivity kanban = started(main, KanBanCommonActivity.class);
        assertEquals("舆情监测", kanban.getTitle().toString());
        ViewPager pager = kanban.findViewById(R.id.vp_kanban);
        // The tabs come from the server; the pager has no adapter until they arrive.
        Phone.waitFor("the tabs", () -> pager.getAdapter() != null);
        assertEquals("行业动态", pager.getAdapter().getPageTitle(0));
        assertEquals("品牌口碑", pager.getAdapter().getPageTitle(1));
        // list() reads getView() of the fragment FragmentFactory returns, so the factory must hand
        // back the instance the pager shows, with its view already made.
        ListView list = list(1, "行业动态");
        // The first page brings four articles.
        Phone.waitFor("the first page", () -> list.getCount() == 4);

        // Each time the tab is shown again its list asks for more: the second page is appended.
        tapTab(kanban, "品牌口碑");
        tapTab(kanban, "行业动态");
        // The second page adds two: 4 + 2 = 6.
        Phone.waitFor("the second page", () -> list.getCount() == 6);
        // After the last page the server has no more: the list stays as it is.
        tapTab(kanban, "品牌口碑");
        tapTab(kanban, "行业动态");
        Phone.joinWorkers();
        Phone.settle();
        // Joining and settling make sure any late answer has landed before the count is checked.
        assertEquals(6, list.getCount());

        View row = list.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.tv_kanban_title)).getText().toString();
        row.findViewById(R.id.ll_kanban).performClick();
        KanbanCommonWebView page = started(kanban, KanbanCommonWebView.class);
        assertEquals(title, page.getTitle().toString());
        // Article ids start at 101, so the first visible row 0 maps to id 101.
        int id = 101 + list.getFirstVisiblePosition();
        assertEquals("https://api.kanban.example/mp_rest/enterpriseMobile/info.html?id=" + id,
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void electricityPriceMonitoringShowsItsPageUnderThePagesTitle() {
        MainActivity main = logInAndTap(Phone.REGION_LEADER, MenuEnum.ELECTRICITY_PRICE_MONITORING);
        KanBanCommonH5WebView page = started(main, KanBanCommonH5WebView.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://api.kanban.example/mp_rest/enterpriseMobile/index.html",
                shadowOf(web).getLastLoadedUrl());
        // Calls the chrome client as WebView would when the page reports its title; the activity
        // must take it as its own title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "电市价格");
        assertEquals("电市价格", page.getTitle().toString());
    }

    @Test
    public void eachAfterSalesRowOpensItsPage() {
        MainActivity main = logInAndTap(Phone.SELLER, MenuEnum.AFTER_SALES_SERVICE);
        RepairInquireActivity repair = started(main, RepairInquireActivity.class);
        String[][] rows = {
            {"自助寄修", "http://api.vendor.example/zenlife_origin/data/article/after_service/content/shouhou.html"},
            {"快速维修预约", "http://www.vendor.example/support/RCBooking"},
            {"维修进度查询", "http://www.vendor.example/support/Repair-Status-Inquiry/?country=China"},
            {"服务网点查询", "http://www.vendor.example/support/Service-Center/China#"},
            {"人工在线咨询", "https://chat.vendor.example/chatservice/index.htm?tenant=CN"}};
        int[] ids = {R.id.rl_send_revised_self_service, R.id.rl_quick_fix, R.id.rl_maintenance_progress_inquiries,
            R.id.rl_service_network_query, R.id.rl_artificial_online_consultation};
        // ids[i] and rows[i] describe the same entry, so the two arrays must stay in the same
        // order.
        for (int i = 0; i < ids.length; i++) {
            Phone.tap(repair, ids[i]);
            RepairInquireCommonWebView page = started(repair, RepairInquireCommonWebView.class);
            assertEquals(rows[i][0], page.getTitle().toString());
            assertEquals(rows[i][1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void theRepairRecordShowsTheSampleRecordAndWithoutNetworkTheRetry() {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.SELLER);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the retry.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the record screen must show its no-network view instead of
        // querying.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<RepairDetailActivity> controller = Robolectric.buildActivity(RepairDetailActivity.class,
                new Intent(main, RepairDetailActivity.class).putExtra("key", "G2PNXL03903E")).setup();
        opened.add(controller);
        RepairDetailActivity repair = controller.get();
        // The no-network view shows right after setup, with nothing sent.
        assertTrue(Phone.shown(repair, R.id.inquire_no_network));

        shadowOf(network).setActiveNetworkInfo(connected);
        Phone.tap(repair, R.id.inquire_no_network);
        // The inquiring view shows at once, before the server answers.
        assertTrue(Phone.shown(repair, R.id.inquiring_layout));
        Phone.waitFor("the record", () -> Phone.shown(repair, R.id.main_detail_layout));
        assertEquals("CHL39404585", Phone.text(repair, R.id.repair_id));
        assertEquals("正在维修中", Phone.text(repair, R.id.repair_status));
        // Once the record is shown, the no-network view is hidden again.
        assertFalse(Phone.shown(repair, R.id.inquire_no_network));
    }

    @Test
    public void helpIsTheLeadersForLeadersAndTheShopStaffsForSellers() {
        MainActivity main = logInAndTap(Phone.REGION_LEADER, MenuEnum.HELP);
        assertEquals(main.getString(R.string.help_text_super), helpText(started(main, HelpActivity.class)));
        // Logging out returns to the login screen, so the same main activity can log in as the
        // seller.
        Phone.logOut(main);

        Phone.logIn(main, Phone.SELLER);
        tapMenu(main, MenuEnum.HELP);
        assertEquals(main.getString(R.string.help_text), helpText(started(main, HelpActivity.class)));
    }

    /** The text of the help screen. */
    private static String helpText(HelpActivity help) {
        // The help text is the first child of the content view's first child.
        ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) page.getChildAt(0)).getText().toString();
    }

    @Test
    public void aRefusedTokenGetsTheRequestErrorAndNoTabs() {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.REGION_LEADER);
        // The backend is reset after login, so the request goes out with a session token issued
        // before the reset.
        Backend.reset();
        tapMenu(main, MenuEnum.DAILY_INFORMATION);
        KanBanCommonActivity kanban = started(main, KanBanCommonActivity.class);
        Phone.waitFor("the refusal", () -> kanban.getString(R.string.request_error).equals(Phone.toast()));
        // The refused request sets no adapter, so no tabs show.
        assertNull(((ViewPager) kanban.findViewById(R.id.vp_kanban)).getAdapter());
    }

    /** Logs in as the phone from the launcher and taps the entry of the main menu. */
    private static MainActivity logInAndTap(String phone, MenuEnum entry) {
        MainActivity main = Phone.launch();
        Phone.logIn(main, phone);
        tapMenu(main, entry);
        return main;
    }

    /** Taps the entry of the main menu. */
    private static void tapMenu(Activity main, MenuEnum entry) {
        GridView menu = main.findViewById(R.id.gv_menu);
        int position = Arrays.asList(Phone.menu(menu)).indexOf(entry);
        // getChildAt is null unless the grid has laid out that cell, and indexOf gives -1 for an
        // entry this user lacks.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    /** Starts the activity the last tap asked for, which must be of that type. */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the tap started any other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Added at the front, so tearDown destroys the last started activity first.
        opened.add(0, controller);
        Phone.settle();
        return controller.get();
    }

    /**
     * Taps the tab of that title in the tab strip, beside the shown one, and draws frames while the
     * pager moves there.
     */
    private static void tapTab(Activity kanban, String title) {
        ViewGroup strip = kanban.findViewById(R.id.pts_kanban);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
                // Clicks each tab whose text matches; titles are expected to be unique.
                strip.getChildAt(i).performClick();
            }
        }
        View screen = kanban.getWindow().getDecorView();
        // A bitmap the size of the window, used only as a drawing target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Thirty frames of 20 ms give the looper 600 ms; each draw lets the pager's scroll advance
        // until it reaches the tab.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    /** The list of the tab of that type and category. */
    private static ListView list(int infoType, String category) {
        // Info type 1 with the category picks the tab's fragment; its list is lv_kanban.
        return FragmentFactory.createFragment(infoType, category).getView().findViewById(R.id.lv_kanban);
    }
}
