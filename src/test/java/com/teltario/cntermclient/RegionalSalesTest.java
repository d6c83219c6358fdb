/*
 * Drives the regional sales screen end to end under Robolectric. Every test first calls openArea,
 * which logs in as the region leader, reads the first area's sales and shop count from the inquiry
 * list, and opens that area's regional screen. The tests then check that the pie chart, the
 * product rows, the shop, manager and promoter dimensions and the year report all agree with that
 * figure, and that rows open the right detail screens. After each tap, settle waits until both
 * fetchers' static isFetching flags are clear, and next waits for the started intent and builds
 * that activity, so assertions read finished reports.
 */
package com.teltario.cntermclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.teltario.cntermclient.account.MenuEnum;
import com.teltario.cntermclient.sales.ManagerDetailActivity;
import com.teltario.cntermclient.sales.PromoterDetailActivity;
import com.teltario.cntermclient.sales.RegionalSalesInformationActivity;
import com.teltario.cntermclient.sales.RegionalSalesInformationFetcher;
import com.teltario.cntermclient.sales.SalesInquireFetcher;
import com.teltario.cntermclient.sales.SalesManageActivity;
import com.teltario.cntermclient.sales.SalesProductDetailActivity;
import com.teltario.cntermclient.sales.ShopDetailActivity;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.dataclass.StoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import stub.server.Backend;

/**
 * The region leader's regional sales information and product sales detail, opened from the sales
 * inquiry of the main menu, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionalSalesTest {

    /**
     * Runs before every test so that each one starts from the same phone state.
     */
    @Before
    public void setUp() {
        Phone.reset();
    }

    /**
     * Waits for the workers a test started before the next test begins.
     */
    @After
    public void tearDown() throws InterruptedException {
        Phone.joinWorkers();
    }

    @Test
    public void theRegionalInformationShowsTheAreasSalesByProductShopManagerAndPromoter() {
        // openArea fills this array: [0] is the first area's sales and [1] its shop count, both as
        // the text shown in the inquiry row.
        String[] area = new String[2];
        RegionalSalesInformationActivity regional = openArea(area);
        // The figure from the inquiry row must equal the regional screen's total label exactly, so
        // both screens count the same sales.
        int total = Integer.parseInt(area[0]);
        assertTrue(total > 0);
        assertEquals("" + total, Phone.text(regional, R.id.tv_total_count));
        // Slice i is product i's share, in the list's colour of row i (its legend), largest first.
        PieDataSet slices = ((PieChart) regional.findViewById(R.id.pie_chart)).getData().getDataSet();
        ListView list = regional.findViewById(R.id.sales_detail_list);
        // There is one slice per product row, so the loop can use the same index for the chart and
        // the list.
        assertEquals(list.getAdapter().getCount(), slices.getEntries().size());
        int sum = 0;
        for (int i = 0; i < slices.getEntries().size(); i++) {
            int sales = Integer.parseInt(((ProductSales) list.getAdapter().getItem(i)).sales);
            // Rows must be in non-increasing order of sales, and row 0 has no predecessor to
            // compare with. For example, sales of 5, 3, 3 pass, but 3 then 5 fails at i = 1.
            assertTrue(i == 0 || sales <= Integer.parseInt(((ProductSales) list.getAdapter().getItem(i - 1)).sales));
            // Each slice holds the product's fraction of the total. For example, 3 sales out of 12
            // give 0.25, and the 1e-6 tolerance absorbs float rounding.
            assertEquals(sales / (float) total, slices.getEntries().get(i).getValue(), 1e-6);
            View row = list.getAdapter().getView(i, null, list);
            // getView with a null convertView inflates a fresh row, so the colour comes from the
            // adapter's own binding for row i.
            assertEquals(slices.getColor(i), ((ColorDrawable) row.findViewById(R.id.color_view).getBackground()).getColor());
            sum += sales;
        }
        // The product rows add up to the area total, so no product is missing from the list or the
        // chart.
        assertEquals(total, sum);

        // A product row opens its models, whose sales add up to the product's.
        View first = list.getAdapter().getView(0, null, list);
        // The click expands the row in place. settle waits for the models fetch, and then the
        // nested list inside that same row view is checked.
        first.performClick();
        settle();
        ListView models = first.findViewById(R.id.model_detail_list);
        assertEquals(View.VISIBLE, models.getVisibility());
        assertEquals(((ProductSales) list.getAdapter().getItem(0)).sales, "" + sumOf(models.getAdapter()));

        // The shop dimension counts the same sales by store.
        Phone.tap(regional, R.id.dimen_shop);
        settle();
        // Only the product dimension shows the pie chart; the shop dimension hides it while the
        // list still sums to the same total.
        assertFalse(Phone.shown(regional, R.id.pie_chart));
        assertEquals(total, sumOf(list.getAdapter()));
        DistrictSales shop = (DistrictSales) list.getAdapter().getItem(0);
        // The name cell of a shop row opens the shop card, and the StoreInfo passed in the intent
        // extra carries the same name as the row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_1).performClick();
        assertEquals(shop.name, ((StoreInfo) next(ShopDetailActivity.class).getIntent()
                .getSerializableExtra("storeInfo")).name);

        // The year report: this year, the previous one, and this one again.
        Phone.tap(regional, R.id.report_container);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Item 0 of the report dialog picks the year report, so the time label shows the current
        // year followed by the year character.
        settle();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "年", Phone.text(regional, R.id.time_text));
        int yearTotal = sumOf(list.getAdapter());
        // The year contains the period of the opening report, so its total can't be lower than the
        // area total.
        assertTrue(yearTotal >= total);
        // Stepping back a year and forward again must show the same total as before, so each step
        // refetches for the year it shows.
        Phone.tap(regional, R.id.last_container);
        settle();
        assertEquals((year - 1) + "年", Phone.text(regional, R.id.time_text));
        Phone.tap(regional, R.id.next_container);
        settle();
        assertEquals(year + "年", Phone.text(regional, R.id.time_text));
        assertEquals(yearTotal, sumOf(list.getAdapter()));

        // A manager row lists the manager's stores; the manager's name opens his card.
        Phone.tap(regional, R.id.dimen_manager);
        settle();
        DistrictSales manager = (DistrictSales) list.getAdapter().getItem(0);
        View managerRow = list.getAdapter().getView(0, null, list);
        // The manager's name opens his card; next consumes that started intent, so it is not
        // mistaken for a later one.
        managerRow.findViewById(R.id.item_1).performClick();
        next(ManagerDetailActivity.class);
        // A tap on the rest of the row drills into the manager's stores in the same list. The
        // manager header appears, and the stores' sales add up to the manager's.
        managerRow.performClick();
        settle();
        assertTrue(Phone.shown(regional, R.id.ll_manager_name_container));
        assertEquals(manager.sales, "" + sumOf(list.getAdapter()));
        // Back leaves the drill-down and returns to the manager list instead of closing the
        // screen, which hides the header again.
        regional.onBackPressed();
        settle();
        assertFalse(Phone.shown(regional, R.id.ll_manager_name_container));

        // The promoter dimension; a promoter's name opens the promoter's card.
        Phone.tap(regional, R.id.dimen_promoter);
        settle();
        // The promoter dimension must have at least one row, since row 0 is opened next.
        assertTrue(list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_1).performClick();
        next(PromoterDetailActivity.class);
    }

    @Test
    public void aProductsDetailShowsItsSubAreasAndTheModelsOfEachRow() {
        String[] area = new String[2];
        RegionalSalesInformationActivity regional = openArea(area);
        ListView list = regional.findViewById(R.id.sales_detail_list);
        ProductSales product = (ProductSales) list.getAdapter().getItem(0);
        // Tapping the sales figure of the row opens the product detail, rather than expanding the
        // row as a tap on the row itself does.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sales).performClick();
        SalesProductDetailActivity detail = next(SalesProductDetailActivity.class);
        // The product's sales by sub-area of the area; a sub-area row drills into its models.
        ListView areas = detail.findViewById(R.id.sales_detail_list);
        // The sub-area rows add up to the product's sales, and the chart has one slice per
        // sub-area.
        assertEquals(product.sales, "" + sumOf(areas.getAdapter()));
        assertEquals(areas.getAdapter().getCount(),
                ((PieChart) detail.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries().size());
        // The detail's shop count equals the count read from the inquiry row by openArea.
        assertEquals(area[1], Phone.text(detail, R.id.shop_count));
        assertModelsAddUp(detail);

        // A shop's, manager's or promoter's products, each opening its models.
        int[][] dimensions = {{R.id.dimen_shop, R.id.count}, {R.id.dimen_manager, R.id.count}, {R.id.dimen_promoter, R.id.time}};
        // Each pass starts a new product detail from the same regional screen and checks the
        // models of its first row.
        for (int[] dimension : dimensions) {
            Phone.tap(regional, dimension[0]);
            settle();
            list.getAdapter().getView(0, null, list).findViewById(dimension[1]).performClick();
            assertModelsAddUp(next(SalesProductDetailActivity.class));
        }
    }

    @Test
    public void aRefusedReportEndsTheLoadingAndATokenRefusalLeadsToTheLogin() {
        RegionalSalesInformationActivity regional = openArea(new String[2]);
        // The backend is reset after the login, so the next report the screen asks for goes the
        // session-timeout way.
        Backend.reset();
        Phone.tap(regional, R.id.dimen_shop);
        settle();
        assertEquals(regional.getString(R.string.session_timeout), ShadowToast.getTextOfLatestToast());
        // The regional screen finishes, and the next started activity is MainActivity, where the
        // user logs in again.
        assertTrue(regional.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the first row of the detail: its models add up to its sales. */
    private static void assertModelsAddUp(SalesProductDetailActivity detail) {
        // This list is the detail screen's own list, not the regional screen's.
        ListView rows = detail.findViewById(R.id.sales_detail_list);
        View row = rows.getAdapter().getView(0, null, rows);
        row.performClick();
        settle();
        ListView models = row.findViewById(R.id.model_detail_list);
        // The expanded row shows its models, and their sales must add up to the sales of that row.
        assertEquals(View.VISIBLE, models.getVisibility());
        assertEquals(((ProductSales) rows.getAdapter().getItem(0)).sales, "" + sumOf(models.getAdapter()));
    }

    /**
     * Logs in as the region leader, opens the sales management and taps the first area of the
     * inquiry; puts that area's shop sales and shop count into figures[0] and [1].
     */
    private static RegionalSalesInformationActivity openArea(String[] figures) {
        MainActivity main = Phone.launch();
        Phone.logIn(main, Phone.REGION_LEADER);
        GridView menu = main.findViewById(R.id.gv_menu);
        // The cell is found by its menu entry, so the test doesn't depend on where the grid puts
        // it.
        int cell = Arrays.asList(Phone.menu(menu)).indexOf(MenuEnum.SALES_MANAGEMENT);
        // performItemClick is given the cell's inflated view, so the grid's item listener runs as
        // for a real tap.
        menu.performItemClick(menu.getAdapter().getView(cell, null, menu), cell, cell);
        SalesManageActivity sales = next(SalesManageActivity.class);
        ListView areas = sales.findViewById(R.id.sales_list);
        // The wait needs more than one row, because the test reads row 1.
        Phone.waitFor("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() > 1);
        // Row 0 is the total; row 1 the first area.
        View row = areas.getAdapter().getView(1, null, areas);
        figures[0] = ((TextView) row.findViewById(R.id.shop_sales_count)).getText().toString();
        figures[1] = ((TextView) row.findViewById(R.id.shop_count)).getText().toString();
        // The platform cell of the area row opens the regional screen for that area.
        row.findViewById(R.id.platform).performClick();
        return next(RegionalSalesInformationActivity.class);
    }

    /** Starts the activity the app has asked for, which must be of that type, once its fetches end. */
    private static <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the lambda store the intent it polled, since a lambda can't
        // assign a captured local.
        Intent[] intent = new Intent[1];
        Phone.waitFor(type.getSimpleName(), () ->
                (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // getNextStartedActivity consumes the intent, so each call sees only the next start; an
        // activity of another type fails here.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its own fetches begin;
        // settle then waits for them.
        T activity = Robolectric.buildActivity(type, intent[0]).setup().get();
        settle();
        return activity;
    }

    /** Lets the reports asked for reach the screen. */
    private static void settle() {
        // Both flags are static, so this waits for every report in flight, whichever screen asked
        // for it.
        Phone.waitFor("the reports", () -> !RegionalSalesInformationFetcher.isFetching && !SalesInquireFetcher.isFetching);
    }

    /** The sum of the sales of the rows. */
    private static int sumOf(ListAdapter rows) {
        int sum = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // A row can be a product, district or supervisor sales item, depending on the
            // dimension. The last branch casts without a check, and the sales strings must parse
            // as integers.
            sum += Integer.parseInt(row instanceof ProductSales ? ((ProductSales) row).sales
                    : row instanceof DistrictSales ? ((DistrictSales) row).sales
                    : ((com.teltario.cntermclient.webservice.dataclass.SupervisorSales) row).sales);
        }
        // An empty adapter gives 0.
        return sum;
    }
}
