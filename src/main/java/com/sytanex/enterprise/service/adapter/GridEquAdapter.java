/*
 * Shows multi-choice options in a grid, each cell a checkbox and a label. When checkable, tapping
 * a cell flips its checkbox, stores the new state on that option, and sends every checked label,
 * comma-joined, to the change listener. When not checkable, the checkbox is disabled and only
 * shows each option's stored check flag. The option list is shared by reference with the caller,
 * and getAllData returns that same list.
 */
package com.sytanex.enterprise.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.EquItemEntity;
import com.sytanex.enterprise.service.listener.OnFormItemChangeListener;
import com.sytanex.enterprise.service.views.MyCheckBox;

import java.util.List;

public class GridEquAdapter extends BaseAdapter {

    private final List<EquItemEntity> mList;
    private final Context mContext;
    private OnFormItemChangeListener listener;
    /**
     * Fixed when the adapter is built: true for the two-argument constructor, or as passed to the
     * three-argument one.
     */
    private boolean checkable;

    public GridEquAdapter(Context context, List<EquItemEntity> list) {
        this.mList = list;
        this.mContext = context;
        this.checkable=true;
    }

    public GridEquAdapter(Context context, List<EquItemEntity> list,boolean checkable) {
        this.mList = list;
        this.mContext = context;
        this.checkable=checkable;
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
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.grid_item_equ, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            viewHolder.text = convertView.findViewById(R.id.text);
            viewHolder.rlyWrapper = convertView.findViewById(R.id.rly_wrapper);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(checkable) {
            final ViewHolder holder = viewHolder;
            // The click handler is set again on every bind, so a recycled cell acts on the item it
            // now shows.
            viewHolder.rlyWrapper.setOnClickListener(v -> {
                // The checkbox is flipped first and then its new state is copied to the item, so
                // the item follows what is on screen.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                mList.get(position).setCheck(holder.checkBox.isChecked());
                if (listener != null) {
                    // Collects checked labels in list order: A and C checked out of A, B, C gives
                    // "A,C", and nothing checked gives "".
                    StringBuilder sb = new StringBuilder();
                    for (EquItemEntity entity : mList) {
                        if (entity.getCheck()) {
                            if (sb.length() != 0) {
                                sb.append(",");
                            }
                            sb.append(entity.getLabel());
                        }
                    }
                    listener.onChange(sb.toString());
                }
            });
            // Set on every bind from the item's stored flag, so a recycled cell shows this item's
            // state.
            viewHolder.checkBox.setChecked(mList.get(position).getCheck());
        }
        else {
            // In this branch no click handler is set, so the cell only shows the stored check.
            viewHolder.checkBox.setEnabled(false);
            viewHolder.checkBox.setChecked(mList.get(position).getCheck());
        }
        viewHolder.text.setText(mList.get(position).getLabel());

        return convertView;
    }

    static class ViewHolder {
        TextView text;
        MyCheckBox checkBox;
        RelativeLayout rlyWrapper;
    }

    /**
     * The listener is read at tap time, so setting it after binding still takes effect.
     */
    public void setOnChangeListener(OnFormItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, whose check flags reflect the user's taps.
     */
    public List<EquItemEntity> getAllData() {
        return mList;
    }
}
