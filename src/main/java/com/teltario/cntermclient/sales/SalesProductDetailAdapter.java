/*
 * Backs an expandable list of product sales rows. Each row shows a name, a sales count and that
 * count's share of mTotal as a percentage, and can expand into a nested list of models. Tapping a
 * collapsed row records its id in displayMap and asks OnModelClickedListener for models. The
 * models arrive through showModel, which caches them in mProductSalesMap by product id and expands
 * the row. getView re-expands any row whose id is in both maps, so expansion survives view
 * recycling. setProductList clears both maps.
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
import com.teltario.cntermclient.webservice.dataclass.ProductSales;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SalesProductDetailAdapter extends BaseAdapter {

  /** Constant used in debug log. */
  public static final String LOG_TAG = "CNTerm.SalesProductDetailAdapter";
  public ArrayList<ProductSales> mProductList = new ArrayList<ProductSales>();
  public Context mContext;
  public SalesProductDetailActivity mActivity;
  public OnModelClickedListener mListener;
  /**
   * Ids of products the user has expanded. Only the presence of a key matters; the stored value is
   * always true.
   */
  private Map<String, Boolean> displayMap = new HashMap<String, Boolean>();
  /**
   * Model lists per product id, filled only by showModel and kept when a row collapses.
   */
  Map<String, ArrayList<ProductSales>> mProductSalesMap = new HashMap<String, ArrayList<ProductSales>>();
  /**
   * Static, so every instance and the nested ModelDetailListAdapter share the total from the most
   * recent setProductList call.
   */
  public static int mTotal = 0;

  public interface OnModelClickedListener {
    public void onModelClicked(ChildListView childlist, View dividerView, String listid);
  }

  public SalesProductDetailAdapter(Context context, SalesProductDetailActivity acitivity,
          OnModelClickedListener listener) {
    mContext = context;
    mActivity = acitivity;
    mListener = listener;
  }

  /**
   * list must be non-null because its size is logged. Clearing both maps collapses every row and
   * drops cached models for the new data set.
   */
  public void setProductList(ArrayList<ProductSales> list, int total) {
    mProductList = list;
    mTotal = total;
    displayMap.clear();
    mProductSalesMap.clear();
    Log.d(LOG_TAG, "setProductList list.size = " + list.size());
  }

  @Override
  public int getCount() {
    return mProductList != null ? mProductList.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return mProductList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so the list cannot rely on stable ids.
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    final ChildListView modelList;
    final ImageView imageView;
    final View divider;
    ViewHolder mHolder;
    if (convertView == null) {
      mHolder = new ViewHolder();
      convertView = LayoutInflater.from(parent.getContext()).inflate(
              R.layout.sales_popup_detail_list_item, parent, false);
      mHolder.productModelText = (TextView) convertView.findViewById(R.id.product_model);
      mHolder.salesCountText = (TextView) convertView.findViewById(R.id.sales);
      mHolder.percentText = (TextView) convertView.findViewById(R.id.percent);
      mHolder.detailImage = (ImageView) convertView.findViewById(R.id.detail_image);
      mHolder.modelList = (ChildListView) convertView.findViewById(R.id.model_detail_list);
      mHolder.colorView = convertView.findViewById(R.id.color_view);
      mHolder.subListDivider = convertView.findViewById(R.id.sublist_divider);
      convertView.setTag(mHolder);
    } else {
      mHolder = (ViewHolder) convertView.getTag();
    }

    if (position < mProductList.size()) {
      String productName = mProductList.get(position).name;
      mHolder.productModelText.setText(productName);
      mHolder.salesCountText.setText(mProductList.get(position).sales);
      mHolder.percentText.setText(getDecimalFLoat(mProductList.get(position).sales, mTotal));

      modelList = mHolder.modelList;
      // Tags the nested list with the product id so showModel can tell whether a recycled row
      // still shows that product.
      modelList.setTag(mProductList.get(position).id);
      imageView = mHolder.detailImage;
      divider = mHolder.subListDivider;

      // Resets to collapsed first, since a recycled convertView may still show another product's
      // expanded list.
      modelList.setVisibility(View.GONE);
      imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_arrow));
      divider.setVisibility(View.GONE);
      // Expands only when the row was tapped and its models are cached. A tapped row still waiting
      // for data is redrawn collapsed.
      if (displayMap.get(mProductList.get(position).id) != null
              && mProductSalesMap.get(mProductList.get(position).id) != null) {
        ModelDetailListAdapter subAdapter = new ModelDetailListAdapter();
        modelList.setAdapter(subAdapter);
        subAdapter.setModelList(mProductSalesMap.get(mProductList.get(position).id));
        subAdapter.notifyDataSetChanged();
        modelList.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_arrow));
        divider.setVisibility(View.VISIBLE);
      }

      convertView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The expand branch only flips the arrow here. The nested list becomes visible once
          // showModel delivers the models.
          if (modelList.getVisibility() == View.GONE) {
            if (mListener != null) {
              displayMap.put(mProductList.get(position).id, true);
              mListener.onModelClicked(modelList, divider, mProductList.get(position).id);
            }
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.up_arrow));
          } else {
            // Collapsing forgets the expansion but keeps the cached model list in
            // mProductSalesMap.
            displayMap.remove(mProductList.get(position).id);
            modelList.setVisibility(View.GONE);
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_arrow));
            divider.setVisibility(View.GONE);
          }
        }
      });

      if (mActivity != null) {
        // The colour marker for each position is decided by the activity.
        mActivity.setColorView(position, mHolder.colorView);
      }
    }

    return convertView;
  }

  public static class ViewHolder {
    TextView productModelText;
    TextView salesCountText;
    TextView percentText;
    ImageView detailImage;
    ChildListView modelList;
    View colorView;
    View subListDivider;
  }

  /**
   * Static nested adapter. Its percentages use the outer static mTotal, so model shares are out of
   * the same total as product shares.
   */
  public static class ModelDetailListAdapter extends BaseAdapter {
    public ArrayList<ProductSales> mModelList = new ArrayList<ProductSales>();

    public void setModelList(ArrayList<ProductSales> list) {
      mModelList = list;
      if (list != null)
        Log.d(LOG_TAG, "setModelList list.size = " + list.size());
    }

    @Override
    public int getCount() {
      return mModelList != null ? mModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
      SubViewHolder mHolder;

      if (convertView == null) {
        mHolder = new SubViewHolder();

        convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sales_popup_sub_list_item, parent, false);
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
        mHolder.percentText.setText(getDecimalFLoat(mModelList.get(position).sales, mTotal));

        // Clears any click handler a recycled view might carry, so model rows have no tap action
        // of their own.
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
   * s must parse as a number, or parseFloat throws. The division is done in float, so a total of 0
   * yields a non-finite value instead of an exception. Example: s "25" and total 200 give
   * 25/200*100 = 12.5, formatted "12.50%". s "1" and total 3 give "33.33%", with always two
   * decimals and at least one integer digit.
   */
  public static String getDecimalFLoat(String s, int total) {
    Float d = Float.parseFloat(s) / total * 100;
    DecimalFormat df = new DecimalFormat("######0.00");
    String dou = df.format(d);
    String res = dou + "%";
    return res;
  }

  public void showModel(ChildListView childListView, View dividerView, String productId,
          ArrayList<ProductSales> modelList) {
    // Cached before the tag check, so the models are available even if the row has since been
    // recycled.
    mProductSalesMap.put(productId, modelList);
    // If the row view now shows another product, let getView expand the right row from the cache.
    if (!Objects.equals(productId, childListView.getTag())) {
      notifyDataSetChanged();
      return;
    }
    // Builds a fresh sub-adapter on each delivery, so no model list is shared between rows.
    ModelDetailListAdapter subAdapter = new ModelDetailListAdapter();
    childListView.setAdapter(subAdapter);
    subAdapter.setModelList(modelList);
    subAdapter.notifyDataSetChanged();
    childListView.setVisibility(View.VISIBLE);
    dividerView.setVisibility(View.VISIBLE);
  }
}
