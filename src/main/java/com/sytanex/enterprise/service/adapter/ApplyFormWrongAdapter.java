/*
 * Builds a read-only form list from the same row layout and type dispatch as the editable form: 0
 * a single-choice grid, 1 a multi-choice grid, 2 a dropdown. The grids, their checkboxes and the
 * spinner are disabled, so the check marks come only from each option's stored state. On each
 * bind, every dropdown item's result is overwritten with its first option, and getAllData then
 * returns the results in list order.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.EquItemEntity;
import com.sytanex.enterprise.service.entity.FormItemEntity;
import com.sytanex.enterprise.service.views.MyGridView;
import com.sytanex.enterprise.service.views.MyMaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class ApplyFormWrongAdapter extends BaseAdapter {

    private final List<FormItemEntity> mList;
    private final Context mContext;

    public ApplyFormWrongAdapter(Context context, List<FormItemEntity> list) {
        this.mList = list;
        this.mContext = context;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the inflater ignores the layout params on the item layout's
            // root.
            convertView = layoutInflater.inflate(R.layout.item_apply_form, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            viewHolder.radioGroup = convertView.findViewById(R.id.radioGroup);
            viewHolder.gridView = convertView.findViewById(R.id.gridView);
            viewHolder.spinner = convertView.findViewById(R.id.spinner);
            // The holder is kept as the view's tag so recycled rows skip the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title is reset on every bind because recycled rows carry the last item's title.
        viewHolder.tvTitle.setText(mList.get(position).getTitle());
        // 根据type判断设置填写该项的方式
        //0:单选,采用勾选的方式来表示
        //1:逗号分隔多选,采用勾选的方式来表示
        //2:下拉框
        int type = mList.get(position).getType();
        // The grid adapter keeps a reference to this list, so it is filled after setAdapter and
        // then refreshed with notifyDataSetChanged.
        List<EquItemEntity> items = new ArrayList<>();
        //0:单选
        if (type == 0) {
            // All three input views are set in every branch so a recycled row does not keep
            // another type's input visible.
            viewHolder.radioGroup.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.VISIBLE);
            viewHolder.spinner.setVisibility(View.GONE);
            viewHolder.gridView.setEnabled(false);
            // With checkable false, the grid adapter disables each checkbox and attaches no tap
            // handler. The checks shown come only from each option's stored check flag.
            GridSingleEquAdapter singleEquAdapter = new GridSingleEquAdapter(mContext, items,false);
            viewHolder.gridView.setAdapter(singleEquAdapter);
            if (mList.get(position).getOptions() != null) {
                items.addAll(mList.get(position).getOptions());
            }
            singleEquAdapter.setOnChangeListener(result -> mList.get(position).setResult(result));
            singleEquAdapter.notifyDataSetChanged();
        }
        else if(type==1){
            //1:逗号分隔多选
            viewHolder.radioGroup.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.VISIBLE);
            viewHolder.spinner.setVisibility(View.GONE);
            viewHolder.gridView.setEnabled(false);
            // Passing false disables the checkboxes and leaves the cell wrapper without a click
            // handler, so the options are display-only.
            GridEquAdapter equAdapter = new GridEquAdapter(mContext, items,false);
            viewHolder.gridView.setAdapter(equAdapter);
            if (mList.get(position).getOptions() != null) {
                items.addAll(mList.get(position).getOptions());
            }
            equAdapter.setOnChangeListener(result -> mList.get(position).setResult(result));
            equAdapter.notifyDataSetChanged();
        }
        else if(type==2){
            //2:下拉框
            viewHolder.radioGroup.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.GONE);
            viewHolder.spinner.setVisibility(View.VISIBLE);
            // The spinner is disabled so the user cannot pick another option in this read-only
            // view.
            viewHolder.spinner.setEnabled(false);
            // Maps the picked index to its label, storing "" for "不限". The labels array below
            // keeps option order, so the indices line up.
            viewHolder.spinner.setOnItemSelectedListener((spinner, optionIndex, id, item) -> {
                String label = mList.get(position).getOptions().get(optionIndex).getLabel();
                if ("不限".equals(label)) {
                    label = "";
                }
                mList.get(position).setResult(label);
            });
            if (mList.get(position).getOptions() != null) {
                int size = mList.get(position).getOptions().size();
                String[] strings = new String[size];
                for (int i = 0; i < mList.get(position).getOptions().size(); i++) {
                    strings[i] = mList.get(position).getOptions().get(i).getLabel();
                }
                viewHolder.spinner.setItems(strings);
                // Every bind overwrites the item's result with the first option, whatever was
                // stored before: ["不限","A"] gives "" and ["A","B"] gives "A". No index is selected
                // on the spinner here.
                if (size > 0) {
                    if ("不限".equals(strings[0])) {
                        mList.get(position).setResult("");
                    } else {
                        mList.get(position).setResult(strings[0]);
                    }
                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        RadioGroup radioGroup;
        MyGridView gridView;
        MyMaterialSpinner spinner;
    }

    /**
     * Returns one result per item in list order. Dropdown items report their first option, as set
     * during binding.
     */
    public List<String> getAllData() {
        List<String> list = new ArrayList<>();
        for (FormItemEntity entity : mList) {
            list.add(entity.getResult());
        }
        return list;
    }
}
