/*
 * Inflates item_correct_record rows and binds each CorrectRecordEntity into them. Each text gets a
 * fixed Chinese label, and the status code becomes review text.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.CorrectRecordEntity;

import java.util.List;

/**
 * One row per submitted change of the contact info. The list is held by reference.
 */
public class CorrectRecordAdapter extends RecyclerView.Adapter<CorrectRecordAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Items are read on each bind, so the owner calls the notify methods after it changes the
     * list.
     */
    private final List<CorrectRecordEntity> mList;

    public CorrectRecordAdapter(Context context, List<CorrectRecordEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_correct_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CorrectRecordEntity item = mList.get(position);
        // String concatenation turns a null field into the text "null".
        holder.tvTime.setText("提交时间：" + item.getCreateTime());
        holder.tvPerson.setText("企业联系人：" + item.getContactsName());
        holder.tvPhone.setText("联系电话：" + item.getUserPhone());
        // Same codes as the user's authStatus: "0" passed, "2" in review, others not passed.
        if ("0".equals(item.getStatus())) {
            holder.tvStatus.setText("审核通过");
        } else if ("2".equals(item.getStatus())) {
            holder.tvStatus.setText("审核中");
        } else {
            // A null status also lands here, since "0".equals(null) is false.
            holder.tvStatus.setText("审核未通过");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the four TextViews once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvPerson, tvPhone, tvStatus;

        public ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_time);
            tvPerson = view.findViewById(R.id.tv_person);
            tvPhone = view.findViewById(R.id.tv_phone);
            tvStatus = view.findViewById(R.id.tv_status);
        }
    }
}
