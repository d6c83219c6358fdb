/*
 * Builds list rows that wrap a caller-supplied item layout and a shared menu layout inside a
 * swipeable AsusListItem, and keeps each row's checkbox in step with the list's checked state and
 * the adapter's select mode. getView inflates the frame layout, nests the caller's layout in its
 * item container, wraps the result together with the menu layout, and tags a ViewHolder onto the
 * new row so recycled rows can reuse it. Button widths are applied only when a ViewHolder is
 * built, so the width setters affect rows inflated after the call, not rows already on screen.
 */
package com.teltario.cncommonres.AsusListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.cncommonres.R;

public class AsusListAdapter extends BaseAdapter {

    private Context context;
    private boolean mSelectMode;
    private ListView listView;
    private int layoutResource;
    /**
     * Both widths start from the same dimension resource, in pixels, truncated from the float
     * dimension.
     */
    private int delWidth;
    private int stickWidth;

    public AsusListAdapter(Context context, AsusListView listView, int layoutResource) {
        super();
        this.context = context;
        this.listView = listView;
        this.layoutResource = layoutResource;
        mSelectMode = false;
        delWidth = (int) this.context.getResources().getDimension(R.dimen.cnasusres_listview_button_width);
        stickWidth = (int) this.context.getResources().getDimension(R.dimen.cnasusres_listview_button_width);
    }

    public void setDelButtonWidth(int width) {
        this.delWidth = width;
    }

    public void setStickButtonWidth(int width) {
        this.stickWidth = width;
    }

    /**
     * Inner rather than static because it reads the adapter's stickWidth and delWidth at
     * construction; the id lookups search the whole row, so these views may sit in either the item
     * layout or the menu layout.
     */
    public class ViewHolder {
        CheckBox checkBox;
        TextView topButton;
        TextView delButton;

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public TextView getTopButton() {
            return topButton;
        }

        public TextView getDelButton() {
            return delButton;
        }

        public ViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            topButton = (TextView) convertView.findViewById(R.id.tv_stick);
            ViewGroup.LayoutParams lp = topButton.getLayoutParams();
            lp.width = stickWidth;
            topButton.setLayoutParams(lp);

            delButton = (TextView) convertView.findViewById(R.id.tv_del);
            lp = delButton.getLayoutParams();
            lp.width = delWidth;
            delButton.setLayoutParams(lp);

            // The tag is the only link back to the holder, so getView depends on it for every
            // recycled row.
            convertView.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.cnasusres_listview_item, parent, false);
            View itemContentView = LayoutInflater.from(context).inflate(layoutResource, null);
            RelativeLayout itemView = (RelativeLayout) convertView.findViewById(R.id.itemview);
            itemView.addView(itemContentView);
            View menuView = LayoutInflater.from(context).inflate(R.layout.cnasusres_listview_menuitem, null);
            // The row handed back to the list is the AsusListItem wrapper, not the inflated frame,
            // so the holder's tag lives on the wrapper.
            convertView = new AsusListItem(convertView, menuView);
            holder = new ViewHolder(convertView);
        }

        holder = (ViewHolder) convertView.getTag();

        // ListView checked positions count header rows, so the header count is added: with two
        // headers, adapter position 0 is list position 2.
        if (listView.isItemChecked(listView.getHeaderViewsCount() + position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Outside select mode the checkbox is GONE, so it takes no space in the row.
        if (mSelectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setSelectMode(boolean mode) {
        mSelectMode = mode;
    }

    public boolean getSelectMode() {
        return mSelectMode;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
