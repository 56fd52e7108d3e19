/*
 * Shows options in a grid where at most one can be checked. Each tap clears every option's check,
 * then sets the tapped option to the opposite of its displayed state. It then reports that
 * option's label, or "" if it was unchecked, and refreshes the grid. The tap handler is attached
 * once when a cell is inflated and finds its item through the holder's position, which getView
 * updates on every bind. The option list is the caller's own.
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

public class GridSingleEquAdapter extends BaseAdapter {

    private final List<EquItemEntity> mList;
    private final Context mContext;
    private OnFormItemChangeListener listener;
    /**
     * With false, the checkbox is disabled and no tap handler is attached.
     */
    private boolean checkable;

    public GridSingleEquAdapter(Context context, List<EquItemEntity> list) {
        this.mList = list;
        this.mContext = context;
        this.checkable=true;
    }

    public GridSingleEquAdapter(Context context, List<EquItemEntity> list,boolean checkable) {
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
            // The handler is attached only at inflation, so it cannot capture position; it reads
            // holder.position at tap time instead.
            if(checkable) {
                final ViewHolder holder = viewHolder;
                viewHolder.rlyWrapper.setOnClickListener(v -> {
                    // The checkbox's state was synced from the item's flag at the last bind, so it
                    // stands for the item's stored state.
                    boolean originCheck = holder.checkBox.isChecked();//获取之前的勾选状态
                    //先清除所有状态
                    for (EquItemEntity entity : mList) {
                        entity.setCheck(false);
                    }
                    //然后将反向赋值
                    mList.get(holder.position).setCheck(!originCheck);

                    if (listener != null) {
                        if (!mList.get(holder.position).getCheck()) {
                            listener.onChange("");
                        } else {
                            listener.onChange(mList.get(holder.position).getLabel());
                        }
                    }
                    // The refresh rebinds every cell so the option that was checked before visibly
                    // unchecks.
                    notifyDataSetChanged();
                });
            }
            else {
                // A disabled checkbox with no tap handler leaves this grid display-only.
                viewHolder.checkBox.setEnabled(false);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell's tap acts on the item it shows now.
        viewHolder.position = position;
        viewHolder.text.setText(mList.get(position).getLabel());
        // Synced from the stored flag on each bind, so recycled cells and the refresh after a tap
        // show the current choice.
        viewHolder.checkBox.setChecked(mList.get(position).getCheck());

        return convertView;
    }

    static class ViewHolder {
        TextView text;
        MyCheckBox checkBox;
        RelativeLayout rlyWrapper;
        /**
         * The list index of the item this cell shows, read by the tap handler.
         */
        int position;
    }

    public void setOnChangeListener(OnFormItemChangeListener listener) {
        this.listener = listener;
    }
}
