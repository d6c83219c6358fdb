/*
 * Shows regional sales figures in one list whose rows take one of four layouts, chosen by
 * mModelType. The three set methods pick that mode and the list behind it, and getCount, getItem
 * and getView all branch on the same mode, plus isSupervisorSalesInfo when the mode is 2. Taps on
 * rows go to the listener given to the constructor. A product row expands in two steps: a tap
 * marks it in displayMap and calls onModelClicked, and showModel then takes that product's child
 * models, caches them in mProductSalesMap and shows them in a nested list driven by
 * ModelDetailListAdapter. Percentages are sales over the static mTotal, and the static mManagerId,
 * saved when a district row is tapped, later tells manager rows from promoter rows.
 */
package com.teltario.cntermclient.sales;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.ChildListView;
import com.teltario.cntermclient.webservice.dataclass.DistrictSales;
import com.teltario.cntermclient.webservice.dataclass.ProductSales;
import com.teltario.cntermclient.webservice.dataclass.SupervisorSales;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Each set method stores the caller's list reference and none of them calls notifyDataSetChanged,
 * so the caller has to refresh the list after changing the data.
 */
public class RegionalSalesInformationAdapter extends BaseAdapter {
    public static final String LOG_TAG = "CNTerm.SalesProductDetailAdapter";

    /**
     * One holder type serves all four layouts, and only the fields found in the inflated layout
     * are filled in. Mode 1 fills the first group of fields, and modes 0, 2 and 3 fill the second.
     */
    public static class ViewHolder {
        TextView productModelText;
        TextView salesCountText;
        TextView percentText;
        ImageView detailImage;
        ChildListView modelList;
        View colorView;
        View subListDivider;

        /**
         * In the supervisor rows of mode 2 and in mode 3, salesCount holds the seller name or
         * level, and uploadTime holds the sales count.
         */
        TextView type;
        TextView salesCount;
        TextView uploadTime;
    }

    /**
     * Drives the nested list under an expanded product row. Each row shows a model's name, its
     * sales and its share of the outer adapter's static mTotal.
     */
    public static class ModelDetailListAdapter extends BaseAdapter {
        public ArrayList<ProductSales> mModelList = new ArrayList<>();

        /**
         * Keeps the given reference without notifying. In this file every caller follows it with
         * notifyDataSetChanged, and a null list shows as empty.
         */
        public void setModelList(ArrayList<ProductSales> list) {
            mModelList = list;
            if (list!= null) {
                Log.d(LOG_TAG, "setModelList list.size = " + list.size());
            }
        }

        @Override
        public int getCount() {
            return mModelList != null ? mModelList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Has no null or range guard, so position must be below getCount.
            return mModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse. The holder travels in
            // the view's tag, so a recycled row skips the findViewById calls.
            SubViewHolder mHolder;
            if (convertView == null) {
                mHolder = new SubViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_popup_sub_list_item, parent, false);
                mHolder.modelText = (TextView) convertView.findViewById(R.id.model);
                mHolder.salesCountText = (TextView) convertView.findViewById(R.id.sales);
                mHolder.percentText = (TextView) convertView.findViewById(R.id.percent);
                convertView.setTag(mHolder);
            } else {
                mHolder = (SubViewHolder) convertView.getTag();
            }
            if (position < mModelList.size()) {
                String modelName = mModelList.get(position).name;
                mHolder.modelText.setText(modelName);
                mHolder.salesCountText.setText(mModelList.get(position).sales);
                // With sales "25" and mTotal 200, the percent column reads 25/200*100, which is
                // "12.50%".
                mHolder.percentText.setText(getDecimalFLoat(mModelList.get(position).sales, mTotal));
                // Sub rows get no click handler of their own.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        public class SubViewHolder {
            TextView modelText;
            TextView salesCountText;
            TextView percentText;
        }
    }

    /**
     * Read only in mode 1, where it decides whether a tap on a product's sales figure is reported.
     */
    private boolean modelSalesClickable = false;
    /**
     * Stays at -1 until a set method runs. That matches no branch, so getCount returns 0.
     */
    private int mModelType = -1;
    /**
     * Static, so the last setProductList call sets the total for every instance and for the nested
     * adapter, whose percentages read the same field.
     */
    private static int mTotal;
    private ArrayList<ProductSales> mProductList = new ArrayList<>();
    /**
     * Holds the product ids whose sub list should be expanded. Only the presence of a key matters,
     * because the value put in is always true.
     */
    private Map<String, Boolean> displayMap = new HashMap<>();
    /**
     * Static and set only when a district row in mode 2 is tapped. Supervisor rows compare it with
     * their seller id to choose between the manager and promoter callbacks.
     */
    private static String mManagerId;
    
    /**
     * Caches child model lists by product id. showModel fills it and setProductList empties it.
     */
    private Map<String, ArrayList<ProductSales>> mProductSalesMap = new HashMap<>();
    private ArrayList<DistrictSales> mDistrictSalesList = new ArrayList<>();

    /**
     * Only matters in mode 2, where it picks the supervisor list over the district list.
     * setSupervisorSalesList sets it and the other two set methods clear it.
     */
    boolean isSupervisorSalesInfo = false;
    ArrayList<SupervisorSales> mSupervisorSalesList = new ArrayList<>();

    /**
     * Swaps in new products and a new total. It drops the expansion state and cached children
     * because their ids belonged to the old list. list must be non-null, because its size is
     * logged.
     */
    public void setProductList(ArrayList<ProductSales> list, int total, int modelType, boolean clickable) {
        mProductList = list;
        mModelType = modelType;
        modelSalesClickable = clickable;
        mTotal = total;
        displayMap.clear();
        mProductSalesMap.clear();
        isSupervisorSalesInfo = false;
        Log.d(LOG_TAG, "setProductList list.size = " + list.size());
    }

    /**
     * Leaves the product list, the total and both product maps as they were.
     */
    public void setDistrictSalesList(ArrayList<DistrictSales> list, int modelType) {
        isSupervisorSalesInfo = false;
        mDistrictSalesList = list;
        mModelType = modelType;
        Log.d(LOG_TAG, "setProductList list.size = " + list.size());
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<DistrictSales> getDistrictSalesList() {
        return mDistrictSalesList;
    }

    public ArrayList<SupervisorSales> getSupervisorSalesList() {
        return mSupervisorSalesList;
    }

    /**
     * Leaves mDistrictSalesList in place, so clearing the flag again brings the district rows
     * back.
     */
    public void setSupervisorSalesList(ArrayList<SupervisorSales> supervisorSalesList, int modelType) {
        isSupervisorSalesInfo = true;
        mSupervisorSalesList = supervisorSalesList;
        mModelType = modelType;
    }

    /**
     * Mode 0 and mode 3 count district entries and mode 1 counts products. Mode 2 counts
     * supervisor or district entries according to isSupervisorSalesInfo, and any other mode counts
     * nothing.
     */
    @Override
    public int getCount() {
        if (mModelType == 0) {
            return mDistrictSalesList.size();
        }
        if (mModelType == 1) {
            return mProductList.size();
        }
        if (mModelType == 2) {
            return isSupervisorSalesInfo ? mSupervisorSalesList.size() : mDistrictSalesList.size();
        }
        if (mModelType == 3) {
            return mDistrictSalesList.size();
        }
        return 0;
    }

    /**
     * Uses the same mode-to-list mapping as getCount, and returns null for an unknown mode.
     */
    @Override
    public Object getItem(int position) {
        if (mModelType == 0) {
            return mDistrictSalesList.get(position);
        }
        if (mModelType == 1) {
            return mProductList.get(position);
        }
        if (mModelType == 2) {
            return isSupervisorSalesInfo ? mSupervisorSalesList.get(position) : mDistrictSalesList.get(position);
        }
        if (mModelType == 3) {
            return mDistrictSalesList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each mode inflates its own layout for a fresh view and reuses the holder otherwise. It binds
     * only when position is inside its list. Wherever a sales string is parsed, Integer.parseInt
     * throws on text that is not an integer. A zero count gets the plain edit-text color and no
     * listener, and any other count turns blue and reports a sales-detail tap.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (mModelType == 0) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_item_dimen_2lines_without_detail, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Skips binding if the list shrank under a position the list view still asks for.
            if (position < mDistrictSalesList.size()) {
                String district = mDistrictSalesList.get(position).name;
                // Names longer than 10 characters are wrapped onto a second line
                if (district.length() > 10) {
                    // A 12-character name "ABCDEFGHIJKL" becomes "ABCDEFGHIJ" and "KL" on two
                    // lines. A name of 10 characters or fewer is left alone.
                    district = district.substring(0, 10) + "\n" + district.substring(10, district.length());
                }
                mHolder.type.setText(district);
                mHolder.salesCount.setText(mDistrictSalesList.get(position).sales);
                // A new listener is made on every bind because it captures this call's position,
                // and a recycled view may now stand for another row.
                mHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onShopDetailClicked(mDistrictSalesList.get(position).id);
                    }
                });
                if (Integer.parseInt(mDistrictSalesList.get(position).sales) == 0) {
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(R.color.common_edit_text_color));
                    mHolder.salesCount.setOnClickListener(null);
                } else {
                    mHolder.salesCount.setTextColor(mContext.getResources().getColor(R.color.common_theme_color_blue));
                    mHolder.salesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes null as the third argument because district rows carry no
                            // supervisor.
                            mListener.onSalesDetailClicked(position, mDistrictSalesList.get(position).name, null);
                        }
                    });
                }
            }
        } else if (mModelType == 1) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_popup_detail_list_item, parent, false);
                mHolder.productModelText = (TextView) convertView.findViewById(R.id.product_model);
                mHolder.salesCountText = (TextView) convertView.findViewById(R.id.sales);
                mHolder.percentText = (TextView) convertView.findViewById(R.id.percent);
                mHolder.detailImage = (ImageView) convertView.findViewById(R.id.detail_image);
                mHolder.modelList = (ChildListView) convertView.findViewById(R.id.model_detail_list);
                mHolder.colorView = (View) convertView.findViewById(R.id.color_view);
                mHolder.subListDivider = (View) convertView.findViewById(R.id.sublist_divider);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (position < mProductList.size()) {
                final String productName = mProductList.get(position).name;
                mHolder.productModelText.setText(productName);
                final String sales = mProductList.get(position).sales;
                mHolder.salesCountText.setText(sales);
                // Only when sales taps are enabled do zero and non-zero counts set the color and
                // listener here.
                if (modelSalesClickable) {
                    if (Integer.parseInt(sales) == 0) {
                        mHolder.salesCountText.setTextColor(mContext.getResources().getColor(R.color.common_edit_text_color));
                        mHolder.salesCountText.setOnClickListener(null);
                    } else {
                        mHolder.salesCountText.setTextColor(mContext.getResources().getColor(R.color.common_theme_color_blue));
                        mHolder.salesCountText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onModelSalesClicked(productName, mProductList.get(position).id);
                            }
                        });
                    }
                }
                // The percent column uses the same static total as the nested model rows, so both
                // levels share one denominator.
                mHolder.percentText.setText(getDecimalFLoat(mProductList.get(position).sales,mTotal));
                final ChildListView modelList = mHolder.modelList;
                // Tags the nested list with this product's id so showModel can tell whether the
                // recycled view still shows the product it loaded children for.
                modelList.setTag(mProductList.get(position).id);
                final ImageView imageView = mHolder.detailImage;
                final View divider = mHolder.subListDivider;
                // Resets the row to collapsed first, since a recycled view may have been expanded
                // for another product.
                modelList.setVisibility(View.GONE);
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_arrow));
                divider.setVisibility(View.GONE);
                // Re-expands only when the product is both marked in displayMap and has cached
                // children. A product marked but not yet loaded stays collapsed until showModel
                // delivers its children.
                if (displayMap.get(mProductList.get(position).id) != null) {
                    if (mProductSalesMap.get(mProductList.get(position).id) != null) {
                        ModelDetailListAdapter subAdapter = new ModelDetailListAdapter();
                        modelList.setAdapter(subAdapter);
                        subAdapter.setModelList(mProductSalesMap.get(mProductList.get(position).id));
                        subAdapter.notifyDataSetChanged();
                        modelList.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_arrow));
                        divider.setVisibility(View.VISIBLE);

                    }
                }
                // Tapping a collapsed row marks it, asks the listener to load its children and
                // turns the arrow up, but the list only appears once showModel runs. Tapping an
                // expanded row unmarks it and hides the list and divider at once.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modelList.getVisibility() == View.GONE) {
                            // Without a listener nothing is recorded and only the arrow changes.
                            if (mListener != null) {
                                displayMap.put(mProductList.get(position).id, true);
                                mListener.onModelClicked(modelList, divider, mProductList.get(position).id);
                            }
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_arrow));
                        } else {
                            displayMap.remove(mProductList.get(position).id);
                            modelList.setVisibility(View.GONE);
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_arrow));
                            divider.setVisibility(View.GONE);
                        }
                    }
                });
                // Lets the activity color the row's stripe from its position. The step is skipped
                // when no activity was given.
                if (mActivity != null) {
                    mActivity.setColorView(position, mHolder.colorView);
                }
            }
        } else if (mModelType == 2) {
            if (isSupervisorSalesInfo) {
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_item_dimen_3lines_without_detail, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                if (position < mSupervisorSalesList.size()) {
                    // Here the middle column shows the seller name and the last column shows the
                    // sales count.
                    mHolder.salesCount.setText(mSupervisorSalesList.get(position).sellerName);
                    String shopName = mSupervisorSalesList.get(position).storeName;
                    mHolder.type.setText(shopName);
                    mHolder.uploadTime.setText(mSupervisorSalesList.get(position).sales);
                    mHolder.uploadTime.setVisibility(View.VISIBLE);
                    mHolder.type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onShopDetailClicked(mSupervisorSalesList.get(position).storeID);
                        }
                    });
                    mHolder.salesCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A seller whose id matches the last district row tapped in mode 2
                            // counts as that manager, and any other seller counts as a promoter.
                            if (mManagerId.equals(mSupervisorSalesList.get(position).sellerID)) {
                                mListener.onManagerDetailClicked(mSupervisorSalesList.get(position).sellerID);
                            } else {
                                mListener.onPromoterDetailClicked(mSupervisorSalesList.get(position).sellerID);
                            }
                        }
                    });
                    if (Integer.parseInt(mSupervisorSalesList.get(position).sales) == 0) {
                        mHolder.uploadTime.setTextColor(mContext.getResources().getColor(R.color.common_edit_text_color));
                        mHolder.uploadTime.setOnClickListener(null);
                    } else {
                        mHolder.uploadTime.setTextColor(mContext.getResources().getColor(R.color.common_theme_color_blue));
                        mHolder.uploadTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mManagerId.equals(mSupervisorSalesList.get(position).sellerID)) {
                                    // The third argument is "manager" for the manager's own row
                                    // and the seller name for everyone else.
                                    mListener.onSalesDetailClicked(position, mSupervisorSalesList.get(position).sellerName, "manager");
                                } else {
                                    mListener.onSalesDetailClicked(position, mSupervisorSalesList.get(position).sellerName, mSupervisorSalesList.get(position).sellerName);
                                }
                            }
                        });
                    }
                }
            } else {
                // District rows in mode 2 use the two-line layout with detail. A tap on the name
                // opens manager details.
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_item_dimen_2lines, parent, false);
                    mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                    mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }
                if (position < mDistrictSalesList.size()) {
                    mHolder.type.setText(mDistrictSalesList.get(position).name);
                    mHolder.salesCount.setText(mDistrictSalesList.get(position).sales);
                    mHolder.type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onManagerDetailClicked(mDistrictSalesList.get(position).id);
                        }
                    });
                    if (Integer.parseInt(mDistrictSalesList.get(position).sales) == 0) {
                        mHolder.salesCount.setTextColor(mContext.getResources().getColor(R.color.common_edit_text_color));
                        mHolder.salesCount.setOnClickListener(null);
                    } else {
                        mHolder.salesCount.setTextColor(mContext.getResources().getColor(R.color.common_theme_color_blue));
                        mHolder.salesCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onSalesDetailClicked(position, mDistrictSalesList.get(position).name, null);
                            }
                        });
                    }
                }
                // A tap on the whole row saves the manager id in the static field before
                // notifying. The supervisor rows shown next use that id to spot the manager's own
                // row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mManagerId = mDistrictSalesList.get(position).id;
                            mListener.onManagerItemClicked(mDistrictSalesList.get(position).id, mDistrictSalesList.get(position).name);
                        }
                    }
                });
            }
        } else if (mModelType == 3) {
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_item_dimen_3lines_without_detail, parent, false);
                mHolder.type = (TextView) convertView.findViewById(R.id.item_1);
                mHolder.salesCount = (TextView) convertView.findViewById(R.id.count);
                mHolder.uploadTime = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (position < mDistrictSalesList.size()) {
                mHolder.type.setText(mDistrictSalesList.get(position).name);
                // Mode 3 shows the entry's level in the middle column and the sales count in the
                // last one.
                mHolder.salesCount.setText(mDistrictSalesList.get(position).level);
                mHolder.uploadTime.setText(mDistrictSalesList.get(position).sales);
                mHolder.type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onPromoterDetailClicked(mDistrictSalesList.get(position).id);
                    }
                });
                // The level column always uses the plain color and has no click handler.
                mHolder.salesCount.setTextColor(mContext.getResources().getColor(R.color.common_edit_text_color));
                if (Integer.parseInt(mDistrictSalesList.get(position).sales) == 0) {
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(R.color.common_edit_text_color));
                    mHolder.uploadTime.setOnClickListener(null);
                } else {
                    mHolder.uploadTime.setTextColor(mContext.getResources().getColor(R.color.common_theme_color_blue));
                    mHolder.uploadTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onSalesDetailClicked(position, mDistrictSalesList.get(position).name, null);
                        }
                    });
                }
            }
        }
        // For any mode other than 0 to 3, convertView comes back untouched.
        return convertView;
    }

    /**
     * Supplies the colors and drawables used while binding rows.
     */
    public Context mContext;
    /**
     * May be null, in which case product rows get no color stripe.
     */
    public RegionalSalesInformationActivity mActivity;

    public RegionalSalesInformationAdapter(Context c, RegionalSalesInformationActivity activity,
                                           OnRegionalSalesInformationClickedListener listener) {
        super();
        mContext = c;
        mActivity = activity;
        mListener = listener;
    }
    /**
     * Divides the parsed sales by total as floats and scales to percent. With "3" and 8 that gives
     * 37.5, formatted as "37.50%". The pattern always prints two decimals and at least one integer
     * digit, without grouping separators.
     */
    public static String getDecimalFLoat(String s,int total){
        Float r;
        r = (Float.parseFloat(s) / total) * 100;
        DecimalFormat df = new DecimalFormat("######0.00");
        String r2 = df.format(r).toString();
        String result = r2 + "%";
        return result;
    }


    /**
     * Receives the child models loaded for a product. They are cached before the tag check, so
     * getView can still expand that product later while displayMap marks it.
     */
    public void showModel(final ChildListView modelList, final View divider,
                          String productId, final ArrayList<ProductSales> children) {
        mProductSalesMap.put(productId, children);
        // If the row view now shows another product, let getView expand the right row from the cache.
        if (!Objects.equals(productId, modelList.getTag())) {
            notifyDataSetChanged();
            return;
        }
        // A new sub-adapter is made for each delivery rather than reusing the nested list's
        // current one.
        ModelDetailListAdapter subAdapter = new ModelDetailListAdapter();
        modelList.setAdapter(subAdapter);
        subAdapter.setModelList(children);
        subAdapter.notifyDataSetChanged();
        modelList.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Receives every row tap. It is set only through the constructor.
     */
    public OnRegionalSalesInformationClickedListener mListener;

    public interface OnRegionalSalesInformationClickedListener {
        /**
         * Takes the nested list, the divider and the product id, which are the same values
         * showModel takes along with the children.
         */
        void onModelClicked(ChildListView modelList, View divider, String productId);

        void onModelSalesClicked(String productName, String productId);

        void onManagerItemClicked(String managerId, String managerName);

        void onManagerDetailClicked(String managerId);

        void onShopDetailClicked(String shopId);

        void onPromoterDetailClicked(String promoterId);

        /**
         * The supervisor argument is null for district rows, "manager" for the manager's own
         * supervisor row, and the seller name otherwise.
         */
        void onSalesDetailClicked(int position, String childName, String supervisor);
    }

}
