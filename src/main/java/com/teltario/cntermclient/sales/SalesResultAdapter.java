/*
 * Supplies list rows for sales results grouped either by time (year, month, day) or by product.
 * The fragment calls a setter that stores one data set and also overwrites the shared level
 * (mType) and display type. getCount, getItem, getView and getSalesTotalCount all branch on those
 * two values, so a setter that takes a display type must run before any of them, since each reads
 * mDisplayType. Year and month rows show a label and a count. Product mode shows per-product
 * counts above the day level. The day level in either mode lists single records, and tapping a
 * record's row opens SalesDetailActivity through the fragment.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByMonthList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByProductList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordByYearList;
import com.teltario.cntermclient.webservice.item.salesrecord.SalesRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class SalesResultAdapter extends BaseAdapter {

    // set log tag
    public static String LOG_TAG = "CNTerm.SalesResultAdapter";

    // adapter type, secondary key for result card
    private static final int ADAPTER_TYPE_YEAR = 0;
    /**
     * Values for mType. In product display, YEAR and MONTH both read the aggregated product list,
     * and only DAY falls back to the per-record list.
     */
    private static final int ADAPTER_TYPE_MONTH = 1;
    private static final int ADAPTER_TYPE_DAY = 2;

    // display type
    public static final String DISPLAY_TYPE_TIME = "time";
    /**
     * Compared with equals in every branch. getView renders only for these two strings; for any
     * other display type it returns convertView as passed in.
     */
    public static final String DISPLAY_TYPE_PRODUCT = "product";

    /**
     * Level currently shown. Each setter overwrites it, so the last setter called decides which
     * stored data set the list reads, even when other fields still hold older data.
     */
    private int mType;

    //the key to open details when show results.
    public static final String KEY_PRODUCT_NAME = "product_name";
    /**
     * Bundle keys under which a record's fields are passed to the detail screen inside the
     * "detail_data" extra.
     */
    public static final String KEY_MODEL = "model";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_SN = "sn";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_UPLOADER = "uploader";
    public static final String KEY_UPLOAD_TIME = "upload time";
    public static final String KEY_VERIFY_RESULT = "verify_result";
    /**
     * Request code given to startActivityForResult, so the fragment's onActivityResult can tell
     * results from the detail screen apart from others.
     */
    public static final int DETAIL_ACTIVITY_RESULT_CODE = 101;

    //define display type
    private String mDisplayType;

    private Context mContext;
    /**
     * List of string arrays stored by setSalesData and read only by computeCountYearMonth, which
     * sums element 1 of each array.
     */
    private ArrayList<String[]> mSalesData;

    //for 3 levels
    private SalesRecordByYearList mSalesDataYear;
    private SalesRecordByMonthList mSalesDataMonth;
    private List<SalesRecordInfo> mSalesDataDay;

    //for by product
    private SalesRecordByProductList mSalesDataProduct;

    /**
     * Used for the month label on day rows, for the current filter bundle, and as the launcher of
     * the detail activity.
     */
    private SalesResultFragment mFragment;

    public SalesResultAdapter(Context context, SalesResultFragment fragment) {
        super();
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mDisplayType.equals(DISPLAY_TYPE_PRODUCT) && mType != ADAPTER_TYPE_DAY) {
            if (mSalesDataProduct != null) {
                count = mSalesDataProduct.getProductList().length;
            }
        } else {
            if (mType == ADAPTER_TYPE_YEAR) {
                if (mSalesDataYear != null && mSalesDataYear.getMonthList() != null) {
                    count = mSalesDataYear.getMonthList().length;
                }
            } else if (mType == ADAPTER_TYPE_MONTH) {
                if (mSalesDataMonth != null && mSalesDataMonth.getDayList() != null) {
                    count = mSalesDataMonth.getDayList().length;
                }
            } else if (mType == ADAPTER_TYPE_DAY) {
                if (mSalesDataDay != null) {
                    count = mSalesDataDay.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (mDisplayType.equals(DISPLAY_TYPE_PRODUCT) && mType != ADAPTER_TYPE_DAY) {
            if (mSalesDataProduct != null && mSalesDataProduct.getProductList() != null) {
                obj = mSalesDataProduct.getProductList()[position];
            }
        } else {
            if (mType == ADAPTER_TYPE_YEAR) {
                if (mSalesDataYear != null && mSalesDataYear.getMonthList() != null) {
                    obj = mSalesDataYear.getMonthList()[position];
                }
            } else if (mType == ADAPTER_TYPE_MONTH) {
                if (mSalesDataMonth != null && mSalesDataMonth.getDayList() != null) {
                    obj = mSalesDataMonth.getDayList()[position];
                }
            } else if (mType == ADAPTER_TYPE_DAY) {
                if (mSalesDataDay != null) {
                    obj = mSalesDataDay.get(position);
                }
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mDisplayType.equals(DISPLAY_TYPE_TIME)) {
            switch (mType) {
                case ADAPTER_TYPE_YEAR: {
                    ViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new ViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_count_goal_item, parent,
                                false);
                        mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.month);
                        mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.count);
                        mHolder.itemContenttThird = (TextView) convertView.findViewById(R.id.goal);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (ViewHolder) convertView.getTag();
                    }

                    // getCount measured the month list, but the text comes from the formatted
                    // month list and the count list. The check guards indexing into both; the
                    // label is the formatted month followed by the month character.
                    if (mSalesDataYear != null && position < mSalesDataYear.getSalesRecordCountList().length && position < mSalesDataYear.getMonthList().length) {
                        mHolder.itemContentFirst.setText(mSalesDataYear.getFormatMonthList()[position] + "月");
                        mHolder.itemContentSecond.setText(mSalesDataYear.getSalesRecordCountList()[position]);
                    }
                    break;
                }
                case ADAPTER_TYPE_MONTH: {
                    ViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new ViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_count_item, parent,
                                false);
                        mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.day);
                        mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.count);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (ViewHolder) convertView.getTag();
                    }

                    // A day label is the fragment's month text, then the formatted day from
                    // getDayFormatList, then the day character.
                    String month = mFragment.getMonthText();
                    if (mSalesDataMonth != null && position < mSalesDataMonth.getSalesRecordCountList().length && position < mSalesDataMonth.getDayList().length) {
                        mHolder.itemContentFirst.setText(month + mSalesDataMonth.getDayFormatList()[position] + "日");
                        mHolder.itemContentSecond.setText(mSalesDataMonth.getSalesRecordCountList()[position]);
                    }
                    break;
                }
                case ADAPTER_TYPE_DAY: {
                    ViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new ViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_detail_item, parent,
                                false);
                        mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.product);
                        mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.model);
                        mHolder.itemContenttThird = (TextView) convertView.findViewById(R.id.time);
                        mHolder.contentView = convertView.findViewById(R.id.sales_list_content);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (ViewHolder) convertView.getTag();
                    }
                    // Day rows show series name, model name and creation time of one record taken
                    // from the list in order.
                    if (mSalesDataDay != null && position < mSalesDataDay.size()) {
                        final SalesRecordInfo record = mSalesDataDay.get(position);
                        mHolder.itemContentFirst.setText(record.getSeriesName());
                        mHolder.itemContentSecond.setText(record.getModelName());
                        mHolder.itemContenttThird.setText(record.getCreateTime());

                        // Rows whose phone matches the signed-in account (Util.mAccount) get the
                        // bottom bar color as background. Rows that do not match have their
                        // background cleared.
                        if (record.getPhone() != null && Util.mAccount != null && record.getPhone().equals(Util.mAccount)) {
                            convertView.setBackground(mContext.getDrawable(R.color.bottom_bar_bg));
                        } else {
                            // Clearing is needed because convertView may be a recycled row that
                            // was highlighted for an earlier record.
                            convertView.setBackground(null);
                        }
                        // A new listener is set on every bind. On a recycled view it replaces the
                        // one for the previous record, and it captures the final record so a tap
                        // always opens the row's current record.
                        mHolder.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString(KEY_PRODUCT_NAME, record.getSeriesName());
                                bundle.putString(KEY_MODEL, record.getModelName());
                                bundle.putString(KEY_IMEI, record.getIMEI());
                                bundle.putString(KEY_SN, record.getSN());
                                // The shop name is looked up in Util.mShopIdNameMap by store id
                                // when the row is tapped, not when it is bound.
                                bundle.putString(KEY_SHOP, Util.mShopIdNameMap.get(record.getStoreId()));
                                bundle.putString(KEY_UPLOADER, record.getUploaderName());
                                bundle.putString(KEY_UPLOAD_TIME, record.getCreateDate());

                                Intent intent = new Intent(mContext, SalesDetailActivity.class);
                                intent.putExtra("detail_data", bundle);
                                // Launching goes through the fragment, so the result comes back to
                                // it. The current filter bundle travels with the record as the
                                // "filter" extra. With no fragment, a tap does nothing.
                                if (mFragment != null) {
                                    Bundle filterBundle = mFragment.getCurrentFilterBundle();
                                    intent.putExtra("filter", filterBundle);
                                    mFragment.startActivityForResult(intent, DETAIL_ACTIVITY_RESULT_CODE);
                                }
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (mDisplayType.equals(DISPLAY_TYPE_PRODUCT)) {
            switch (mType) {
                case ADAPTER_TYPE_YEAR:
                case ADAPTER_TYPE_MONTH: {
                    ViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new ViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_product_count, parent,
                                false);
                        mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.product);
                        mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.count);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (ViewHolder) convertView.getTag();
                    }

                    // Both arrays are bounded before indexing. The row shows the product name and
                    // its count string as given.
                    if (mSalesDataProduct != null && position < mSalesDataProduct.getSalesRecordCountList().length && position < mSalesDataProduct.getProductList().length) {
                        mHolder.itemContentFirst.setText(mSalesDataProduct.getProductList()[position]);
                        mHolder.itemContentSecond.setText(mSalesDataProduct.getSalesRecordCountList()[position]);
                    }
                    break;
                }
                // Records at the day level render the same as in time display, including the
                // account highlight and the tap that opens the detail screen.
                case ADAPTER_TYPE_DAY: {
                    ViewHolder mHolder;
                    if (convertView == null) {
                        mHolder = new ViewHolder();
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_detail_item, parent,
                                false);
                        mHolder.itemContentFirst = (TextView) convertView.findViewById(R.id.product);
                        mHolder.itemContentSecond = (TextView) convertView.findViewById(R.id.model);
                        mHolder.itemContenttThird = (TextView) convertView.findViewById(R.id.time);
                        mHolder.contentView = convertView.findViewById(R.id.sales_list_content);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (ViewHolder) convertView.getTag();
                    }
                    if (mSalesDataDay != null && position < mSalesDataDay.size()) {
                        final SalesRecordInfo record = mSalesDataDay.get(position);
                        mHolder.itemContentFirst.setText(record.getSeriesName());
                        mHolder.itemContentSecond.setText(record.getModelName());
                        mHolder.itemContenttThird.setText(record.getCreateTime());

                        // Same highlight rule as in time display; the background is cleared on the
                        // else path for recycled rows.
                        if (record.getPhone() != null && Util.mAccount != null && record.getPhone().equals(Util.mAccount)) {
                            convertView.setBackground(mContext.getDrawable(R.color.bottom_bar_bg));
                        } else {
                            convertView.setBackground(null);
                        }
                        mHolder.contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString(KEY_PRODUCT_NAME, record.getSeriesName());
                                bundle.putString(KEY_MODEL, record.getModelName());
                                bundle.putString(KEY_IMEI, record.getIMEI());
                                bundle.putString(KEY_SN, record.getSN());
                                bundle.putString(KEY_SHOP, Util.mShopIdNameMap.get(record.getStoreId()));
                                bundle.putString(KEY_UPLOADER, record.getUploaderName());
                                bundle.putString(KEY_UPLOAD_TIME, record.getCreateDate());
                                Intent intent = new Intent(mContext, SalesDetailActivity.class);
                                intent.putExtra("detail_data", bundle);
                                if (mFragment != null) {
                                    Bundle filterBundle = mFragment.getCurrentFilterBundle();
                                    intent.putExtra("filter", filterBundle);
                                    mFragment.startActivityForResult(intent, DETAIL_ACTIVITY_RESULT_CODE);
                                }
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // convertView is the inflated or recycled row. Its text is left unset when the data checks
        // above fail.
        return convertView;
    }

    /**
     * Sets only the data and the level. Unlike the other setters, it leaves mDisplayType
     * unchanged.
     */
    public void setSalesData(ArrayList<String[]> salesData, int type) {
        mSalesData = salesData;
        mType = type;
    }

    /**
     * None of the setters call notifyDataSetChanged, so the list picks up new data only when it
     * next asks the adapter.
     */
    public void setSalesDataYear(SalesRecordByYearList results, int type, String displayType) {
        mSalesDataYear = results;
        mType = type;
        mDisplayType = displayType;
    }

    public void setSalesDataMonth(SalesRecordByMonthList results, int type, String displayType) {
        mSalesDataMonth = results;
        mType = type;
        mDisplayType = displayType;
    }

    public void setSalesDataDay(List<SalesRecordInfo> results, int type, String displayType) {
        mSalesDataDay = results;
        mType = type;
        mDisplayType = displayType;
    }

    public void setSalesDataProduct(SalesRecordByProductList results, int type, String displayType) {
        mSalesDataProduct = results;
        mType = type;
        mDisplayType = displayType;
    }

    /**
     * Returns the sum of sales counts rather than the number of rows, except at the day level,
     * where each record counts once. For example, a year count list of "3", "" and "5" gives 8.
     */
    public int getSalesTotalCount() {
        int count = 0;
        if (mDisplayType.equals(DISPLAY_TYPE_PRODUCT) && mType != ADAPTER_TYPE_DAY ) {
            count = computeCountProduct();
        } else {
            switch (mType) {
                case ADAPTER_TYPE_YEAR:
                    count = computeCountYear();
                    break;
                case ADAPTER_TYPE_MONTH:
                    count = computeCountMonth();
                    break;
                case ADAPTER_TYPE_DAY:
                    if (mSalesDataDay != null) {
                        count = mSalesDataDay.size();
                    }
                    break;
                default:
                    break;
            }
        }
        return count;
    }

    /**
     * Sums element 1 of every array in mSalesData. Unlike the three methods below, it has no
     * empty-string guard, so an empty or non-numeric element makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int computeCountYearMonth() {
        int count = 0;
        if (mSalesData.size() > 0) {
            for (int i = 0; i < mSalesData.size(); i++) {
                String[] item = mSalesData.get(i);
                count = count + Integer.parseInt(item[1]);
            }
        }
        return count;
    }

    /**
     * Adds up the month's per-day count strings, treating null or empty entries as 0 through
     * TextUtils.isEmpty. For example, "2", "" and "4" give 6. Non-numeric text still throws from
     * Integer.parseInt.
     */
    public int computeCountMonth(){
        int count = 0;
        if(mSalesDataMonth!=null&&mSalesDataMonth.getSalesRecordCountList()!=null&&mSalesDataMonth.getSalesRecordCountList().length>0){
            for(int i=0; i<mSalesDataMonth.getSalesRecordCountList().length; i++){
                int c=TextUtils.isEmpty(mSalesDataMonth.getSalesRecordCountList()[i])?0:Integer.parseInt(mSalesDataMonth.getSalesRecordCountList()[i]);
                count=count+c;
            }
        }
        return count;
    }

    /**
     * Same summing rule over the year's per-month counts. For example, twelve entries of "10" give
     * 120. A null result or an empty array gives 0.
     */
    public int computeCountYear(){
        int count=0;
        if(mSalesDataYear!=null&&mSalesDataYear.getSalesRecordCountList()!=null&&mSalesDataYear.getSalesRecordCountList().length>0){
            for(int i=0; i<mSalesDataYear.getSalesRecordCountList().length; i++){
                int c=TextUtils.isEmpty(mSalesDataYear.getSalesRecordCountList()[i])?0:Integer.parseInt(mSalesDataYear.getSalesRecordCountList()[i]);
                count=count+c;
            }
        }
        return count;
    }

    /**
     * Same summing rule over per-product counts. For example, "7" and "1" give 8. It is used by
     * getSalesTotalCount only when the product display is above the day level.
     */
    public int computeCountProduct(){
        int count=0;
        if(mSalesDataProduct!=null&&mSalesDataProduct.getSalesRecordCountList()!=null&&mSalesDataProduct.getSalesRecordCountList().length>0){
            for(int i=0; i<mSalesDataProduct.getSalesRecordCountList().length; i++){
                int c=TextUtils.isEmpty(mSalesDataProduct.getSalesRecordCountList()[i])?0:Integer.parseInt(mSalesDataProduct.getSalesRecordCountList()[i]);
                count=count+c;
            }
        }
        return count;
    }

    /**
     * Holds the views found once per inflated row. Which fields are set depends on the layout: the
     * year layout fills the first three, the month and product-count layouts the first two, and
     * the detail layout all three plus contentView, the tap target.
     */
    public static class ViewHolder {
        TextView itemContentFirst;
        TextView itemContentSecond;
        TextView itemContenttThird;
        View contentView;
    }

}
