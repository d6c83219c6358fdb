/*
 * Exercises the sales inquiry reached from the main menu for several roles. open logs in, clicks
 * the menu entry, builds SalesManageActivity from the started intent, and keeps its
 * SalesInquireFragment, whose date callback the tests call directly. Every tapping helper ends by
 * waiting until SalesInquireFetcher.isFetching is clear, so the rows read next belong to the
 * finished report. The tests cover report periods, drilling down and back through area levels, the
 * three dimensions, detail cards, order rows, and server refusals outside the user's area. The
 * main, sales and inquiry fields are set by open and then shared by the helpers.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.teltario.cntermclient.sales.RegionalSalesInformationActivity;
import com.teltario.cntermclient.sales.SalesDetailActivity;
import com.teltario.cntermclient.sales.SalesInquireFetcher;
import com.teltario.cntermclient.sales.SalesInquireFragment;
import com.teltario.cntermclient.sales.SalesManageActivity;
import com.teltario.cntermclient.sales.SalesProductDetailActivity;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.manager.AreaSalesApi;
import com.teltario.cntermclient.webservice.api.seller.SellerInfoApi;
import com.teltario.cntermclient.webservice.api.store.StoreInfoApi;
import com.teltario.cntermclient.webservice.response.manager.AreaSalesResponse;
import com.teltario.cntermclient.webservice.response.seller.SellerInfoResponse;
import com.teltario.cntermclient.webservice.response.store.StoreInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The sales inquiry from the main menu against the backend stand-in's reports. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {
    /**
     * The login of a province-level leader, used where a test starts above the county level.
     */
    private static final String PROVINCE_LEADER = "13800000002";

    private MainActivity main;
    private FragmentActivity sales;
    private SalesInquireFragment inquiry;

    @Before
    public void setUp() {
        Phone.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
    }

    /** Logs in and opens 销售管理 (leaders) or 销量查询 (others), waiting for its first report. */
    private void open(String phone, MenuEnum entry) {
        main = Phone.launch();
        Phone.logIn(main, phone);
        GridView menu = main.findViewById(R.id.gv_menu);
        // Enum constants are singletons, so comparing with == matches the cell that holds the
        // entry.
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i) == entry) {
                menu.performItemClick(null, i, 0);
            }
        }
        // Both entries lead to SalesManageActivity, built here from the intent that the main
        // activity started.
        sales = Robolectric.buildActivity(SalesManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The inquiry fragment is looked up after setup, once the activity has attached its
        // fragments.
        for (Fragment f : sales.getSupportFragmentManager().getFragments()) {
            if (f instanceof SalesInquireFragment) {
                inquiry = (SalesInquireFragment) f;
            }
        }
        // The first report must have arrived before any row is read.
        fetched();
    }

    private static void fetched() {
        Phone.waitFor("the report", () -> !SalesInquireFetcher.isFetching);
    }

    private void tap(int id) {
        sales.findViewById(id).performClick();
        fetched();
    }

    private void row(int position) {
        ListView list = sales.findViewById(R.id.sales_list);
        // An item click on the list drives the row-level listener, which drills down one level or
        // opens the next screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        fetched();
    }

    /** The text of view ID in row POSITION of the inquiry list. */
    private String cell(int position, int id) {
        ListView list = sales.findViewById(R.id.sales_list);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private int rows() {
        return ((ListView) sales.findViewById(R.id.sales_list)).getAdapter().getCount();
    }

    /** Taps view ID of row POSITION, as the user taps a name or a figure in a row. */
    private void tapCell(int position, int id) {
        ListView list = sales.findViewById(R.id.sales_list);
        // The click goes to a view inside the row, which has its own listener separate from the
        // list's item click used by row.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        fetched();
    }

    private void reportType(int position) {
        tap(R.id.report_container);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, position, 0);
        // The position is the index in the report dialog's list, and the tests pass REPORT_TYPE
        // constants as that index.
        fetched();
    }

    /** A day range over every seed sale (the oldest is 150 days old). */
    private void allTime() {
        // The start date goes straight to the fragment's callback, bypassing the date picker; the
        // end is left as the day report sets it.
        reportType(SalesInquireFragment.REPORT_TYPE_DAY);
        LocalDate start = LocalDate.now().minusDays(200);
        inquiry.onDayStartChoosed(start.getYear(), start.getMonthValue(), start.getDayOfMonth());
        fetched();
    }

    private <T extends Activity> T started(Class<T> type) {
        // peek waits without consuming the intent, and get then consumes it, so the next call to
        // started sees only later starts.
        Phone.waitFor("the next screen", () -> shadowOf(sales).peekNextStartedActivity() != null);
        Intent intent = shadowOf(sales).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return Phone.text(activity, id);
    }

    @Test
    public void aReportCountsTheSalesOfItsPeriodWithBothEndsIncluded() {
        open(Phone.REGION_LEADER, MenuEnum.SALES_MANAGEMENT);
        reportType(SalesInquireFragment.REPORT_TYPE_DAY);
        // Today's range holds the one sale of today; from yesterday it holds yesterday's too.
        assertEquals("1", cell(0, R.id.shop_sales_count));
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Moving the start back one day takes the count from 1 to 2, so both ends of the range are
        // included.
        inquiry.onDayStartChoosed(yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth());
        fetched();
        assertEquals("2", cell(0, R.id.shop_sales_count));

        reportType(SalesInquireFragment.REPORT_TYPE_YEAR);
        int year = LocalDate.now().getYear();
        assertEquals(year + "年", Phone.text(sales, R.id.time_text));
        int thisYear = Integer.parseInt(cell(0, R.id.shop_sales_count));
        tap(R.id.last_container);
        assertEquals((year - 1) + "年", Phone.text(sales, R.id.time_text));
        // Every seed sale is at most 150 days old: the two years hold all 17.
        assertEquals(17 - thisYear, Integer.parseInt(cell(0, R.id.shop_sales_count)));
        tap(R.id.next_container);
        assertEquals(String.valueOf(thisYear), cell(0, R.id.shop_sales_count));
        // Back at the current year, the next button is not clickable, so no future year can be
        // reached.
        assertFalse(sales.findViewById(R.id.next_container).isClickable());
    }

    @Test
    public void aLeaderDrillsDownFromOwnLevelAndBackNeverAboveIt() {
        open(PROVINCE_LEADER, MenuEnum.SALES_MANAGEMENT);
        allTime();
        // For the province leader, row 1 is his own province.
        assertEquals("江苏", cell(1, R.id.platform));
        // Each row(1) goes down one level, from province to city to county and then to that
        // county's stores.
        row(1);
        assertEquals("苏州", cell(1, R.id.platform));
        assertEquals("南京", cell(2, R.id.platform));
        row(1);
        assertEquals("昆山市", cell(1, R.id.platform));
        row(1);
        // At the store level the name sits in item_1 rather than platform.
        assertEquals("昆山前进路专卖店", cell(0, R.id.item_1));
        assertEquals(2, rows());

        // Each back goes up one level and refetches. The third back reaches the province list
        // again, and the fourth back finishes the screen, since nothing above the leader's own
        // level is shown.
        sales.onBackPressed();
        fetched();
        assertEquals("常熟市", cell(2, R.id.platform));
        sales.onBackPressed();
        fetched();
        sales.onBackPressed();
        fetched();
        assertEquals("江苏", cell(1, R.id.platform));
        assertFalse(sales.isFinishing());
        sales.onBackPressed();
        assertTrue(sales.isFinishing());
    }

    /** County leader at the stores of the county: 昆山前进路专卖店 (吴婷, 郑小萌), 昆山人民路体验店 (孙丽). */
    private void openCountyStores() {
        open(Phone.COUNTY_LEADER, MenuEnum.SALES_MANAGEMENT);
        allTime();
        // Row 1 of the county leader's list is his county, whose two stores are then listed.
        row(1);
    }

    @Test
    public void theDimensionsListShopsManagersPromotersAndAProductOpensItsModels() {
        openCountyStores();
        assertEquals(2, rows());
        // A dimension tab changes the same list in place; the county has one manager and two
        // promoters.
        tap(R.id.dimen_manager);
        assertEquals("吴婷", cell(0, R.id.item_1));
        assertEquals(1, rows());
        tap(R.id.dimen_promoter);
        assertEquals("郑小萌", cell(0, R.id.item_1));
        assertEquals("孙丽", cell(1, R.id.item_1));

        // In the promoter dimension the time cell opens that promoter's products.
        tapCell(0, R.id.time);
        SalesProductDetailActivity products = started(SalesProductDetailActivity.class);
        ListView list = products.findViewById(R.id.sales_detail_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("灵动", ((TextView) first.findViewById(R.id.product_model)).getText().toString());
        first.performClick();
        // The models load for the tapped row, so the wait is on the inquiry fetcher directly.
        Phone.waitFor("the models", () -> !SalesInquireFetcher.isFetching);
        ListView models = first.findViewById(R.id.model_detail_list);
        assertEquals(View.VISIBLE, models.getVisibility());
        assertEquals(2, models.getAdapter().getCount());
    }

    /** A province's shop count opens the regional sales of that province, not of its platform. */
    @Test
    public void aProvincesShopCountOpensThatProvincesRegionalSales() {
        open(PROVINCE_LEADER, MenuEnum.SALES_MANAGEMENT);
        allTime();
        tapCell(1, R.id.shop_sales_count);
        Phone.waitFor("the next screen", () -> shadowOf(sales).peekNextStartedActivity() != null);
        Intent intent = shadowOf(sales).getNextStartedActivity();
        assertEquals(RegionalSalesInformationActivity.class.getName(), intent.getComponent().getClassName());
        // The extra names the province from row 1.
        assertEquals("江苏", intent.getStringExtra("mPlatform"));
    }

    /** Leaving the product detail while its models still load leaves later inquiries working. */
    @Test
    public void leavingTheProductDetailBeforeItsModelsArriveKeepsTheInquiryWorking() throws Exception {
        openCountyStores();
        tap(R.id.dimen_promoter);
        tapCell(0, R.id.time);
        SalesProductDetailActivity products = started(SalesProductDetailActivity.class);
        ListView list = products.findViewById(R.id.sales_detail_list);
        // The tap starts the models fetch, and the detail is finished before that fetch ends.
        list.getAdapter().getView(0, null, list).performClick();
        products.finish();
        // The abandoned fetch is allowed to complete after its activity has finished; the
        // dimension switch that follows must still fetch and display its rows.
        Phone.joinWorkers();
        Phone.settle();
        tap(R.id.dimen_manager);
        assertEquals("吴婷", cell(0, R.id.item_1));
        assertEquals(1, rows());
    }

    @Test
    public void aSupervisorAndASellerSeeTheirOwnProductsModelsAndOrders() {
        open(Phone.SUPERVISOR, MenuEnum.SALES_INQUIRIES);
        // A supervisor's list starts at the promoter level, and row(0) opens that promoter, with
        // the name shown in the header.
        assertEquals("郑小萌", cell(0, R.id.count));
        row(0);
        assertEquals("促销员：郑小萌", Phone.text(sales, R.id.promoter_name_text));
        assertTrue(rows() > 0);
        // The log-out lets the next open log in with a different role on a newly launched main
        // screen.
        Phone.logOut(main);

        open(Phone.SELLER, MenuEnum.SALES_INQUIRIES);
        assertEquals("郑小萌", Phone.text(sales, R.id.promoter_name_text));
        assertEquals("灵动", cell(0, R.id.item_1));
        // A seller's list goes from product to model to orders, one level per row(0).
        row(0);
        assertEquals("灵动 L1 4G+64G", cell(0, R.id.item_1));
        row(0);
        assertEquals("灵动 L1 4G+64G", cell(0, R.id.count));
        // LocalDate.toString gives yyyy-MM-dd, which must match the first ten characters of the
        // order's time.
        assertEquals(LocalDate.now().toString(), cell(0, R.id.time).substring(0, 10));
    }

    @Test
    public void aRowsNameOpensTheShopManagerOrPromoterCard() {
        openCountyStores();
        tapCell(0, R.id.item_1);
        // The shop name opens the shop card, which also shows that shop's manager.
        Activity card = started(com.teltario.cntermclient.sales.ShopDetailActivity.class);
        assertEquals("昆山前进路专卖店", text(card, R.id.tv_shop_name));
        assertEquals("吴婷", text(card, R.id.tv_shop_manager));

        tap(R.id.dimen_manager);
        tapCell(0, R.id.item_1);
        card = started(com.teltario.cntermclient.sales.ManagerDetailActivity.class);
        assertEquals("吴婷", text(card, R.id.tv_manager_name));

        tap(R.id.dimen_promoter);
        // Row 1 of the promoter dimension is the second promoter, whose card shows the shop she
        // works at.
        tapCell(1, R.id.item_1);
        card = started(com.teltario.cntermclient.sales.PromoterDetailActivity.class);
        assertEquals("孙丽", text(card, R.id.tv_promoter_name));
        assertEquals("昆山人民路体验店", text(card, R.id.tv_promoter_shop));
    }

    @Test
    public void anOrderRowOpensTheSalesDetail() {
        open(Phone.SELLER, MenuEnum.SALES_INQUIRIES);
        // The three taps go through product, model and order, and the last one starts the sales
        // detail.
        row(0);
        row(0);
        row(0);
        SalesDetailActivity detail = started(SalesDetailActivity.class);
        assertEquals("864395639939080", text(detail, R.id.detail_imei));
        assertEquals("DEGZD8PCF32E", text(detail, R.id.detail_sn));
        assertEquals("郑小萌", text(detail, R.id.detail_uploader));
        assertEquals("昆山前进路专卖店", text(detail, R.id.detail_shop));
        assertTrue(Phone.shown(detail, R.id.ll_effectiveness));
    }

    @Test
    public void reportsAndCardsOutsideTheUsersAreaAreRefused() throws Exception {
        // The calls below go through ApiUtils without any screen, using only the session from this
        // login.
        Phone.logIn(Phone.launch(), Phone.COUNTY_LEADER);
        String today = LocalDate.now().toString();
        // The area is a path of codes from the top down. The two-code path above the county leader
        // gets 403, while his own four-code path gets 0.
        AreaSalesResponse above = ApiUtils.getObjectFromApi(new AreaSalesApi(new String[]{"1", "11"}, today, today));
        assertEquals(403, above.returnCode);
        AreaSalesResponse own = ApiUtils.getObjectFromApi(
                new AreaSalesApi(new String[]{"1", "11", "1101", "110101"}, today, today));
        assertEquals(0, own.returnCode);
        // A store and a seller outside the county are refused with 403, while a seller inside it
        // returns sellerInfo.
        StoreInfoResponse nanjing = ApiUtils.getObjectFromApi(new StoreInfoApi("1004"));
        assertEquals(403, nanjing.returnCode);
        SellerInfoResponse seller = ApiUtils.getObjectFromApi(new SellerInfoApi("9010"));
        assertEquals(403, seller.returnCode);
        assertNotNull(ApiUtils.<SellerInfoResponse>getObjectFromApi(new SellerInfoApi("9006")).sellerInfo);
    }
}
