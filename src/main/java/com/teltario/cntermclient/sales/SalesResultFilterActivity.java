/*
 * Lets the user pick a sales-report filter (year, month, day, product, shop) and returns the picks
 * to the caller as intent extras. onStart builds the year and month lists and starts background
 * loads of the product and shop lists. Their completion messages reach mHandler, which shows or
 * hides the product and shop rows and, once shops are known, restores any earlier filter from the
 * launching intent. Each filter keeps a chosen flag plus a list index, and the rows are chained: a
 * year enables the other rows, and year plus month builds the day list.
 */
package com.teltario.cntermclient.sales;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.database.ShopListDbHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SalesResultFilterActivity extends Activity implements View.OnClickListener {

    /**
     * Tag for this activity's debug log lines.
     */
    public final static String LOG_TAG = "CNTerm.SalesResultFilterActivity";
    /**
     * Keys shared by the incoming "filter_data" bundle and the result intent, so a returned filter
     * can be passed back in unchanged to restore it.
     */
    public static final String INTENT_YEAR_NAME = "year";
    public static final String INTENT_MONTH_NAME = "month";
    public static final String INTENT_DAY_NAME = "day";
    public static final String INTENT_PRODUCT_NAME = "product";
    public static final String INTENT_SHOP_NAME = "shop";

    /**
     * Built in initFilterListContents from the current year and the four before it;
     * handleIntentData, resetContainerStatus and the dialogs assume it is filled.
     */
    private CharSequence[] years = null;

    /**
     * Index 0 is a "no data" entry and index i holds month i, so monthItemChoosed is also the
     * month number. days uses the same layout for day numbers.
     */
    private CharSequence[] months;
    private CharSequence[] days;

    /**
     * Stays null until the shop list message arrives for a manager with at least one shop; slot 0
     * is the "all shops" entry.
     */
    private CharSequence[] shops = null;

    /**
     * A flag is true only once a value has been picked or restored. setResultOK needs both the
     * flag and a valid index before it writes an extra.
     */
    private boolean isYearChoosed = false;
    private boolean isMonthChoosed = false;
    private boolean isDayChoosed = false;
    private boolean isProductChoosed = false;
    private boolean isShopChoosed = false;

    /**
     * Indexes into the matching list; -1 means nothing picked yet. Index 0 in months, days,
     * products and shops is the "none" or "all" entry, which is never returned.
     */
    private int yearItemChoosed = -1;
    private int monthItemChoosed = -1;
    private int dayItemChoosed = -1;
    private int productItemChoosed = -1;
    private int shopItemChoosed = -1;

    private SimpleDateFormat dateFormat;
    private String currentDate;
    private String yearCurrent;
    private String monthCurrent;

    private View mYearContainer;
    private View mMonthContainer;
    private View mDayContainer;
    private View mProductContainer;
    private View mShopContainer;
    private TextView mYearTextView;
    private TextView mMonthTextView;
    private TextView mDayTextView;
    private TextView mProductTextView;
    private TextView mShopTextView;
    private View mProductHeaderTextView;
    private View mShopHeaderTextView;
    private Button mOkBtn;
    private Button mResetBtn;

    /**
     * Created in initSalesFilterUIComponent; no other line in this class reads it.
     */
    ShopListDbHelper mDbHelper;

    /**
     * Created on the UI thread in initSalesFilterUIComponent, so the list-loading tasks and the
     * OK-button timer use it to run view updates on that thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shown only when the permission check passes and no token error is flagged;
        // otherwise the activity closes at once.
        if (Util.checkPermission(SalesResultFilterActivity.this) && (!Util.showTokenError)) {
            setContentView(R.layout.sales_result_filter_activity_layout);

            initSalesFilterUIComponent();
        } else {
            finish();
        }
    }

    /**
     * Binds the views, routes every row and button click to onClick, and sets up mHandler. This
     * must run before onStart, because onStart's tasks report through mHandler.
     */
    public void initSalesFilterUIComponent() {
        mYearContainer = findViewById(R.id.year_filter_container);
        mMonthContainer = findViewById(R.id.month_filter_container);
        mDayContainer = findViewById(R.id.day_filter_container);
        mProductContainer = findViewById(R.id.product_filter_container);
        mShopContainer = findViewById(R.id.shop_filter_container);

        mYearTextView = (TextView) findViewById(R.id.year_text);
        mMonthTextView = (TextView) findViewById(R.id.month_text);
        mDayTextView = (TextView) findViewById(R.id.day_text);
        mProductTextView = (TextView) findViewById(R.id.product_text);
        mShopTextView = (TextView) findViewById(R.id.shop_text);

        mProductHeaderTextView = findViewById(R.id.product_filter_head);
        mShopHeaderTextView = findViewById(R.id.shop_filter_head);

        mResetBtn = (Button) findViewById(R.id.filter_reset);
        mOkBtn = (Button) findViewById(R.id.filter_ok);

        mYearContainer.setOnClickListener(this);
        mMonthContainer.setOnClickListener(this);
        mDayContainer.setOnClickListener(this);
        mProductContainer.setOnClickListener(this);
        mShopContainer.setOnClickListener(this);

        mResetBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mDbHelper = new ShopListDbHelper(getApplicationContext());
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Message codes 101 and 104 are the ones these handlers act on, standing for the
                // shop and product list loads; any other code is ignored.
                switch (msg.what) {
                    // shop list loaded
                    case 101:
                        // role is filled in initShopList before the shop task starts. The shop row
                        // appears only for a manager with shops. With three shop names, shops gets
                        // four entries: "all shops" followed by the three names, each moved up by
                        // one index.
                        if (Util.checkIsManager(role) && Util.mShopNameList.size() > 0) {
                            shops = new CharSequence[Util.mShopNameList.size() + 1];
                            shops[0] = getResources().getString(R.string.all_shop);
                            for (int i = 1; i < shops.length; i++) {
                                shops[i] = Util.mShopNameList.get(i - 1);
                            }
                            mShopHeaderTextView.setVisibility(View.VISIBLE);
                            mShopContainer.setVisibility(View.VISIBLE);
                        } else {
                            mShopHeaderTextView.setVisibility(View.GONE);
                            mShopContainer.setVisibility(View.GONE);
                        }

                        // Restoring the earlier filter waits for the shop list so a saved shop
                        // name can be matched against shops. By then onStart has returned, so
                        // years and months already exist.
                        handleIntentData();
                        break;
                    // product list loaded
                    case 104:
                        // If the online fetch left no list, the stored copy is used and marked
                        // offline, so the next initProductList fetches it again.
                        if (Util.mProductList == null) {
                            Log.d(LOG_TAG, "Product List using offline data!");
                            Util.mProductList = Util.mPreference.getProductList();
                            Util.isOfflineProductList = true;
                        } else {
                            Util.isOfflineProductList = false;
                        }
                        // The product row is hidden only when neither an online nor a stored list
                        // is available.
                        if (Util.mProductList == null) {
                            mProductContainer.setVisibility(View.GONE);
                            mProductHeaderTextView.setVisibility(View.GONE);
                        } else {
                            mProductContainer.setVisibility(View.VISIBLE);
                            mProductHeaderTextView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            };
        };
        // Shows the up arrow; onOptionsItemSelected treats a tap on it as closing the screen.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking begins here and ends in onPause, so each visible stretch of this screen is
        // counted once.
        MobclickAgent.onPageStart("SalesResultFilterActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SalesResultFilterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return isConsumed;
    }

    /**
     * Reuses a cached online product list and shows its row at once. A missing or offline list is
     * fetched again in the background, and message 104 then sets the row's visibility.
     */
    public void initProductList() {
        Log.d(LOG_TAG, "initProductList isOffline = " + Util.isOfflineProductList);
        if (Util.mProductList == null || Util.isOfflineProductList) {
            Log.d(LOG_TAG, "re-get product list!");
            new Util.GetProductListAsycTask(SalesResultFilterActivity.this, mHandler).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mProductContainer.setVisibility(View.VISIBLE);
            mProductHeaderTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * User type read in initShopList and checked when message 101 arrives to decide if the shop
     * row is shown.
     */
    String role = null;

    public void initShopList() {
        // role is stored before the task starts, so it is set by the time the handler reads it.
        role = Util.mPreference.getUserType();
        Log.d(LOG_TAG, "role = " + role);
        new Util.GetShopListTask(SalesResultFilterActivity.this.getApplicationContext(),
                mHandler)
        .executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Restores the filter passed in as "filter_data" by matching each stored string against the
     * current lists. Without a bundle the filter is reset to the current year and month.
     */
    public void handleIntentData() {
        Intent intent = getIntent();
        Bundle filterData = intent.getBundleExtra("filter_data");
        if (filterData == null) {
            resetContainerStatus();
            return;
        }
        String year = filterData.getString(INTENT_YEAR_NAME);
        String month = filterData.getString(INTENT_MONTH_NAME);
        String day = filterData.getString(INTENT_DAY_NAME);
        String product = filterData.getString(INTENT_PRODUCT_NAME);
        String shop = filterData.getString(INTENT_SHOP_NAME);
        // A year that is missing, or no longer among the five listed years, leaves the row on its
        // placeholder text.
        if (!TextUtils.isEmpty(year)) {
            for (int i = 0; i < years.length; i++) {
                if (year.equals(years[i])) {
                    yearItemChoosed = i;
                    isYearChoosed = true;
                    mYearTextView.setText(year);
                    break;
                }
            }
            if (!isYearChoosed) {
                mYearTextView.setText(getResources().getString(R.string.year_text));
            }
        } else {
            mYearTextView.setText(getResources().getString(R.string.year_text));
        }
        // The year must be settled before updateMonth, which enables or disables the other rows
        // from isYearChoosed. The month must be settled before updateDays, which builds days from
        // both.
        updateMonth();
        if (!TextUtils.isEmpty(month)) {
            for (int i = 0; i < months.length; i++) {
                if (month.equals(months[i])) {
                    monthItemChoosed = i;
                    isMonthChoosed = true;
                    mMonthTextView.setText(month);
                    break;
                }
            }
            if (!isMonthChoosed) {
                mMonthTextView.setText(getResources().getString(R.string.month_text));
            }
        } else {
            mMonthTextView.setText(getResources().getString(R.string.month_text));
        }
        updateDays();
        if (!TextUtils.isEmpty(day)) {
            for (int i = 0; i < days.length; i++) {
                if (day.equals(days[i])) {
                    dayItemChoosed = i;
                    isDayChoosed = true;
                    mDayTextView.setText(day);
                    break;
                }
            }
            if (!isDayChoosed) {
                mDayTextView.setText(getResources().getString(R.string.day_text));
                // A day that is not restored points the index at the "no data" entry 0 so the
                // dialog opens there.
                dayItemChoosed = 0;
            }
        } else {
            mDayTextView.setText(getResources().getString(R.string.day_text));
            dayItemChoosed = 0;
        }
        // Products are matched by equal strings against the loaded list; no match or no list falls
        // back to "all products" at index 0.
        if (!TextUtils.isEmpty(product) && Util.mProductList != null) {
            for (int i = 0; i < Util.mProductList.length; i++) {
                if (product.equals(Util.mProductList[i])) {
                    productItemChoosed = i;
                    isProductChoosed = true;
                    mProductTextView.setText(product);
                    break;
                }
            }
            if (!isProductChoosed) {
                mProductTextView.setText(getResources().getString(R.string.all_product));
                productItemChoosed = 0;
            }
        } else {
            mProductTextView.setText(getResources().getString(R.string.all_product));
            productItemChoosed = 0;
        }
        // Without a shop list or a saved shop, the shop filter falls back to "all shops" at index
        // 0.
        if (shops == null || TextUtils.isEmpty(shop)) {
            mShopTextView.setText(getResources().getString(R.string.all_shop));
            shopItemChoosed = 0;
            return;
        }
        for (int i = 0; i < shops.length; i++) {
            if (shop.equals(shops[i])) {
                shopItemChoosed = i;
                isShopChoosed = true;
                mShopTextView.setText(shop);
                break;
            }
        }
        if (!isShopChoosed) {
            mShopTextView.setText(getResources().getString(R.string.all_shop));
            shopItemChoosed = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initProductList();
        initShopList();
        initFilterListContents();
    }

    public void initFilterListContents() {
        // With the pattern "yyyy-MM-dd HH:mm:ss", characters 0-3 are the year and 5-6 the month,
        // which the substrings below extract.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        years = new CharSequence[5];
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        currentDate = dateFormat.format(date);
        yearCurrent = currentDate.substring(0, 4);
        monthCurrent = currentDate.substring(5, 7);
        int year = Integer.parseInt(yearCurrent);
        // If the current year is Y, years holds "Y年", "(Y-1)年", down to "(Y-4)年", so index i
        // stands for year Y - i.
        for (int i = 0; i < years.length; i++) {
            years[i] = (year - i) + "年";
        }
        // Thirteen entries: the "no data" entry plus months 1 to 12.
        months = new CharSequence[13];
        months[0] = getResources().getString(R.string.no_data);
        for (int i = 1; i < months.length; i++) {
            months[i] = i + "月";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                resetContainerStatus();
                break;
            case R.id.filter_ok:
                // OK requires a year. Without one a toast is shown and OK stays disabled for 2000
                // ms so repeated taps do not stack toasts.
                if (isYearChoosed) {
                    setResultOK();
                    finish();
                } else {
                    ViewUtils.showToast(SalesResultFilterActivity.this,
                            getString(R.string.please_choose_year), true, true);
                    mOkBtn.setClickable(false);
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so re-enabling the button
                            // is posted to mHandler for the UI thread. The timer is cancelled
                            // after this single run.
                            SalesResultFilterActivity.this.mHandler.post(runnable);
                            timer.cancel();
                        }
                    }, 2000);
                }
                break;
            case R.id.year_filter_container:
                String yearTitle = getResources().getString(
                        R.string.choose_year);
                ViewUtils.showSingleChoiceAlertDialog(SalesResultFilterActivity.this, yearTitle,
                        years, yearItemChoosed, onYearClickListener);
                break;
            case R.id.month_filter_container:
                String monthTitle = getResources().getString(
                        R.string.choose_month);
                ViewUtils.showSingleChoiceAlertDialog(SalesResultFilterActivity.this, monthTitle,
                        months, monthItemChoosed, onMonthClickListener);
                break;
            case R.id.day_filter_container:
                String dayTitle = getResources().getString(R.string.choose_day);
                ViewUtils.showSingleChoiceAlertDialog(SalesResultFilterActivity.this, dayTitle, days,
                        dayItemChoosed, onDayClickListener);
                break;
            case R.id.product_filter_container:
                String productTitle = getResources().getString(R.string.choose_product);
                ViewUtils.showSingleChoiceAlertDialog(SalesResultFilterActivity.this, productTitle,
                        Util.mProductList, productItemChoosed,
                        onProductClickListener);
                break;
            case R.id.shop_filter_container:
                String shopTitle = getResources().getString(
                        R.string.choose_shop);
                // Any null shop name is replaced with a placeholder before the dialog shows the
                // list.
                for (int i = 0; i < shops.length; i++) {
                    Log.d(LOG_TAG, "shops = " + shops[i]);
                    if (shops[i] == null) {
                        shops[i] = "空";
                    }
                }
                ViewUtils.showSingleChoiceAlertDialog(SalesResultFilterActivity.this, shopTitle, shops,
                        shopItemChoosed, onShopClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * Posted from the OK-button timer to enable OK again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mOkBtn.setClickable(true);
        }
    };

    /**
     * A new year can change the number of days in the chosen month, so the day list is rebuilt and
     * any picked day is cleared back to index 0.
     */
    DialogInterface.OnClickListener onYearClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mYearTextView.setText(years[which]);
            isYearChoosed = true;
            yearItemChoosed = which;
            updateMonth();
            updateDays();
            mDayTextView.setText(getResources().getString(R.string.day_text));
            isDayChoosed = false;
            dayItemChoosed = 0;
            dialog.dismiss();
        }
    };

    /**
     * A month change rebuilds the day list for the new month and clears the picked day.
     */
    DialogInterface.OnClickListener onMonthClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mMonthTextView.setText(months[which]);
            isMonthChoosed = true;
            monthItemChoosed = which;
            updateDays();
            mDayTextView.setText(getResources().getString(R.string.day_text));
            isDayChoosed = false;
            dayItemChoosed = 0;
            dialog.dismiss();
        }
    };

    DialogInterface.OnClickListener onDayClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mDayTextView.setText(days[which]);
            isDayChoosed = true;
            dayItemChoosed = which;
            dialog.dismiss();
        }
    };

    DialogInterface.OnClickListener onProductClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mProductTextView.setText(Util.mProductList[which]);
            isProductChoosed = true;
            productItemChoosed = which;
            dialog.dismiss();
        }
    };

    DialogInterface.OnClickListener onShopClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mShopTextView.setText(shops[which]);
            isShopChoosed = true;
            shopItemChoosed = which;
            dialog.dismiss();
        }
    };

    /**
     * Enables the month, product and shop rows once a year is chosen. Without a year it dims them
     * and the day row to 0.6 alpha and resets product and shop to "all" at index 0. The day row is
     * enabled only by updateDays.
     */
    public void updateMonth() {
        if (isYearChoosed) {
            mMonthContainer.setClickable(true);
            mMonthContainer.setAlpha(1);
            mProductContainer.setClickable(true);
            mProductContainer.setAlpha(1);
            mShopContainer.setClickable(true);
            mShopContainer.setAlpha((float) 1);
        } else {
            mMonthContainer.setClickable(false);
            mMonthContainer.setAlpha((float) 0.6);
            mDayContainer.setClickable(false);
            mDayContainer.setAlpha((float) 0.6);
            mProductContainer.setClickable(false);
            mProductContainer.setAlpha((float) 0.6);
            mProductTextView.setText(getResources().getString(R.string.all_product));
            productItemChoosed = 0;
            mShopContainer.setClickable(false);
            mShopContainer.setAlpha((float) 0.6);
            mShopTextView.setText(getResources().getString(R.string.all_shop));
            shopItemChoosed = 0;
        }
    }

    public void updateDays() {
        // monthItemChoosed > 0 skips the "no data" entry, and monthItemChoosed is already the
        // month number.
        if (isYearChoosed && isMonthChoosed && monthItemChoosed > 0 && yearItemChoosed >= 0) {
            int month = monthItemChoosed;
            // Turns the year index back into a year: index 2 with current year Y gives Y - 2.
            int yearIndex = Integer.parseInt(yearCurrent) - yearItemChoosed;
            int dayLength = Util.getDaysByYearMonth(yearIndex, month);
            // One extra slot for the "no data" entry, so a 30-day month gives 31 entries: "no
            // data", then "1日" to "30日".
            days = new CharSequence[dayLength + 1];
            days[0] = getResources().getString(R.string.no_data);
            for (int i = 1; i < days.length; i++) {
                days[i] = i + "日";
            }
            mDayContainer.setClickable(true);
            mDayContainer.setAlpha(1);
        } else {
            mDayContainer.setClickable(false);
            mDayContainer.setAlpha((float) 0.6);
            mDayTextView.setText(getResources().getString(R.string.day_text));
            dayItemChoosed = 0;
        }
    }

    /**
     * Sets the filter to the current year and month with no day, all products and all shops. It is
     * used by the reset button and when no earlier filter was passed in.
     */
    public void resetContainerStatus() {
        // set year list to current year
        for (int i = 0; i < years.length; i++) {
            // The first four characters of an entry like "Y年" are the year digits, and they are
            // compared with the current year string.
            if (yearCurrent.equals(years[i].subSequence(0, 4))) {
                mYearTextView.setText(years[i]);
                isYearChoosed = true;
                yearItemChoosed = i;
            }
        }
        updateMonth();
        // set month list to current Month
        for (int i = 1; i < months.length; i++) {
            if (Integer.parseInt(monthCurrent) == i) {
                mMonthTextView.setText(months[i]);
                isMonthChoosed = true;
                monthItemChoosed = i;
            }
        }
        updateDays();
        // Repeats updateDays' enabling of the day row and sets its placeholder text, with no day
        // picked.
        if (isYearChoosed && isMonthChoosed) {
            mDayContainer.setClickable(true);
            mDayContainer.setAlpha(1);
            mDayTextView.setText(getResources().getString(R.string.day_text));
            dayItemChoosed = 0;
        }
        if (isYearChoosed) {
            mProductContainer.setClickable(true);
            mProductContainer.setAlpha(1);
            mProductTextView.setText(getResources().getString(R.string.all_product));
            productItemChoosed = 0;
            mShopContainer.setClickable(true);
            mShopContainer.setAlpha((float) 1);
            mShopTextView.setText(getResources().getString(R.string.all_shop));
            shopItemChoosed = 0;
        }
        // The flags are cleared last because the blocks above only reset texts and indexes, so
        // day, product and shop go back to unpicked.
        isDayChoosed = false;
        isProductChoosed = false;
        isShopChoosed = false;
    }
    /**
     * Builds the result from picks whose index is past the "none" entry. Any year index counts,
     * since every entry in years is a real year. Filters left out of the intent mean "no limit"
     * for the caller.
     */
    public void setResultOK() {
        Intent it = new Intent();
        if (isYearChoosed && yearItemChoosed >= 0) {
            it.putExtra(INTENT_YEAR_NAME, years[yearItemChoosed]);
        }
        if (isMonthChoosed && monthItemChoosed > 0) {
            it.putExtra(INTENT_MONTH_NAME, months[monthItemChoosed]);
        }
        if (isDayChoosed && dayItemChoosed > 0) {
            it.putExtra(INTENT_DAY_NAME, days[dayItemChoosed]);
        }
        if (isProductChoosed && productItemChoosed > 0) {
            it.putExtra(INTENT_PRODUCT_NAME, Util.mProductList[productItemChoosed]);
        }
        if (isShopChoosed && shopItemChoosed > 0) {
            it.putExtra(INTENT_SHOP_NAME, shops[shopItemChoosed]);
        }
        setResult(RESULT_OK, it);
    }
}
