/*
 * Builds the rows of an editable form list, one per form item, each with a title and an input
 * picked by the item's type. Type 0 shows a single-choice option grid, type 1 a multi-choice
 * option grid and type 2 a dropdown spinner. Each input's callback writes the answer straight into
 * that item's result, so the item list is the state shared between the rows and getAllData.
 * getAllData then reads those results back in list order.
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
import java.util.Arrays;
import java.util.List;

/**
 * Holds the caller's list by reference, so results written during binding or by taps land in the
 * caller's objects.
 */
public class ApplyFormAdapter extends BaseAdapter {

    private final List<FormItemEntity> mList;
    private final Context mContext;

    public ApplyFormAdapter(Context context, List<FormItemEntity> list) {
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
            // The holder is stored as the view's tag so a recycled row reuses its looked-up views
            // instead of searching again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title is set on every bind because a recycled row still shows the title of the item
        // it last held.
        viewHolder.tvTitle.setText(mList.get(position).getTitle());
        // 根据type判断设置填写该项的方式
        //0:单选,采用勾选的方式来表示
        //1:逗号分隔多选,采用勾选的方式来表示
        //2:下拉框
        int type = mList.get(position).getType();
        // A fresh list is made on each bind and given to the grid adapter before it is filled. The
        // grid adapter keeps this same list, so the addAll below and the following
        // notifyDataSetChanged are what make the options appear.
        List<EquItemEntity> items = new ArrayList<>();
        //0:单选
        if (type == 0) {
            // Every branch sets all three input views, because a recycled row may still show the
            // input of another type.
            viewHolder.radioGroup.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.VISIBLE);
            viewHolder.spinner.setVisibility(View.GONE);
            // A new grid adapter is created on each bind, so the row drops the adapter and
            // listener of the item it showed before.
            GridSingleEquAdapter singleEquAdapter = new GridSingleEquAdapter(mContext, items);
            viewHolder.gridView.setAdapter(singleEquAdapter);
            if (mList.get(position).getOptions() != null) {
                items.addAll(mList.get(position).getOptions());
            }
            // The single-choice grid reports the tapped label, or "" once that label is tapped
            // again and unchecked. The lambda captures this bind's position, so the answer goes to
            // this row's item.
            singleEquAdapter.setOnChangeListener(result -> mList.get(position).setResult(result));
            singleEquAdapter.notifyDataSetChanged();
        }
        else if(type==1){
            //1:逗号分隔多选
            viewHolder.radioGroup.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.VISIBLE);
            viewHolder.spinner.setVisibility(View.GONE);
            GridEquAdapter equAdapter = new GridEquAdapter(mContext, items);
            viewHolder.gridView.setAdapter(equAdapter);
            if (mList.get(position).getOptions() != null) {
                items.addAll(mList.get(position).getOptions());
            }
            // The multi-choice grid reports every checked label joined by commas in option order.
            // For example, options A, B and C with A and C checked give the result "A,C".
            equAdapter.setOnChangeListener(result -> mList.get(position).setResult(result));
            equAdapter.notifyDataSetChanged();
        }
        else if(type==2){
            //2:下拉框
            viewHolder.radioGroup.setVisibility(View.GONE);
            viewHolder.gridView.setVisibility(View.GONE);
            viewHolder.spinner.setVisibility(View.VISIBLE);
            // The spinner index is used as an index into the item's options. This works because
            // the labels below are copied in the same order. Picking "不限" stores "" rather than
            // the label.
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
                // The labels are copied in option order so that array index i and option index i
                // name the same entry.
                for (int i = 0; i < mList.get(position).getOptions().size(); i++) {
                    strings[i] = mList.get(position).getOptions().get(i).getLabel();
                }
                viewHolder.spinner.setItems(strings);
                // Each bind shows the item's result ("" is "不限"). An item without one takes the
                // first option, which gives getAllData a value even for a spinner the user never
                // touched.
                String result = mList.get(position).getResult();
                // Example with labels ["不限","A","B"]: a result of "" looks up "不限" and gives 0, a
                // result of "B" gives 2, and a null result or one not in the list gives -1.
                int selected = result == null ? -1 : Arrays.asList(strings).indexOf(result.isEmpty() ? "不限" : result);
                if (selected >= 0) {
                    viewHolder.spinner.setSelectedIndex(selected);
                } else if (size > 0) {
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

    /**
     * Caches the child views of one inflated row. Not every type shows every view: the radio group
     * is hidden by each type's branch.
     */
    static class ViewHolder {
        TextView tvTitle;
        RadioGroup radioGroup;
        MyGridView gridView;
        MyMaterialSpinner spinner;
    }

    /**
     * Returns one entry per form item in list order, each being whatever that item's result holds.
     * Grid items nobody has tapped keep their initial result.
     */
    public List<String> getAllData() {
        List<String> list = new ArrayList<>();
        for (FormItemEntity entity : mList) {
            list.add(entity.getResult());
        }
        return list;
    }
}
