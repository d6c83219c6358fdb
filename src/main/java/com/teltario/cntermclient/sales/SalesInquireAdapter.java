/*
 * Feeds an Android ListView with sales rows at sixteen drill-down levels. It holds one list per
 * level plus an int mode that chooses which list getCount, getItem, getView and the two totals
 * read. A caller hands in a list and its mode together through a setter, and whichever setter ran
 * last decides the mode for the whole adapter while the other lists stay stored. getView inflates
 * or recycles the layout for the mode and fills it from the row object. Where a sales figure
 * parses to non-zero, it paints the figure blue and wires a tap that reports to the listener.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.webservice.dataclass.AreaSales;
import com.teltario.cntermclient.webservice.dataclass.AreaSalesHome;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.dataclass.SimpleOrderInfo;
import com.teltario.cntermclient.webservice.dataclass.SupervisorSales;

import java.util.ArrayList;

/**
 * As a BaseAdapter, the ListView asks getCount for the row total and then calls getView for each
 * visible position, passing back a row that scrolled off as convertView. getView binds straight
 * from the current list field and does not go through getItem, so the two only agree while the
 * mode and the lists stay unchanged between calls.
 */
public class SalesInquireAdapter extends BaseAdapter {
    private static final String LOG_TAG = "CNTerm.SalesInquireAdapter";
    /**
     * Values 0 to 11 pick the drill-down and detail lists, and each value maps to exactly one list
     * in getCount and getItem. Any value that matches none of the constants, including the initial
     * -1, leaves the adapter empty.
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
    /**
     * Values 100 to 103 select the home variants, which bind AreaSalesHome rows. Their label comes
     * from a different areaInfo field per level (platformName, provinceName, cityName,
     * districtName), unlike the single areaName used by the AreaSales levels 0 to 3.
     */
    public static final int ADAPTER_TYPE_PLATFORM_HOME = 100;
    public static final int ADAPTER_TYPE_PROVINCE_HOME = 101;
    public static final int ADAPTER_TYPE_CITY_HOME = 102;
    public static final int ADAPTER_TYPE_COUNTY_HOME = 103;
    /**
     * Stays -1 until a setter runs. While it matches no constant, getCount is 0, getItem returns
     * null and getView returns the convertView untouched, which is null when the ListView had
     * nothing to recycle.
     */
    private int mAdapterType = -1;
    /**
     * Used only to resolve the colour resources; the row layouts are inflated from the parent
     * ViewGroup's context instead.
     */
    private Context mContext;
    /**
     * Read only by the MANAGER_SHOP_DETAIL click handlers. They compare each row's sellerID with
     * the fragment's current manager id at the moment of the tap, not when the row was bound.
     */
    private SalesInquireFragment mFragment;
    /**
     * Receives every row tap. Each handler calls it directly, so it has to be non-null before any
     * row with a clickable name or figure can be tapped.
     */
    private onDetailClickListener mListener;
    /**
     * Each list starts empty, so getCount is 0 for its mode until the matching setter runs. The
     * setters replace these references with the caller's lists rather than copying elements into
     * them.
     */
    private ArrayList<AreaSalesHome> mSalesDataPlatformHome = new ArrayList<AreaSalesHome>();
    private ArrayList<AreaSalesHome> mSalesDataProvinceHome = new ArrayList<AreaSalesHome>();
    private ArrayList<AreaSalesHome> mSalesDataCityHome = new ArrayList<AreaSalesHome>();
    private ArrayList<AreaSalesHome> mSalesDataCountyHome = new ArrayList<AreaSalesHome>();
    private ArrayList<AreaSales> mSalesDataPlatform = new ArrayList<AreaSales>();
    private ArrayList<AreaSales> mSalesDataProvince = new ArrayList<AreaSales>();
    private ArrayList<AreaSales> mSalesDataCity = new ArrayList<AreaSales>();
    private ArrayList<AreaSales> mSalesDataCounty = new ArrayList<AreaSales>();
    private ArrayList<DistrictSales> mSalesDataDimenShop = new ArrayList<DistrictSales>();
    private ArrayList<DistrictSales> mSalesDataDimenManager = new ArrayList<DistrictSales>();
    private ArrayList<DistrictSales> mSalesDataDimenPromoter = new ArrayList<DistrictSales>();
    /**
     * Backs ADAPTER_TYPE_MANAGER_SHOP_DETAIL. getCount, getItem, getView and getTotalCount read it
     * only while that mode is set.
     */
    private ArrayList<SupervisorSales> mSalesDataDimenDetail = new ArrayList<SupervisorSales>();
    private ArrayList<SupervisorSales> mSalesDataManager = new ArrayList<SupervisorSales>();
    private ArrayList<ProductSales> mSalesDataProductPromoter = new ArrayList<ProductSales>();
    private ArrayList<ProductSales> mSalesDataModelProduct = new ArrayList<ProductSales>();
    /**
     * Backs ADAPTER_TYPE_DETAIL. It is the one list whose total is a row count rather than a sum,
     * and whose valid count tests validFlag against "1" instead of adding validNum.
     */
    private ArrayList<SimpleOrderInfo> mSalesDataDetailproduct = new ArrayList<SimpleOrderInfo>();

    /**
     * Caches the child views of one inflated row so that binding a recycled row skips
     * findViewById. Each mode fills only the fields its layout needs and leaves the rest null. The
     * reuse checks in getView read that null/non-null pattern to tell which layout a recycled row
     * was inflated from.
     */
    public static class ViewHolder {
        /**
         * Set only by the area and home branches. Its being non-null is the whole reuse test for
         * those eight branches.
         */
        TextView platformText;
        TextView managerCount;
        /**
         * Bound to the count view. Depending on the mode it shows a sales figure, a promoter's
         * level, a seller name or a product model.
         */
        TextView salesCount;
        /**
         * First text column (item_1) of every non-area layout. It holds a shop, manager, promoter,
         * product or series name depending on the mode.
         */
        TextView type;
        TextView shopCount;
        TextView promoterCount;
        TextView shopSalesCount;
        TextView managerSalesCount;
        TextView promoterSalesCount;
        /**
         * Bound to the time view of the three-line and detail layouts. In DIMEN_PROMOTER,
         * MANAGER_SHOP_DETAIL and MANAGER it carries the sales figure; in DETAIL it carries the
         * order's creation date.
         */
        TextView uploadTime;
        /**
         * The detail_image arrow. It is hidden on row 0 of most area and home lists, hidden on
         * every county row, and for MANAGER shown only when sales is non-zero.
         */
        ImageView imageView;
        /**
         * These four icon fields are looked up per layout and take part in the reuse checks of the
         * dimension and manager branches. Their null or non-null state is part of the pattern
         * those checks compare.
         */
        ImageView salesDetailImage;
        ImageView shopDetailImage;
        ImageView managerDetailImage;
        ImageView promoterDetailImage;
    }

    /**
     * Callbacks for row taps. The four onSalesDetail variants receive the row position, the mode
     * read at tap time, a display name and a subType. The three detail callbacks receive only an
     * id string taken from the row.
     */
    public interface onDetailClickListener {
        /**
         * Fired by the name column of area and home rows. It is also fired by the sales figure of
         * DIMEN_SHOP, DIMEN_MANAGER, DIMEN_PROMOTER and MANAGER_SHOP_DETAIL rows. In each case it
         * fires only when the gating sales value parses to non-zero. subType is null except in
         * MANAGER_SHOP_DETAIL.
         */
        void onSalesDetailClicked(int position, int adapterType, String name, String subType);

        /**
         * Fired only from the shop sales column of area and home rows, and only when
         * storeInfo.sales is non-zero. name is the row's area label and subType is null.
         */
        void onSalesDetailByShopClicked(int position, int adapterType, String name, String subType);

        /**
         * Fired only from the manager sales column of area and home rows. It is gated on
         * supervisorInfo.sales, independently of the shop figure.
         */
        void onSalesDetailByManagerClicked(int position, int adapterType, String name, String subType);

        /**
         * Fired only from the promoter sales column of area and home rows, gated on
         * sellerInfo.sales.
         */
        void onSalesDetailByPromoterClicked(int position, int adapterType, String name, String subType);

        /**
         * Receives the id of a DIMEN_SHOP row or the storeID of a MANAGER_SHOP_DETAIL row. The
         * name tap that fires it is wired whatever the sales value.
         */
        void onShopDetailClicked(String storeId);

        /**
         * Receives the id of a DIMEN_MANAGER row. In MANAGER_SHOP_DETAIL it receives the sellerID
         * of the row that equals the fragment's current manager id.
         */
        void onManagerDetailClicked(String supervisorId);

        /**
         * Receives the id of a DIMEN_PROMOTER row. In MANAGER_SHOP_DETAIL it receives the sellerID
         * of any row that does not match the current manager id.
         */
        void onPromoterDetailClicked(String sellerId);
    }

    /**
     * Stores the three collaborators as given. No list or mode is set here, so the adapter shows
     * nothing until a setter runs and the caller refreshes the ListView.
     */
    public SalesInquireAdapter(Context context, onDetailClickListener listener, SalesInquireFragment fragment) {
        mContext = context;
        mListener = listener;
        mFragment = fragment;
    }

    /**
     * Maps the current mode to its list's size, so only the list last given through a setter with
     * a matching type drives the row count. Example: after setSalesDataCity(a list of 5,
     * ADAPTER_TYPE_CITY) it returns 5, even if other lists still hold data. An unknown mode yields
     * 0.
     */
    @Override
    public int getCount() {
        return mAdapterType == ADAPTER_TYPE_PLATFORM_HOME ? mSalesDataPlatformHome.size()
                : mAdapterType == ADAPTER_TYPE_PROVINCE_HOME ? mSalesDataProvinceHome.size()
                : mAdapterType == ADAPTER_TYPE_CITY_HOME ? mSalesDataCityHome.size()
                : mAdapterType == ADAPTER_TYPE_COUNTY_HOME ? mSalesDataCountyHome.size()
                : mAdapterType == ADAPTER_TYPE_PLATFORM ? mSalesDataPlatform.size()
                : mAdapterType == ADAPTER_TYPE_PROVINCE ? mSalesDataProvince.size()
                : mAdapterType == ADAPTER_TYPE_CITY ? mSalesDataCity.size()
                : mAdapterType == ADAPTER_TYPE_COUNTY ? mSalesDataCounty.size()
                : mAdapterType == ADAPTER_TYPE_DIMEN_SHOP ? mSalesDataDimenShop.size()
                : mAdapterType == ADAPTER_TYPE_DIMEN_MANAGER ? mSalesDataDimenManager.size()
                : mAdapterType == ADAPTER_TYPE_DIMEN_PROMOTER ? mSalesDataDimenPromoter.size()
                : mAdapterType == ADAPTER_TYPE_MANAGER_SHOP_DETAIL ? mSalesDataDimenDetail.size()
                : mAdapterType == ADAPTER_TYPE_MANAGER ? mSalesDataManager.size()
                : mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT ? mSalesDataProductPromoter.size()
                : mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL ? mSalesDataModelProduct.size()
                : mAdapterType == ADAPTER_TYPE_DETAIL ? mSalesDataDetailproduct.size()
                : 0;
    }

    /**
     * Uses the same dispatch as getCount and returns the row object typed as Object. Callers cast
     * it to the class the mode uses: AreaSalesHome, AreaSales, DistrictSales, SupervisorSales,
     * ProductSales or SimpleOrderInfo. A position outside the list throws
     * IndexOutOfBoundsException from ArrayList.get; an unknown mode returns null.
     */
    @Override
    public Object getItem(int position) {
        return mAdapterType == ADAPTER_TYPE_PLATFORM_HOME ? mSalesDataPlatformHome.get(position)
                : mAdapterType == ADAPTER_TYPE_PROVINCE_HOME ? mSalesDataProvinceHome.get(position)
                : mAdapterType == ADAPTER_TYPE_CITY_HOME ? mSalesDataCityHome.get(position)
                : mAdapterType == ADAPTER_TYPE_COUNTY_HOME ? mSalesDataCountyHome.get(position)
                : mAdapterType == ADAPTER_TYPE_PLATFORM ? mSalesDataPlatform.get(position)
                : mAdapterType == ADAPTER_TYPE_PROVINCE ? mSalesDataProvince.get(position)
                : mAdapterType == ADAPTER_TYPE_CITY ? mSalesDataCity.get(position)
                : mAdapterType == ADAPTER_TYPE_COUNTY ? mSalesDataCounty.get(position)
                : mAdapterType == ADAPTER_TYPE_DIMEN_SHOP ? mSalesDataDimenShop.get(position)
                : mAdapterType == ADAPTER_TYPE_DIMEN_MANAGER ? mSalesDataDimenManager.get(position)
                : mAdapterType == ADAPTER_TYPE_DIMEN_PROMOTER ? mSalesDataDimenPromoter.get(position)
                : mAdapterType == ADAPTER_TYPE_MANAGER_SHOP_DETAIL ? mSalesDataDimenDetail.get(position)
                : mAdapterType == ADAPTER_TYPE_MANAGER ? mSalesDataManager.get(position)
                : mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT ? mSalesDataProductPromoter.get(position)
                : mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL ? mSalesDataModelProduct.get(position)
                : mAdapterType == ADAPTER_TYPE_DETAIL ? mSalesDataDetailproduct.get(position)
                : null;
    }

    /**
     * Returns 0 for every position. Row identity reaches the listener through the position passed
     * to the click callbacks instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Every setter follows this contract: it keeps the caller's list as its slot's data and
     * overwrites the mode with type, which should be the matching constant (here
     * ADAPTER_TYPE_PLATFORM_HOME). Nothing is redrawn here, so the caller calls
     * notifyDataSetChanged afterwards. A mismatched type makes getCount and getView read a
     * different list from the one just stored.
     */
    public void setSalesDataPlatformHome(ArrayList<AreaSalesHome> data, int type) {
        mAdapterType = type;
        mSalesDataPlatformHome = data;
    }

    /**
     * Returns the stored list itself. Adding to it or clearing it changes what the adapter shows
     * at the next refresh.
     */
    public ArrayList<AreaSalesHome> getSalesDataPlatformHome() {
        return mSalesDataPlatformHome;
    }

    /**
     * Stores province home rows. Under ADAPTER_TYPE_PROVINCE_HOME their labels come from
     * areaInfo.provinceName.
     */
    public void setSalesDataProvinceHome(ArrayList<AreaSalesHome> data, int type) {
        mAdapterType = type;
        mSalesDataProvinceHome = data;
    }

    public ArrayList<AreaSalesHome> getSalesDataProvinceHome() {
        return mSalesDataProvinceHome;
    }

    /**
     * Stores city home rows. Under ADAPTER_TYPE_CITY_HOME their labels come from
     * areaInfo.cityName.
     */
    public void setSalesDataCityHome(ArrayList<AreaSalesHome> data, int type) {
        mAdapterType = type;
        mSalesDataCityHome = data;
    }

    public ArrayList<AreaSalesHome> getSalesDataCityHome() {
        return mSalesDataCityHome;
    }

    /**
     * Stores county home rows. Under ADAPTER_TYPE_COUNTY_HOME their labels come from
     * areaInfo.districtName.
     */
    public void setSalesDataCountyHome(ArrayList<AreaSalesHome> data, int type) {
        mAdapterType = type;
        mSalesDataCountyHome = data;
    }

    public ArrayList<AreaSalesHome> getSalesDataCountyHome() {
        return mSalesDataCountyHome;
    }

    /**
     * Stores AreaSales rows for ADAPTER_TYPE_PLATFORM. getView hides the arrow on index 0 and
     * getTotalCount leaves index 0 out of the sum.
     */
    public void setSalesDataPlatform(ArrayList<AreaSales> data, int type) {
        mAdapterType = type;
        mSalesDataPlatform = data;
    }

    public ArrayList<AreaSales> getSalesDataPlatform() {
        return mSalesDataPlatform;
    }

    /**
     * Stores AreaSales rows for ADAPTER_TYPE_PROVINCE. They get the same row-0 handling as the
     * platform level.
     */
    public void setSalesDataProvince(ArrayList<AreaSales> data, int type) {
        mAdapterType = type;
        mSalesDataProvince = data;
    }

    public ArrayList<AreaSales> getSalesDataProvince() {
        return mSalesDataProvince;
    }

    /**
     * Stores AreaSales rows for ADAPTER_TYPE_CITY, with the same row-0 handling in getView and
     * getTotalCount.
     */
    public void setSalesDataCity(ArrayList<AreaSales> data, int type) {
        mAdapterType = type;
        mSalesDataCity = data;
    }

    public ArrayList<AreaSales> getSalesDataCity() {
        return mSalesDataCity;
    }

    /**
     * Stores AreaSales rows for ADAPTER_TYPE_COUNTY. getTotalCount skips index 0 here too, while
     * getView hides the arrow on every row.
     */
    public void setSalesDataCounty(ArrayList<AreaSales> data, int type) {
        mAdapterType = type;
        mSalesDataCounty = data;
    }

    public ArrayList<AreaSales> getSalesDataCounty() {
        return mSalesDataCounty;
    }

    /**
     * Stores DistrictSales rows for ADAPTER_TYPE_DIMEN_SHOP. getView reads name, sales and id, and
     * every row, index 0 included, counts toward getTotalCount.
     */
    public void setSalesDataDimenShop(ArrayList<DistrictSales> data, int type) {
        mAdapterType = type;
        mSalesDataDimenShop = data;
    }

    public ArrayList<DistrictSales> getSalesDataDimenShop() {
        return mSalesDataDimenShop;
    }

    /**
     * Stores DistrictSales rows for ADAPTER_TYPE_DIMEN_MANAGER. It reads the same three fields as
     * the shop dimension, but a name tap goes to onManagerDetailClicked.
     */
    public void setSalesDataDimenManager(ArrayList<DistrictSales> data, int type) {
        mAdapterType = type;
        mSalesDataDimenManager = data;
    }

    public ArrayList<DistrictSales> getSalesDataDimenManager() {
        return mSalesDataDimenManager;
    }

    /**
     * Stores DistrictSales rows for ADAPTER_TYPE_DIMEN_PROMOTER. In addition to name, sales and
     * id, getView shows each row's level.
     */
    public void setSalesDataDimenPromoter(ArrayList<DistrictSales> data, int type) {
        mAdapterType = type;
        mSalesDataDimenPromoter = data;
    }

    public ArrayList<DistrictSales> getSalesDataDimenPromoter() {
        return mSalesDataDimenPromoter;
    }

    /**
     * Stores SupervisorSales rows for ADAPTER_TYPE_MANAGER_SHOP_DETAIL. getView reads storeName,
     * storeID, sellerName, sellerID and sales.
     */
    public void setSalesDataDimenDetail(ArrayList<SupervisorSales> data, int type) {
        mAdapterType = type;
        mSalesDataDimenDetail = data;
    }

    public ArrayList<SupervisorSales> getSalesDataDimenDetail() {
        return mSalesDataDimenDetail;
    }

    /**
     * Stores SupervisorSales rows for ADAPTER_TYPE_MANAGER. Besides the shown fields, each row's
     * validNum is summed by getValidCount.
     */
    public void setSalesDataManager(ArrayList<SupervisorSales> data, int type) {
        mAdapterType = type;
        mSalesDataManager = data;
    }

    public ArrayList<SupervisorSales> getSalesDataManager() {
        return mSalesDataManager;
    }

    /**
     * Stores ProductSales rows for ADAPTER_TYPE_PROMOTER_PRODUCT. name and sales are shown; sales
     * feeds getTotalCount and validNum feeds getValidCount.
     */
    public void setSalesDataProductPromoter(ArrayList<ProductSales> data, int type) {
        mAdapterType = type;
        mSalesDataProductPromoter = data;
    }

    public ArrayList<ProductSales> getsalesDataProductPromoter() {
        return mSalesDataProductPromoter;
    }

    /**
     * Stores ProductSales rows for ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL. It is handled exactly like
     * the promoter product list, but with its own layout.
     */
    public void setSalesDataModelProduct(ArrayList<ProductSales> data, int type) {
        mAdapterType = type;
        mSalesDataModelProduct = data;
    }

    public ArrayList<ProductSales> getsalesDataModelProduct() {
        return mSalesDataModelProduct;
    }

    /**
     * Stores SimpleOrderInfo rows for ADAPTER_TYPE_DETAIL. getView reads series, model, createDate
     * and validFlag.
     */
    public void setSalesDataDetailProduct(ArrayList<SimpleOrderInfo> data, int type) {
        mAdapterType = type;
        mSalesDataDetailproduct = data;
    }

    public ArrayList<SimpleOrderInfo> getsalesDataDetailProduct() {
        return mSalesDataDetailproduct;
    }

    /**
     * Branches once on the mode. Each branch first obtains a row view: it inflates one when
     * convertView is null, reuses convertView only if its tagged holder has the field pattern of
     * that branch's layout, and otherwise inflates anew. It then binds the row at position. Since
     * one ListView can hold rows recycled from an earlier mode, the pattern test keeps a row of
     * one layout from being filled as another.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared without a value. Every branch assigns it on all of its paths before use, and an
        // unknown mode never reads it.
        ViewHolder mHolder;
        // Home levels share the sales_list_item_platform layout and the platformText reuse test
        // with the area levels 0 to 3. Only the data class and the label field differ.
        if (mAdapterType == ADAPTER_TYPE_PLATFORM_HOME) {
            // When nothing is recycled, the row is inflated with attachToRoot false so that the
            // ListView attaches it itself. The nine child views are then cached in a new holder.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                // Storing the holder as the view's tag lets a later getView on this recycled row
                // skip all nine lookups.
                convertView.setTag(mHolder);
            } else {
                // A recycled row may come from any mode. platformText is set only for this layout,
                // so a null there means the row was built for another layout and is replaced by a
                // fresh inflation and holder.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Binding is skipped when position is at or past the list's size. The row is still
            // returned, showing whatever it held before.
            if (position < mSalesDataPlatformHome.size()) {
                mHolder.platformText
                        .setText(mSalesDataPlatformHome.get(position).areaInfo.platformName);
                mHolder.shopCount.setText(mSalesDataPlatformHome.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataPlatformHome.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataPlatformHome.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataPlatformHome.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataPlatformHome.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataPlatformHome.get(position).sellerInfo.sales);
                // Row 0 hides the arrow but keeps its space (INVISIBLE, not GONE), so its columns
                // stay aligned with the rows below. The else branch is needed because a view
                // hidden as row 0 may be recycled for a later position.
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // The name column's clickability follows storeInfo.sales, the same value that
                // gates the shop column. Example: storeInfo.sales "0" leaves the name grey and
                // inert even when supervisorInfo.sales is "3". A non-numeric or null string makes
                // parseInt throw NumberFormatException, which ends getView.
                if (Integer.parseInt(mSalesDataPlatformHome.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler reads position, the mAdapterType field and the list
                            // field when tapped, not when bound. A setter call between binding and
                            // the tap therefore changes which list and mode are used.
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataPlatformHome.get(position).areaInfo.platformName,
                                    null);
                        }
                    });
                } else {
                    // Colour and listener are both reset because a recycled row may still carry
                    // the blue colour and a handler bound for another position. Without this, a
                    // zero-sales row could fire the earlier row's callback.
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                // The shop column is gated on the same storeInfo.sales as the name column, but
                // reports through onSalesDetailByShopClicked.
                if (Integer.parseInt(mSalesDataPlatformHome.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataPlatformHome.get(position).areaInfo.platformName,
                                    null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager column has its own gate on supervisorInfo.sales, so it can be blue
                // while the shop column is grey.
                if (Integer.parseInt(mSalesDataPlatformHome.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataPlatformHome.get(position).areaInfo.platformName,
                                    null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter column is gated on sellerInfo.sales. Example: sellerInfo.sales "5"
                // paints it blue and a tap calls onSalesDetailByPromoterClicked with the platform
                // name and a null subType.
                if (Integer.parseInt(mSalesDataPlatformHome.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataPlatformHome.get(position).areaInfo.platformName,
                                    null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROVINCE_HOME) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // As in the platform branch, a recycled row is kept only if its holder has
                // platformText; a row from a dimension, manager, product or detail layout gets
                // reinflated.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Rows past the end of mSalesDataProvinceHome are left unbound. Every callback below
            // passes provinceName as the name argument.
            if (position < mSalesDataProvinceHome.size()) {
                mHolder.platformText
                        .setText(mSalesDataProvinceHome.get(position).areaInfo.provinceName);
                mHolder.shopCount.setText(mSalesDataProvinceHome.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataProvinceHome.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataProvinceHome.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataProvinceHome.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataProvinceHome.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataProvinceHome.get(position).sellerInfo.sales);
                // Position 0 is the only row of this list with a hidden arrow. Reset it to VISIBLE
                // on other positions for the same recycling reason as above.
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // Example: with provinceName "X" and storeInfo.sales "12", both the name and the
                // shop column turn blue. With the mode unchanged, a tap on the name calls
                // onSalesDetailClicked(position, ADAPTER_TYPE_PROVINCE_HOME, "X", null).
                if (Integer.parseInt(mSalesDataProvinceHome.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataProvinceHome.get(position).areaInfo.provinceName,
                                    null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataProvinceHome.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataProvinceHome.get(position).areaInfo.provinceName,
                                    null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager figure is gated on supervisorInfo.sales of the province row,
                // independent of the shop figure.
                if (Integer.parseInt(mSalesDataProvinceHome.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataProvinceHome.get(position).areaInfo.provinceName,
                                    null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter figure is gated on sellerInfo.sales and reports the province name
                // with a null subType.
                if (Integer.parseInt(mSalesDataProvinceHome.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataProvinceHome.get(position).areaInfo.provinceName,
                                    null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_CITY_HOME) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // A recycled row lacking platformText was inflated for a non-area layout and is
                // replaced here.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Binding and the four gates below all read mSalesDataCityHome at position; positions
            // at or past its size are left unbound.
            if (position < mSalesDataCityHome.size()) {
                mHolder.platformText.setText(mSalesDataCityHome.get(position).areaInfo.cityName);
                mHolder.shopCount.setText(mSalesDataCityHome.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataCityHome.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataCityHome.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataCityHome.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataCityHome.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataCityHome.get(position).sellerInfo.sales);
                // The arrow is hidden on row 0 and shown on every other row.
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // Name and shop column both follow storeInfo.sales; "0" makes both grey with their
                // listeners removed.
                if (Integer.parseInt(mSalesDataCityHome.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataCityHome.get(position).areaInfo.cityName, null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataCityHome.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataCityHome.get(position).areaInfo.cityName, null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager column is gated on supervisorInfo.sales of the city row.
                if (Integer.parseInt(mSalesDataCityHome.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataCityHome.get(position).areaInfo.cityName, null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter column is gated on sellerInfo.sales of the city row.
                if (Integer.parseInt(mSalesDataCityHome.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataCityHome.get(position).areaInfo.cityName, null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_COUNTY_HOME) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // The same platformText test decides whether a recycled row can be bound as a
                // county home row.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions beyond mSalesDataCountyHome are left unbound.
            if (position < mSalesDataCountyHome.size()) {
                mHolder.platformText.setText(mSalesDataCountyHome.get(position).areaInfo.districtName);
                mHolder.shopCount.setText(mSalesDataCountyHome.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataCountyHome.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataCountyHome.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataCountyHome.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataCountyHome.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataCountyHome.get(position).sellerInfo.sales);
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // The name and shop column are gated on storeInfo.sales; each tap passes
                // districtName and a null subType.
                if (Integer.parseInt(mSalesDataCountyHome.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataCountyHome.get(position).areaInfo.districtName, null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataCountyHome.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataCountyHome.get(position).areaInfo.districtName, null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager column is gated on supervisorInfo.sales.
                if (Integer.parseInt(mSalesDataCountyHome.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataCountyHome.get(position).areaInfo.districtName, null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter column is gated on sellerInfo.sales.
                if (Integer.parseInt(mSalesDataCountyHome.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataCountyHome.get(position).areaInfo.districtName, null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_PLATFORM) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // A recycled row is kept when its holder has platformText, so a row bound for any
                // home or area level can be rebound here without inflating.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions at or past mSalesDataPlatform's size are left unbound; row 0 is the one
            // getTotalCount skips.
            if (position < mSalesDataPlatform.size()) {
                mHolder.platformText.setText(mSalesDataPlatform.get(position).areaName);
                mHolder.shopCount.setText(mSalesDataPlatform.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataPlatform.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataPlatform.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataPlatform.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataPlatform.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataPlatform.get(position).sellerInfo.sales);
                // Row 0 keeps a hidden arrow, and every other row shows it.
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // The name and the shop column are both gated on storeInfo.sales. A non-zero value
                // makes the name report onSalesDetailClicked with areaName and a null subType.
                if (Integer.parseInt(mSalesDataPlatform.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataPlatform.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataPlatform.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataPlatform.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager figure follows supervisorInfo.sales.
                if (Integer.parseInt(mSalesDataPlatform.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataPlatform.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter figure follows sellerInfo.sales.
                if (Integer.parseInt(mSalesDataPlatform.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataPlatform.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROVINCE) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // The platformText marker decides reuse here, as in every area branch.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions past mSalesDataProvince are left unbound.
            if (position < mSalesDataProvince.size()) {
                mHolder.platformText.setText(mSalesDataProvince.get(position).areaName);
                mHolder.shopCount.setText(mSalesDataProvince.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataProvince.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataProvince.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataProvince.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataProvince.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataProvince.get(position).sellerInfo.sales);
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // Example: storeInfo.sales "0" with sellerInfo.sales "2" leaves the name and shop
                // column grey and inert, while the promoter column below turns blue.
                if (Integer.parseInt(mSalesDataProvince.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataProvince.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataProvince.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataProvince.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager figure follows supervisorInfo.sales.
                if (Integer.parseInt(mSalesDataProvince.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataProvince.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter figure follows sellerInfo.sales.
                if (Integer.parseInt(mSalesDataProvince.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataProvince.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }

            }
        } else if (mAdapterType == ADAPTER_TYPE_CITY) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // The platformText marker decides reuse for city rows.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions past mSalesDataCity are left unbound.
            if (position < mSalesDataCity.size()) {
                mHolder.platformText.setText(mSalesDataCity.get(position).areaName);
                mHolder.shopCount.setText(mSalesDataCity.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataCity.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataCity.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataCity.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataCity.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataCity.get(position).sellerInfo.sales);
                if (position == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }

                // The name and shop column follow storeInfo.sales.
                if (Integer.parseInt(mSalesDataCity.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataCity.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataCity.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataCity.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager figure follows supervisorInfo.sales.
                if (Integer.parseInt(mSalesDataCity.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataCity.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter figure follows sellerInfo.sales.
                if (Integer.parseInt(mSalesDataCity.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataCity.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_COUNTY) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_platform, parent, false);
                mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                // The platformText marker decides reuse for county rows.
                mHolder = (ViewHolder) convertView.getTag();
                if (mHolder.platformText == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_platform, parent, false);
                    mHolder.platformText = (TextView) convertView.findViewById(R.id.platform);
                    mHolder.shopCount = (TextView) convertView.findViewById(R.id.shop_count);
                    mHolder.shopSalesCount = (TextView) convertView.findViewById(R.id.shop_sales_count);
                    mHolder.managerCount = (TextView) convertView.findViewById(R.id.manager_count);
                    mHolder.managerSalesCount = (TextView) convertView.findViewById(R.id.manager_sales_count);
                    mHolder.promoterCount = (TextView) convertView.findViewById(R.id.promoter_count);
                    mHolder.promoterSalesCount = (TextView) convertView.findViewById(R.id.promoter_sales_count);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_pop);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions past mSalesDataCounty are left unbound.
            if (position < mSalesDataCounty.size()) {
                mHolder.platformText.setText(mSalesDataCounty.get(position).areaName);
                mHolder.shopCount.setText(mSalesDataCounty.get(position).storeInfo.count);
                mHolder.shopSalesCount.setText(mSalesDataCounty.get(position).storeInfo.sales);
                mHolder.managerCount.setText(mSalesDataCounty.get(position).supervisorInfo.count);
                mHolder.managerSalesCount.setText(mSalesDataCounty.get(position).supervisorInfo.sales);
                mHolder.promoterCount.setText(mSalesDataCounty.get(position).sellerInfo.count);
                mHolder.promoterSalesCount.setText(mSalesDataCounty.get(position).sellerInfo.sales);
                // Every county row hides the arrow, row 0 included, and no else branch is needed
                // because no position sets it visible. The figures below stay clickable under the
                // usual sales gates.
                mHolder.imageView.setVisibility(View.INVISIBLE);

                // The name and shop column follow storeInfo.sales.
                if (Integer.parseInt(mSalesDataCounty.get(position).storeInfo.sales) != 0) {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.platformText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataCounty.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.platformText.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.platformText.setOnClickListener(null);
                }

                if (Integer.parseInt(mSalesDataCounty.get(position).storeInfo.sales) != 0) {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.shopSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByShopClicked(position, mAdapterType,
                                    mSalesDataCounty.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.shopSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.shopSalesCount.setOnClickListener(null);
                }

                // The manager figure follows supervisorInfo.sales.
                if (Integer.parseInt(mSalesDataCounty.get(position).supervisorInfo.sales) != 0) {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.managerSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByManagerClicked(position, mAdapterType,
                                    mSalesDataCounty.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.managerSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.managerSalesCount.setOnClickListener(null);
                }

                // The promoter figure follows sellerInfo.sales.
                if (Integer.parseInt(mSalesDataCounty.get(position).sellerInfo.sales) != 0) {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.promoterSalesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailByPromoterClicked(position, mAdapterType,
                                    mSalesDataCounty.get(position).areaName, null);
                        }
                    });
                } else {
                    mHolder.promoterSalesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.promoterSalesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_DIMEN_SHOP) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_dimen_2lines_without_detail, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.shopDetailImage = (ImageView) convertView.findViewById(R.id.shop_manage_detail);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_detail);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // A recycled holder is kept only if it has type, salesCount and both icons, and
                // has no uploadTime or imageView. An area holder fails on type, a DIMEN_MANAGER or
                // product holder on imageView, and a three-line or detail holder on uploadTime, so
                // all of those get reinflated.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.uploadTime != null || mHolder.imageView != null ||
                        mHolder.shopDetailImage == null || mHolder.salesDetailImage == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_dimen_2lines_without_detail, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.shopDetailImage = (ImageView) convertView.findViewById(R.id.shop_manage_detail);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_detail);

                    convertView.setTag(mHolder);
                }
            }

            if (position < mSalesDataDimenShop.size()) {
                // The name is copied to a local so the wrapped form can be built without changing
                // the row object. A null name would throw at length().
                String shopName = mSalesDataDimenShop.get(position).name;
                // Long shop names wrap onto a second line after 10 characters
                if (shopName.length() > 10) {
                    // Example: a 13-character name becomes its first 10 characters, a newline and
                    // the last 3; a name of exactly 10 characters is left unchanged. substring(10,
                    // length) takes the rest of the string.
                    shopName = shopName.substring(0, 10) + "\n"
                            + shopName.substring(10, shopName.length());
                }
                mHolder.type.setText(shopName);

                mHolder.salesCount.setText(mSalesDataDimenShop.get(position).sales);
                // The name is always clickable and opens the shop detail with the row's id,
                // whether or not the shop sold anything. Because the listener is replaced on every
                // binding, a recycled row never keeps an old handler on this view.
                mHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onShopDetailClicked(mSalesDataDimenShop.get(position).id);
                    }
                });
                // Only the sales figure is gated. A non-zero value paints it blue and reports the
                // shop name with a null subType; zero restores the plain colour and removes the
                // listener.
                if (Integer.parseInt(mSalesDataDimenShop.get(position).sales) != 0) {
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.salesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataDimenShop.get(position).name, null);
                        }
                    });
                } else {
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.salesCount.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_DIMEN_MANAGER) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_dimen_2lines, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);
                mHolder.managerDetailImage = (ImageView) convertView.findViewById(R.id.manager_detail);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_detail);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // Reuse requires imageView to be present and uploadTime to be absent, the reverse
                // of the shop branch on imageView. A recycled shop-dimension row is therefore
                // reinflated here.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.imageView == null || mHolder.uploadTime != null ||
                        mHolder.managerDetailImage == null || mHolder.salesDetailImage == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_dimen_2lines, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);
                    mHolder.managerDetailImage = (ImageView) convertView.findViewById(R.id.manager_detail);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_detail);

                    convertView.setTag(mHolder);
                }
            }

            if (position < mSalesDataDimenManager.size()) {
                // The manager's name and sales are shown. The name tap below opens the manager
                // detail with the row id whatever the sales.
                mHolder.type.setText(mSalesDataDimenManager.get(position).name);
                mHolder.salesCount.setText(mSalesDataDimenManager.get(position).sales);
                mHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onManagerDetailClicked(mSalesDataDimenManager.get(position).id);
                    }
                });
                // A non-zero sales value makes the figure blue and clickable; zero resets the
                // colour and clears a recycled handler.
                if (Integer.parseInt(mSalesDataDimenManager.get(position).sales) != 0) {
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.salesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataDimenManager.get(position).name, null);
                        }
                    });
                } else {
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.salesCount.setOnClickListener(null);
                }

            }
        } else if (mAdapterType == ADAPTER_TYPE_DIMEN_PROMOTER) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_dimen_3lines_without_detail, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // A recycled row is kept only if its holder has type and salesCount, has no
                // uploadTime or imageView, and has both promoterDetailImage and salesDetailImage.
                // In every other case the three-line layout is inflated anew.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.uploadTime != null || mHolder.imageView != null ||
                        mHolder.promoterDetailImage == null || mHolder.salesDetailImage == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_dimen_3lines_without_detail, parent,
                            false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);

                    convertView.setTag(mHolder);
                }
            }

            if (position < mSalesDataDimenPromoter.size()) {
                mHolder.type.setText(mSalesDataDimenPromoter.get(position).name);
                // The level goes into the count view and the sales figure into the time view, so
                // the sales gate below acts on uploadTime, not on salesCount.
                mHolder.salesCount.setText(mSalesDataDimenPromoter.get(position).level);
                mHolder.uploadTime.setText(mSalesDataDimenPromoter.get(position).sales);
                // The name always opens the promoter detail with the row's id, whatever the sales.
                mHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onPromoterDetailClicked(mSalesDataDimenPromoter.get(position).id);
                    }
                });
                // The level column is reset to the plain colour on every binding, which clears any
                // blue left on a recycled view.
                mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                        R.color.common_edit_text_color));
                // Example: sales "4" makes the time view blue, and a tap reports the promoter's
                // name with a null subType; "0" leaves it plain and inert.
                if (Integer.parseInt(mSalesDataDimenPromoter.get(position).sales) != 0) {
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.uploadTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mAdapterType,
                                    mSalesDataDimenPromoter.get(position).name, null);
                        }
                    });
                } else {
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.uploadTime.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_MANAGER_SHOP_DETAIL) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_dimen_3lines_without_detail, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                mHolder.shopDetailImage = (ImageView) convertView.findViewById(R.id.shop_detail);
                mHolder.promoterDetailImage = (ImageView) convertView.findViewById(R.id.promoter_detail);
                mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_detail);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // Reuse requires type, salesCount, uploadTime and all three icons, and no
                // imageView; a holder from any other branch leaves one of these null or sets
                // imageView.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.uploadTime == null || mHolder.imageView != null ||
                        mHolder.shopDetailImage == null || mHolder.promoterDetailImage == null ||
                        mHolder.salesDetailImage == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_dimen_3lines_without_detail, parent,
                            false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                    mHolder.shopDetailImage = (ImageView) convertView.findViewById(R.id.shop_detail);
                    mHolder.promoterDetailImage = (ImageView) convertView
                            .findViewById(R.id.promoter_detail);
                    mHolder.salesDetailImage = (ImageView) convertView.findViewById(R.id.sales_detail);

                    convertView.setTag(mHolder);
                }
            }

            if (position < mSalesDataDimenDetail.size()) {
                // Here salesCount shows the seller name and uploadTime the sales. uploadTime is
                // forced VISIBLE on each binding, whatever state the inflated or recycled view was
                // in.
                mHolder.salesCount.setText(mSalesDataDimenDetail.get(position).sellerName);
                mHolder.uploadTime.setText(mSalesDataDimenDetail.get(position).sales);
                mHolder.uploadTime.setVisibility(View.VISIBLE);

                // The store name is shown without the 10-character wrapping used by the shop
                // dimension.
                String shopName = mSalesDataDimenDetail.get(position).storeName;
                mHolder.type.setText(shopName);

                // The store name always opens the shop detail with storeID.
                mHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onShopDetailClicked(mSalesDataDimenDetail.get(position).storeID);
                    }
                });
                // The current manager's own row opens the manager detail, other rows the promoter detail
                mHolder.salesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comparison runs at tap time against mFragment.getCurrentManagerId(),
                        // and equals is called on that id, so it has to be non-null when the
                        // seller name is tapped.
                        if (mFragment.getCurrentManagerId().equals(
                                mSalesDataDimenDetail.get(position).sellerID)) {
                            mListener.onManagerDetailClicked(mSalesDataDimenDetail
                                    .get(position).sellerID);
                        } else {
                            mListener.onPromoterDetailClicked(mSalesDataDimenDetail
                                    .get(position).sellerID);
                        }
                    }
                });
                // The sales figure is clickable only when non-zero, and the same manager-id test
                // then decides the subType passed on.
                if (Integer.parseInt(mSalesDataDimenDetail.get(position).sales) != 0) {
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                            R.color.common_theme_color_blue));
                    mHolder.uploadTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A manager's own row reports subType "manager", while any other row
                            // passes the seller name as both name and subType. Example: a row
                            // whose sellerID equals the current manager id, with sellerName "A",
                            // calls onSalesDetailClicked(position, mode, "A", "manager").
                            if (mFragment.getCurrentManagerId().equals(
                                    mSalesDataDimenDetail.get(position).sellerID)) {
                                mListener.onSalesDetailClicked(position, mAdapterType,
                                        mSalesDataDimenDetail.get(position).sellerName, "manager");
                            } else {
                                mListener.onSalesDetailClicked(position, mAdapterType,
                                        mSalesDataDimenDetail.get(position).sellerName,
                                        mSalesDataDimenDetail.get(position).sellerName);
                            }
                        }
                    });
                } else {
                    // For zero sales, the colour and the listener are cleared so a recycled row
                    // does not keep a handler for another seller.
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.uploadTime.setOnClickListener(null);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_MANAGER) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_dimen_3lines, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                mHolder.shopDetailImage = (ImageView) convertView.findViewById(R.id.shop_detail);
                mHolder.promoterDetailImage = (ImageView) convertView.findViewById(R.id.promoter_detail);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // Reuse requires all six of type, salesCount, uploadTime, imageView,
                // shopDetailImage and promoterDetailImage. A holder from any other branch leaves
                // at least one of them null, so it is reinflated.
                if (mHolder.type == null || mHolder.salesCount == null
                        || mHolder.uploadTime == null
                        || mHolder.imageView == null || mHolder.shopDetailImage == null
                        || mHolder.promoterDetailImage == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_dimen_3lines, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                    mHolder.shopDetailImage = (ImageView) convertView.findViewById(R.id.shop_detail);
                    mHolder.promoterDetailImage = (ImageView) convertView
                            .findViewById(R.id.promoter_detail);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            if (position < mSalesDataManager.size()) {
                String shopName = mSalesDataManager.get(position).storeName;
                mHolder.type.setText(shopName);
                // The count view shows the seller name and the time view the sales figure, the
                // same column use as MANAGER_SHOP_DETAIL.
                mHolder.salesCount.setText(mSalesDataManager.get(position).sellerName);
                mHolder.uploadTime.setText(mSalesDataManager.get(position).sales);
                mHolder.uploadTime.setVisibility(View.VISIBLE);
                // All three texts are set to the plain colour on every binding, so no blue from an
                // earlier binding of the view remains.
                mHolder.type.setTextColor(mContext.getResources().getColor(
                        R.color.common_edit_text_color));
                mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                        R.color.common_edit_text_color));
                mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                        R.color.common_edit_text_color));

                // The arrow shows only for non-zero sales. Example: sales "0" hides it and "2"
                // shows it; a non-numeric value throws NumberFormatException.
                if (Integer.parseInt(mSalesDataManager.get(position).sales) == 0) {
                    mHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    mHolder.imageView.setVisibility(View.VISIBLE);
                }
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_product_promoter, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // Reuse requires type, salesCount and imageView, and no uploadTime; otherwise
                // sales_list_item_product_promoter is inflated anew.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.uploadTime != null || mHolder.imageView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_product_promoter, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions past mSalesDataProductPromoter are left unbound. Rows within range show
            // the product's name and sales as they are, without parsing them.
            if (position < mSalesDataProductPromoter.size()) {
                mHolder.type.setText(mSalesDataProductPromoter.get(position).name);
                mHolder.salesCount.setText(mSalesDataProductPromoter.get(position).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_product_model, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // This is the same holder test as the promoter product branch: type, salesCount
                // and imageView present, uploadTime absent.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.uploadTime != null || mHolder.imageView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_product_model, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Rows in range show name and sales; no parse happens here, so a non-numeric sales
            // value only fails later in getTotalCount.
            if (position < mSalesDataModelProduct.size()) {
                mHolder.type.setText(mSalesDataModelProduct.get(position).name);
                mHolder.salesCount.setText(mSalesDataModelProduct.get(position).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_DETAIL) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.sales_list_item_product_detail, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
                // Reuse requires type, salesCount, uploadTime and imageView. A MANAGER holder also
                // passes this test, because the check ignores the icon fields that MANAGER fills.
                if (mHolder.type == null || mHolder.salesCount == null ||
                        mHolder.uploadTime == null || mHolder.imageView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sales_list_item_product_detail, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.detail_image);

                    convertView.setTag(mHolder);
                }
            }

            // Positions past mSalesDataDetailproduct are left unbound.
            if (position < mSalesDataDetailproduct.size()) {
                mHolder.type.setText(mSalesDataDetailproduct.get(position).series);
                mHolder.salesCount.setText(mSalesDataDetailproduct.get(position).model);
                mHolder.uploadTime.setText(mSalesDataDetailproduct.get(position).createDate);
                // A validFlag of "1" gives the plain text colour, and any other value, null
                // included, gives the header colour; calling equals on the literal avoids a
                // NullPointerException for a missing flag. getValidCount uses the same test, so
                // the plain-coloured rows are exactly the ones it counts.
                if ("1".equals(mSalesDataDetailproduct.get(position).validFlag)) {
                    mHolder.type.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                            R.color.common_edit_text_color));
                } else {
                    mHolder.type.setTextColor(mContext.getResources().getColor(
                            R.color.common_header_view_color));
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(
                            R.color.common_header_view_color));
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(
                            R.color.common_header_view_color));
                }
            }
        }
        // Returned for every mode. For an unknown mode it is the convertView that was passed in,
        // which can be null.
        return convertView;
    }

    /**
     * Sums the sales figures of the current list. Example: area rows with storeInfo.sales "10",
     * "4", "6" give 4 + 6 = 10, because index 0 is left out; an area list of one row gives 0. Home
     * modes match no branch and return 0.
     */
    public int getTotalCount() {
        int count = 0;
        // Area lists start at index 1: the first row is the summary row
        if (mAdapterType == ADAPTER_TYPE_PLATFORM) {
            // Only storeInfo.sales is summed here; the supervisor and seller figures shown in the
            // same row do not affect the total.
            for (int i = 1; i < mSalesDataPlatform.size(); i++) {
                count += Integer.parseInt(mSalesDataPlatform.get(i).storeInfo.sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROVINCE) {
            for (int i = 1; i < mSalesDataProvince.size(); i++) {
                count += Integer.parseInt(mSalesDataProvince.get(i).storeInfo.sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_CITY) {
            for (int i = 1; i < mSalesDataCity.size(); i++) {
                count += Integer.parseInt(mSalesDataCity.get(i).storeInfo.sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_COUNTY) {
            for (int i = 1; i < mSalesDataCounty.size(); i++) {
                count += Integer.parseInt(mSalesDataCounty.get(i).storeInfo.sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_DIMEN_SHOP) {
            // Dimension, manager and product lists include index 0. Example: DIMEN_SHOP sales "3",
            // "0", "5" total 8.
            for (int i = 0; i < mSalesDataDimenShop.size(); i++) {
                count += Integer.parseInt(mSalesDataDimenShop.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_DIMEN_MANAGER) {
            for (int i = 0; i < mSalesDataDimenManager.size(); i++) {
                count += Integer.parseInt(mSalesDataDimenManager.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_DIMEN_PROMOTER) {
            // For DIMEN_PROMOTER, the sales field is summed, not the level shown in the count
            // view.
            for (int i = 0; i < mSalesDataDimenPromoter.size(); i++) {
                count += Integer.parseInt(mSalesDataDimenPromoter.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_MANAGER_SHOP_DETAIL) {
            // For MANAGER_SHOP_DETAIL, each seller row's sales is added, including the manager's
            // own row.
            for (int i = 0; i < mSalesDataDimenDetail.size(); i++) {
                count += Integer.parseInt(mSalesDataDimenDetail.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_MANAGER) {
            for (int i = 0; i < mSalesDataManager.size(); i++) {
                count += Integer.parseInt(mSalesDataManager.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT) {
            for (int i = 0; i < mSalesDataProductPromoter.size(); i++) {
                count += Integer.parseInt(mSalesDataProductPromoter.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL) {
            for (int i = 0; i < mSalesDataModelProduct.size(); i++) {
                count += Integer.parseInt(mSalesDataModelProduct.get(i).sales);
            }
        } else if (mAdapterType == ADAPTER_TYPE_DETAIL) {
            // DETAIL counts rows instead of summing: 7 orders give 7, whatever their validFlag.
            count = mSalesDataDetailproduct.size();
        }
        // A sales value that is null or not a plain integer makes parseInt throw
        // NumberFormatException before this point, so no total is returned.
        return count;
    }

    /**
     * Counts valid sales for the four modes that carry validity. It sums validNum for MANAGER and
     * the two product modes, and counts rows with validFlag "1" for DETAIL. Every other mode, home
     * and area levels included, returns 0.
     */
    public int getValidCount() {
        int count = 0;
        if (mAdapterType == ADAPTER_TYPE_MANAGER) {
            for (int i = 0; i < mSalesDataManager.size(); i++) {
                // validNum is parsed in the same way as sales, so a null or non-numeric value
                // throws NumberFormatException. Example: validNum "2" and "3" give 5.
                count += Integer.parseInt(mSalesDataManager.get(i).validNum);
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT) {
            for (int i = 0; i < mSalesDataProductPromoter.size(); i++) {
                count += Integer.parseInt(mSalesDataProductPromoter.get(i).validNum);
            }
        } else if (mAdapterType == ADAPTER_TYPE_PROMOTER_PRODUCT_MODEL) {
            for (int i = 0; i < mSalesDataModelProduct.size(); i++) {
                count += Integer.parseInt(mSalesDataModelProduct.get(i).validNum);
            }
        } else if (mAdapterType == ADAPTER_TYPE_DETAIL) {
            for (int i = 0; i < mSalesDataDetailproduct.size(); i++) {
                // Example: flags "1", "0", "1" and null give 2; null fails the equals test instead
                // of throwing.
                if ("1".equals(mSalesDataDetailproduct.get(i).validFlag)) {
                    count++;
                }
            }
        }
        return count;
    }

}
