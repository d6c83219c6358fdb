/*
 * Keeps the caller's menu list as given, without a copy, and builds one grid cell per entry,
 * filling each cell's icon and label from that entry's picture and name.
 */
package com.teltario.cntermclient.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.cntermclient.R;

import java.util.List;

/**
 * The main menu grid: one cell per MenuEnum with its icon and name. getItem returns the MenuEnum
 * itself, which MainFragment's click handler dispatches on.
 */
public class MenuGridViewAdpter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<MenuEnum> mMenuList;

    public MenuGridViewAdpter(Context context, List<MenuEnum> menuList) {
        mInflater = LayoutInflater.from(context);
        mMenuList = menuList;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when offered; both icon and name are set again below for new
        // and reused cells alike, so no stale content shows.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.menu_grid_item, parent, false);
        MenuEnum menu = mMenuList.get(position);
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(menu.getPicture());
        ((TextView) view.findViewById(R.id.menu_name)).setText(menu.getName());
        return view;
    }
}
