/*
 * Gives a ListView one item_house_param_text row per string, reusing recycled rows.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanex.enterprise.service.R;

import java.util.List;

/**
 * ListView rows of text, one per string. The list is held by reference.
 */
public class HouseParamAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;

    public HouseParamAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the ListView has no recycled view to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_param_text, parent, false);
        }
        // Looked up on every call, since the row keeps no holder tag.
        TextView tvParam = convertView.findViewById(R.id.tv_param);
        tvParam.setText(mList.get(position));
        return convertView;
    }
}
