/*
 * Shows one platform's sales split by product as a ring pie chart with a matching list, and loads
 * the model breakdown of a product row on demand. The product list, date range, shop count and a
 * scope type arrive as intent extras: handleIntent totals and sorts the list, then loadData fills
 * the header, the list adapter and the chart, with one color list shared by slices and rows. When
 * the adapter reports a row click, onModelClicked either serves the models from a per-product
 * cache or calls one of five fetch methods chosen by scope. Each fetch runs its web call on a new
 * thread and posts the result to DetailHandler on the main thread. The static
 * SalesInquireFetcher.isFetching flag is set before a fetch starts and cleared by the finish and
 * error paths, so no new fetch starts while one is pending.
 */
package com.teltario.cntermclient.sales;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ChildListView;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.manager.ModelSalesApi;
import com.teltario.cntermclient.webservice.api.manager.ModelSalesHomeApi;
import com.teltario.cntermclient.webservice.dataclass.ModelSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.response.product.ModelSalesResponse;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

 /**
  * Acts as the adapter's row-click listener, so the adapter passes clicks to onModelClicked.
  */
 public class SalesProductDetailActivity extends Activity implements SalesProductDetailAdapter.OnModelClickedListener{
     private static final String LOG_TAG = "CNTerm.";
    /**
     * Message codes posted by the worker threads to DetailHandler. Codes 11 to 14 and 112 carry a
     * ModelSales in msg.obj, MSG_ERROR carries the thrown Exception, and MSG_REQUEST_ERROR carries
     * the non-zero returnCode as an Integer.
     */
    private static final int MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL = 11;
    private static final int MSG_PRODUCT_FINISH_LEADER_AREA_MODEL = 12;
    private static final int MSG_PRODUCT_FINISH_LEADER_AREA_MODEL_HOME = 112;
    private static final int MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL = 13;
    private static final int MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL = 14;

    private static final int MSG_ERROR = 21;
    private static final int MSG_REQUEST_ERROR = 22;
    /**
     * Thirty preset color resources used in order by initColors, so the slice and row at sorted
     * position i get entry i while i is below 30.
     */
    public static int[] templeColorIds = new int[] {
        R.color.product_color_1,
        R.color.product_color_2,
        R.color.product_color_3,
        R.color.product_color_4,
        R.color.product_color_5,
        R.color.product_color_6,
        R.color.product_color_7,
        R.color.product_color_8,
        R.color.product_color_9,
        R.color.product_color_10,
        R.color.product_color_11,
        R.color.product_color_12,
        R.color.product_color_13,
        R.color.product_color_14,
        R.color.product_color_15,
        R.color.product_color_16,
        R.color.product_color_17,
        R.color.product_color_18,
        R.color.product_color_19,
        R.color.product_color_20,
        R.color.product_color_21,
        R.color.product_color_22,
        R.color.product_color_23,
        R.color.product_color_24,
        R.color.product_color_25,
        R.color.product_color_26,
        R.color.product_color_27,
        R.color.product_color_28,
        R.color.product_color_29,
        R.color.product_color_30
    };

    /**
     * Scope of the screen, read from the "type" extra. It decides which id extras handleIntent
     * reads and which fetch method onModelClicked calls.
     */
    public static final int MODEL_TYPE_STORE = 0;
    public static final int MODEL_TYPE_AREA = 1;
    public static final int MODEL_TYPE_MANAGER = 2;
    public static final int MODEL_TYPE_PROMOTER = 3;
    public static final int MODEL_TYPE_AREAMODEL = 4;

    /**
     * Read from the "adapter_type" extra and passed to every fetch, which stores it in mFetchType;
     * nothing in this class branches on these values.
     */
    public static final int ADAPTER_TYPE_PLATFORM = 0;
    public static final int ADAPTER_TYPE_PROVINCE = 1;
    public static final int ADAPTER_TYPE_CITY = 2;
    public static final int ADAPTER_TYPE_COUNTY = 3;
    public static final int ADAPTER_TYPE_DIMEN_SHOP = 4;
    
    public static final int ADAPTER_TYPE_DIMEN_MANAGER = 5;
    public static final int ADAPTER_TYPE_DIMEN_PROMOTER = 6;
    public static final int ADAPTER_TYPE_MANAGER_SHOP_DETAIL = 7;
    public static final int ADAPTER_TYPE_MANAGER = 8;
    
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT = 9;
    public static final int ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL = 10;
    
    public static final int ADAPTER_TYPE_DETAIL = 11;
    private PieChart mChart;
    private TextView head_item_product;
    private TextView mCenterSalesPlatform;
    private TextView mCenterSalesCount;
    private TextView mPopupSalesCount;
    private TextView mPopupShopCount;
    private TextView mPopupProductCount;
    private TextView mPopupModelCount;
    private SalesProductDetailAdapter mPopupDetailAdapter;
    private ListView mPopupListView;
    private TextView mPopupBack;
    private DetailHandler mHandler;
    /**
     * Starts as a plain, unshown Dialog so that the isShowing and dismiss calls work before any
     * fetch. showProgressDialog replaces it with the shown loading dialog.
     */
    Dialog progressDialog = null;
    /**
     * Set by sortProductList: the sum of all product sales and the number of products.
     */
    public int mTotalSales;
    public int mTotalProduct;
    public String startDate;
    public String endDate;
    public String shopCount;
    String platform;
    String storeId, managerId;
    String promoterId;
    /**
     * Shop ids sent with the promoter-scope model request.
     */
    String[] storeIdsForPromoter;
    /**
     * From the "productId" extra. Used only in MODEL_TYPE_AREAMODEL, both as the requested product
     * and as the key read from the returned map.
     */
    String product_id;
    public int mAdapterType;
    /**
     * mSubList, mDividerView and mProductId remember the last clicked row, so that
     * onProductModelFinished, which runs after the fetch, knows where to show the models.
     */
    ChildListView mSubList;
    View mDividerView;
    String mProductId;
    ArrayList<ProductSales> productList;
    /**
     * Slice colors, parallel to the sorted productList; setColorView reads the same list by index.
     */
    ArrayList<Integer> colors;
    int mFetchType = -1;
    int mModelType = -1;
    /**
     * Cache of model lists keyed by the clicked product id, emptied in handleIntent. A hit lets
     * onModelClicked show the models without a network call.
     */
    Map<String, ArrayList<ProductSales>> mProductSalesMap = new HashMap<String, ArrayList<ProductSales>>();
    private TextView tv_product_msg;
    private TextView tv_sales_detail_product;
    /**
     * True when the first element of the "area" extra is "home". It switches the AREA scope to the
     * home API and changes how the AREAMODEL scope builds its area path.
     */
    private boolean isHome = false;
    String[] area;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout is set only when the permission check passes and no token error is flagged;
        // otherwise the activity closes at once. initUI must run before handleIntent because
        // loadData uses the views and the handler it creates.
        if(Util.checkPermission(this) && !Util.showTokenError) {
            setContentView(R.layout.sales_detail_layout);
            initUI();
            handleIntent();
        }else{
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; onPause ends the page under the same name so start and end match.
        MobclickAgent.onPageStart("SalesProductDetailScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SalesProductDetailScreen");
        MobclickAgent.onPause(this);
    }

    public void initUI() {
        // The no-argument Handler binds to the Looper of the current thread, which here is the
        // main thread, so handleMessage runs where the views may be touched.
        mHandler = new DetailHandler();
        progressDialog = new Dialog(this);
        mChart = (PieChart) findViewById(R.id.pie_chart);
        mCenterSalesPlatform = (TextView) findViewById(R.id.sales_platform_center);
        mCenterSalesCount = (TextView) findViewById(R.id.sales_count_center);
        mPopupSalesCount = (TextView) findViewById(R.id.sales_count);
        mPopupShopCount = (TextView) findViewById(R.id.shop_count);
        mPopupProductCount = (TextView) findViewById(R.id.product_count);
        mPopupModelCount = (TextView) findViewById(R.id.model_count);
        mPopupListView = (ListView) findViewById(R.id.sales_detail_list);
        mPopupBack = (TextView) findViewById(R.id.back);
        head_item_product = (TextView) findViewById(R.id.head_item_product);
        tv_product_msg = (TextView)findViewById(R.id.tv_product_msg);
        tv_sales_detail_product = (TextView)findViewById(R.id.tv_sales_detail_product);
        // The back text closes the screen, the same as the action bar Up button.
        mPopupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    public void handleIntent() {
        if(getIntent() != null) {
            // The product list arrives as a serialized ArrayList. Its sales fields are strings
            // that sortProductList parses as integers.
            productList = (ArrayList<ProductSales>) getIntent().getSerializableExtra("product");
            platform = getIntent().getStringExtra("mPlatform");
            mAdapterType = getIntent().getIntExtra("adapter_type", -1);

            startDate = getIntent().getStringExtra("startTime");
            endDate = getIntent().getStringExtra("endTime");
            shopCount = getIntent().getStringExtra("shopCount");

            mModelType = getIntent().getIntExtra("type", -1);
            // Only the extras the chosen scope needs are read; any other type value leaves every
            // id null.
            switch(mModelType) {
                case MODEL_TYPE_STORE:
                    storeId = getIntent().getStringExtra("id");
                    break;
                case MODEL_TYPE_AREA:
                    area = getIntent().getStringArrayExtra("area");
                    // A non-null area whose first element is "home" marks the home view for this
                    // scope.
                    if(area != null && area[0].equals("home")){
                        isHome = true;
                    }
                    break;
                case MODEL_TYPE_MANAGER:
                    managerId = getIntent().getStringExtra("id");
                    break;
                case MODEL_TYPE_PROMOTER:
                    promoterId = getIntent().getStringExtra("id");
                    storeIdsForPromoter = getIntent().getStringArrayExtra("shopIds");
                    break;
                case MODEL_TYPE_AREAMODEL:
                    area = getIntent().getStringArrayExtra("area");
                    product_id = getIntent().getStringExtra("productId");
                    if(area != null && area[0].equals("home")){
                        isHome = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Sorting and totalling must come first, because loadData shows the totals and the sorted
        // order fixes slice order and colors.
        sortProductList();
        mProductSalesMap.clear();

        loadData(platform, productList, mTotalSales, mTotalProduct);
    }


    public void sortProductList(){
        mTotalSales = 0;
        mTotalProduct = 0;
        if(productList != null && productList.size() > 0){
            for (int i = 0; i < productList.size(); i ++){
                // Sums the parsed sales strings. For example, "12", "30" and "8" give mTotalSales
                // 50 and mTotalProduct 3.
                mTotalSales += Integer.parseInt(productList.get(i).sales);
            }
            // Sorts in place with the shared ProductSales comparator, so the chart slices, colors
            // and list rows all follow the same order.
            Collections.sort(productList,ProductSales.comparator);
            mTotalProduct = productList.size();
        }
        Log.d(LOG_TAG, "mTotalSales = " + mTotalSales);
        Log.d(LOG_TAG, "mTotalProduct = " + mTotalProduct);
    }

    public void sortModelsList(ModelSales modelSales){
        // Sorts in place the product list of each series, looking each one up by seriesList[i] for
        // every i below the map's size.
        if(modelSales != null && modelSales.productSalesMap.size() > 0){
            for (int i = 0; i < modelSales.productSalesMap.size(); i ++){
                Collections.sort(modelSales.productSalesMap.get(modelSales.seriesList[i]),ProductSales.comparator);
            }
        }
    }

    public void loadData(String platform, ArrayList<ProductSales> productList, int totalSales, int totalProduct){
        // A new adapter replaces any earlier one on each load, so the list shows only this product
        // list.
        mPopupDetailAdapter = new SalesProductDetailAdapter(getApplicationContext(), this, this);
        mPopupListView.setAdapter(mPopupDetailAdapter);
        setTitle(String.format(getString(R.string.sales_detail_msg_info), platform));
        // In the AREAMODEL scope the rows are areas rather than models, so the header and the two
        // labels change accordingly.
        if(mModelType == MODEL_TYPE_AREAMODEL){
            head_item_product.setText(getString(R.string.header_product_area));
            tv_product_msg.setText(getString(R.string.area_detail_msg));
            tv_sales_detail_product.setText(getString(R.string.sales_detail_product_area));
        }else{
            head_item_product.setText(getString(R.string.header_product_model));
            tv_product_msg.setText(getString(R.string.product_detail_msg));
            tv_sales_detail_product.setText(getString(R.string.sales_detail_product_count));
        }
        // The center count shows the summed total and the product count shows the list size, both
        // from the parameters.
        mCenterSalesCount.setText(""+totalSales);
        mPopupProductCount.setText(""+totalProduct);

        mPopupDetailAdapter.setProductList(productList, totalSales);
        mPopupDetailAdapter.notifyDataSetChanged();

        mPopupShopCount.setText(shopCount);

        // The colors must exist before showChart, because setData gives this list to the data set.
        initColors(productList.size());
        showChart(productList, totalSales);

    }

    /**
     * Builds the slice color list: preset colors first, random distinct ones beyond them.
     * @param size number of colors needed
     */
    public void initColors(int size){
        colors = new ArrayList<Integer>();
        // With up to 30 products only preset colors are used. For example, 35 products take all 30
        // presets plus 5 random colors not already in the list.
        if(size <= templeColorIds.length){
            for (int i = 0; i < size; i ++){
                colors.add(getResources().getColor(templeColorIds[i]));
            }
        }else {
            for(int i = 0; i < templeColorIds.length; i ++){
                colors.add(getResources().getColor(templeColorIds[i]));
            }
            for(int i = templeColorIds.length; i < size ; i ++){
                colors.add(getRandomDifferentColor(colors));
            }
        }
    }

    private void showChart(ArrayList<ProductSales> productArrayList, int total) {
        // Slice values are shown as percentages. The description is off and there are no extra
        // offsets.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(0, 0, 0, 0);

        mChart.setCenterText(null);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(getResources().getColor(R.color.common_content_bg_color));
        // The hole and the transparent circle share the 81.4 radius, which leaves only a thin
        // ring. The totals are shown by the separate center TextViews, since the center text is
        // null.
        mChart.setHoleRadius(81.4f);

        mChart.setTransparentCircleRadius(81.4f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // disable rotation of the chart by touch
        mChart.setRotationEnabled(false);
        // Taps neither highlight nor rotate, and setData sets the selection shift to 0, so the
        // ring stays still.
        mChart.setHighlightPerTapEnabled(false);

        setData(productArrayList,total);

        // Animates the ring along Y over 500 ms after the data is set.
        mChart.animateY(500, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        // The entries have empty labels and no form, so the legend draws no visible items.
        l.setForm(Legend.LegendForm.NONE);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setFormSize(0f);

    }

    /** set data by PercentFormatter
     *
     * @param productArrayList
     * @param totalSales
     */
    private void setData(ArrayList<ProductSales> productArrayList, float totalSales) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // Each entry is the product's share of the total. For example, sales "12" with a total of
        // 50 give 0.24, so all entries add up to 1.
        for (int i = 0; i < productArrayList.size(); i++) {
            String lable = productArrayList.get(i).sales;
            entries.add(new PieEntry(Float.parseFloat(lable) / totalSales, ""));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 0));
        dataSet.setSelectionShift(0f);
        // One color per entry, because initColors was given the size of this same list.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        // Value labels are hidden by a zero text size and a transparent color, so the percentages
        // are computed but not drawn.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * get a random color that is not yet in colors
     * @param colors
     * @return
     */
    public int getRandomDifferentColor(ArrayList<Integer> colors) {
        int i = -1;
        do {
            // rand falls in 0 to 16777215 and is written as six hex digits. For example, 255
            // becomes "#0000ff" and then the opaque color 0xFF0000FF.
            int rand = (int) (Math.random() * (Math.pow(256, 3)));
            String hex = String.format("#%06x", rand);
            Log.d(LOG_TAG, "hex = " + hex);
            i = Color.parseColor(hex);
        }while(isSame(colors, i));
        return i;
    }

    /**
     * Check color repeat
     * @param colors
     * @param color
     * @return true if the color exists
     */
    public boolean isSame(ArrayList<Integer> colors, int color){
        // parseColor of "#ffffff" gives 0xFFFFFFFF, which is -1 as an int. This method reports -1
        // as already present, so opaque white is never chosen by getRandomDifferentColor.
        if(color != -1){
            for(int i = 0; i < colors.size(); i ++){
                if(color == colors.get(i)){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void setColorView(int i, View dividerColorView){
        // i is an index into colors and must be below colors.size(), which equals the product
        // count.
        dividerColorView.setBackgroundColor(colors.get(i));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onModelClicked(ChildListView subList, View dividerView, String productId) {
        Log.d(LOG_TAG, "onModelClicked productId = " + productId);
        // The clicked row is kept in fields because the fetched result arrives later through the
        // handler.
        mSubList = subList;
        mDividerView = dividerView;
        mProductId = productId;
        // Cache miss: a fetch is needed. A hit goes to the else branch and shows the cached models
        // directly.
        if((mProductSalesMap == null) || (mProductSalesMap.get(productId) == null)){

            String[] products = new String[1];
            // Other scopes request the clicked product. AREAMODEL requests the product from the
            // intent and instead uses the clicked id as an area.
            if(mModelType != MODEL_TYPE_AREAMODEL){
                products[0] = productId;
            }else {
                products[0] = product_id;
            }
            // Each branch shows the loading dialog first; onProductModelFinished, onErr and
            // onRequestErr dismiss it.
            switch(mModelType) {
                case MODEL_TYPE_STORE:
                    showProgressDialog();
                    fetchProductsModelSingleStore(mAdapterType, storeId, platform, startDate, endDate, products);
                    break;
                case MODEL_TYPE_AREA:
                    showProgressDialog();
                    if(isHome){
                        fetchProductsModelLeaderHomeArea(mAdapterType, platform, startDate, endDate, products);
                    }else {
                        fetchProductsModelLeaderArea(mAdapterType, area, platform, startDate, endDate, products);
                    }
                    break;
                case MODEL_TYPE_MANAGER:
                    showProgressDialog();
                    fetchProductsModelSingleManager(mAdapterType, managerId, platform, startDate, endDate, products);
                    break;
                case MODEL_TYPE_PROMOTER:
                    showProgressDialog();
                    fetchProductsModelSinglePromoter(mAdapterType, promoterId, platform, startDate, endDate, products, storeIdsForPromoter);

                    break;
                case MODEL_TYPE_AREAMODEL:
                    showProgressDialog();
                    // In the home view the area path is just the clicked id. Otherwise the clicked
                    // id is appended to the intent's area path: for example, {"A","B"} and clicked
                    // "C" give {"A","B","C"}.
                    if(isHome){
                        String[] area = {productId};

                        fetchProductsModelLeaderArea(mAdapterType, area, platform, startDate, endDate, products);
                    }else{
                        String[] area;
                        if(this.area != null && this.area.length > 0){
                            area = new String[this.area.length+1];
                            for(int i=0; i<this.area.length; i++){
                                area[i] = this.area[i];
                            }
                            area[this.area.length] = productId;
                        }else{
                            area = new String[]{productId};
                        }
                        fetchProductsModelLeaderArea(mAdapterType, area, platform, startDate, endDate, products);
                    }
                    break;
                default:
                    break;
            }
        }else {
            // Cached result: no dialog and no request.
            mPopupDetailAdapter.showModel(subList, dividerView, productId, mProductSalesMap.get(productId));
        }
    }

    public void fetchProductsModelLeaderHomeArea(int adapterType, final String mPlatform,final String startTime, final String endTime, final String[] products){
        Log.d(LOG_TAG, "fetchProductsModelLeaderHomeArea , fetchType = " + adapterType +", mPlatform = " + mPlatform
                +", products = " + products.length + ", time:" + startTime + "~ " + endTime);
        // A product id given as the text "null" is sent as "0"; the caller's array is changed in
        // place.
        if(products.length > 0 && products[0].equals("null")){
            products[0] = "0";
        }
        // Checked and set on the main thread before the worker starts. While the flag is set, this
        // call sends no request.
        if(!SalesInquireFetcher.isFetching){
            SalesInquireFetcher.isFetching = true;
            mFetchType = adapterType;
            // The network call runs off the main thread. Results go back only through mHandler, so
            // the views are touched on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new ModelSalesHomeApi(startTime,endTime,products));
                        if(response != null) {
                            final int status = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelLeaderHomeArea: " + status);
                            // returnCode 0 posts the model data; any other code posts the code for
                            // onRequestErr. A thrown exception posts MSG_ERROR.
                            if(status == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_AREA_MODEL_HOME, response.modelSales).sendToTarget();
                            }else{
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, status).sendToTarget();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelLeaderHomeArea Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    public void fetchProductsModelLeaderArea(int adapterType, final String[] area, final String mPlatform,final String startTime, final String endTime, final String[] products){
        Log.d(LOG_TAG, "fetchProductsModelLeaderArea , fetchType = " + adapterType +", mPlatform = " + mPlatform
                +", products = " + products.length + ", time:" + startTime + "~ " + endTime);
        if(products.length > 0 && products[0].equals("null")){
            products[0] = "0";
        }
        if(!SalesInquireFetcher.isFetching){
            SalesInquireFetcher.isFetching = true;
            mFetchType = adapterType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Area-scoped request built from the area path and product ids; mPlatform
                        // is only logged.
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new ModelSalesApi(area,startTime,endTime,products));
                        if(response != null) {
                            final int status = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModel: " + status);
                            if(status == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_LEADER_AREA_MODEL, response.modelSales).sendToTarget();
                            }else{
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, status).sendToTarget();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModel Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    public void fetchProductsModelSingleStore(int adapterType, final String id, final String mPlatform,final String startTime, final String endTime, final String[] products){
        Log.d(LOG_TAG, "fetchProductsModelSingleStore storeId = " + id + ", fetchType = " + adapterType +", mPlatform = " + mPlatform
                +", products = " + products.length + ", time:" + startTime + "~ " + endTime);
        if(products.length > 0 && products[0].equals("null")){
            products[0] = "0";
        }
        if(!SalesInquireFetcher.isFetching){
            SalesInquireFetcher.isFetching = true;
            mFetchType = adapterType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Fully qualified because this store-level class has the same simple name
                        // as the imported area ModelSalesApi.
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.store.ModelSalesApi(id,startTime,endTime,products));
                        if(response != null) {
                            final int status = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSingleStore: " + status);
                            if(status == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL, response.modelSales).sendToTarget();
                            }else{
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, status).sendToTarget();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSingleStore Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }
    
    public void fetchProductsModelSingleManager(int adapterType, final String id, final String mPlatform,final String startTime,
                                                final String endTime, final String[] products){
        Log.d(LOG_TAG, "fetchProductsModelSingleManager managerId = " + id + ", fetchType = " + adapterType +", mPlatform = " + mPlatform
                +", products = " + products.length + ", time:" + startTime + "~ " + endTime);
        if(products.length > 0 && products[0].equals("null")){
            products[0] = "0";
        }
        if(!SalesInquireFetcher.isFetching){
            SalesInquireFetcher.isFetching = true;
            mFetchType = adapterType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Supervisor-level ModelSalesApi, again fully qualified to avoid the name
                        // clash.
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.supervisor.ModelSalesApi(id,startTime,endTime,products));
                        if(response != null) {
                            final int status = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSingleManager: " + status);
                            if(status == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL, response.modelSales).sendToTarget();
                            }else{
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, status).sendToTarget();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSingleManager Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    public void fetchProductsModelSinglePromoter(int adapterType, final String id, final String mPlatform,
                                                 final String startTime, final String endTime,
                                                 final String[] products, final String[] storeIds){
        Log.d(LOG_TAG, "fetchProductsModelSinglePromoter promoterId = " + id + ", fetchType = " + adapterType +", mPlatform = " + mPlatform
                +", products = " + products.length + ", time:" + startTime + "~ " + endTime);
        if(products.length > 0 && products[0].equals("null")){
            products[0] = "0";
        }
        if(!SalesInquireFetcher.isFetching){
            SalesInquireFetcher.isFetching = true;
            mFetchType = adapterType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Seller-level request that also sends the promoter's shop ids. An empty
                        // promoter id is sent as "0".
                        ModelSalesResponse response = (ModelSalesResponse) ApiUtils.getObjectFromApi(new com.teltario.cntermclient.webservice.api.seller.ModelSalesApi("".equals(id) ? "0" : id,startTime,endTime,products, storeIds));
                        if(response != null) {
                            final int status = response.returnCode;
                            Log.d(LOG_TAG, "fetchProductsModelSinglePromoter: " + status);
                            if(status == 0) {
                                mHandler.obtainMessage(MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL, response.modelSales).sendToTarget();
                            }else{
                                mHandler.obtainMessage(MSG_REQUEST_ERROR, status).sendToTarget();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(LOG_TAG, "fetchProductsModelSinglePromoter Exception: " + e);
                        mHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
                    }
                }
            }).start();
        }
    }

    public void onProductModelFinished(ModelSales modelSales) {
        Log.d(LOG_TAG, " onProductModelFinished ");
        // Sorting happens before the checks, so the cached list is already in comparator order.
        sortModelsList(modelSales);
        // The result is used only if a row was clicked and the series array and the map are both
        // non-empty and of the same size.
        if(mSubList != null && modelSales !=null && modelSales.seriesList != null
                && modelSales.productSalesMap != null && modelSales.seriesList.length > 0
                && modelSales.productSalesMap.size() > 0
                && modelSales.productSalesMap.size() == modelSales.seriesList.length){
            if(mModelType != MODEL_TYPE_AREAMODEL){
                // AREAMODEL results are keyed by the intent's product id but cached under the
                // clicked area id, so later clicks on that row hit the cache.
                mProductSalesMap.put(mProductId,(ArrayList<ProductSales>) modelSales.productSalesMap.get(mProductId));
            }else {
                mProductSalesMap.put(mProductId,(ArrayList<ProductSales>) modelSales.productSalesMap.get(product_id));
            }
            mPopupDetailAdapter.showModel(mSubList, mDividerView, mProductId, mProductSalesMap.get(mProductId));
        }

        // Runs whether or not the result passed the checks, so the dialog closes and the next
        // click can fetch again.
        progressDialog.dismiss();
        SalesInquireFetcher.isFetching = false;
    }

    public class DetailHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // When the activity is closing, the message is dropped but the shared flag is still
            // cleared so later fetches are not blocked.
            if(SalesProductDetailActivity.this.isFinishing()
                    || SalesProductDetailActivity.this.isDestroyed()
                    || SalesProductDetailActivity.this.getApplication() == null) {
                Log.d(LOG_TAG, "can not handle message now!");
                SalesInquireFetcher.isFetching = false;
            } else {
                switch (msg.what) {
                    case MSG_PRODUCT_FINISH_LEADER_AREA_MODEL_HOME:
                        // The home area result is handled the same way as the other scopes.
                        ModelSales manageModelSales = (ModelSales) msg.obj;
                        onProductModelFinished(manageModelSales);
                        break;
                    case MSG_ERROR:
                        Exception e = (Exception) msg.obj;
                        onErr(e);
                        break;
                    case MSG_REQUEST_ERROR:
                        // Unboxes the Integer status posted by a fetch thread.
                        int statusCode = (Integer) msg.obj;
                        onRequestErr(statusCode);
                        break;
                    case MSG_PRODUCT_FINISH_SINGLE_PROMOTER_MODEL:
                    case MSG_PRODUCT_FINISH_LEADER_AREA_MODEL:
                    case MSG_PRODUCT_FINISH_SINGLE_MANAGER_MODEL:
                    case MSG_PRODUCT_FINISH_SINGLE_STORE_MODEL:
                        ModelSales modelSales = (ModelSales) msg.obj;
                        onProductModelFinished(modelSales);
                        break;
                    default:
                }
            }
        }
    }

    public void onErr(Exception e) {
        Log.d(LOG_TAG, " onErr e =" +e);
        // Only timeout, unknown host and socket exceptions show a toast. Any other exception
        // closes the dialog without a message.
        if(e instanceof SocketTimeoutException){
            ViewUtils.showToast(this, getString(R.string.connect_timeout), true, true);
        }else if(e instanceof UnknownHostException){
            ViewUtils.showToast(this, getString(R.string.unknown_host_message), true, true);
        }else if(e instanceof SocketException){
            ViewUtils.showToast(this, getString(R.string.socket_exception_message), true, true);
        }
        progressDialog.dismiss();
        SalesInquireFetcher.isFetching = false;
    }

    public void onRequestErr(int statusCode) {
        Log.d(LOG_TAG, " onRequestErr statusCode =" +statusCode);
        // Maps HTTP-style codes to messages: 400 request error, 401 token handling through
        // Util.onTockenError, 403 permission, 500 server; any other code gets the unknown-reason
        // toast.
        switch (statusCode) {
            case 400:
                //error
                ViewUtils.showToast(this, getString(R.string.request_error), true, true);
                break;
            case 401:
                Util.onTockenError(this, mHandler);
                break;
            case 403:
                //permission Error;
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_permission_error), true, true);
                break;
            case 500:
                //Server Error
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_server_error), true, true);
                break;
            default:
                //unknown reason
                ViewUtils.showToast(this, getString(R.string.sales_fetch_fail_unknown_reason), true, true);
                break;
        }
        // Every status code, including 401, ends with the dialog closed and the fetch flag
        // cleared.
        progressDialog.dismiss();
        SalesInquireFetcher.isFetching = false;
    }

    public void showProgressDialog(){
        // If a dialog is already showing, it is kept rather than stacking a second one. Otherwise
        // the field takes the new dialog, so the later dismiss calls close it.
        if(!progressDialog.isShowing()){
            progressDialog = ViewUtils.showProgressDialog(
                    SalesProductDetailActivity.this,
                    getResources().getString(R.string.loading_progress_title),
                    getResources().getString(R.string.loading_progress_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }
}
