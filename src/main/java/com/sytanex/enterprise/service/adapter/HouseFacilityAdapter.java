/*
 * Shows EquItemEntity facility items as RecyclerView rows inflated from item_house_param. Each row
 * is a label plus a yes or no icon chosen from the item's check flag. The adapter only displays
 * and takes no clicks.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.EquItemEntity;

import java.util.List;

public class HouseFacilityAdapter extends RecyclerView.Adapter<HouseFacilityAdapter.ViewHolder> {

    private final Context mContext;
    private final List<EquItemEntity> mList;

    public HouseFacilityAdapter(Context context, List<EquItemEntity> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_house_param, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvLabel.setText(mList.get(position).getLabel());
        //名称不为空时才按勾选状态设置图标
        if (!StringUtil.isNullOrEmpty(holder.tvLabel.getText().toString())) {
            // Example: label "Wi-Fi" with check true shows ic_house_param_yes, and with check
            // false it shows ic_house_param_no.
            if (mList.get(position).getCheck()) {
                holder.image.setImageResource(R.drawable.ic_house_param_yes);
            } else {
                holder.image.setImageResource(R.drawable.ic_house_param_no);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView tvLabel;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            tvLabel = view.findViewById(R.id.tv_label);
        }
    }
}
