/*
 * Binds HouseDemandEntity records to RecyclerView rows inflated from item_house_demand. Each bind
 * fills the picture, name, application time and status, then shows up to three advantage tags
 * through setAdvantages. Delete, consult and whole-row taps all go to one OnDemandClickListener as
 * onDelete, onQuery and onClick with the bound position, so the caller looks the entry up in its
 * own list. The adapter keeps the list reference it was given and reads it on every bind and
 * count, so the caller's changes show once it notifies the adapter.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.HouseDemandEntity;
import com.sytanex.enterprise.service.listener.OnDemandClickListener;
import com.sytanex.enterprise.service.util.GlideUtil;

import java.util.List;

public class HouseDemandAdapter extends RecyclerView.Adapter<HouseDemandAdapter.ViewHolder> {

    private final Context mContext;
    private final List<HouseDemandEntity> mList;
    /**
     * May be null; every click handler checks it first, so with no listener the taps do nothing.
     */
    private final OnDemandClickListener mListener;

    public HouseDemandAdapter(Context context, List<HouseDemandEntity> mList, OnDemandClickListener listener) {
        this.mContext = context;
        this.mList = mList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_house_demand, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GlideUtil.loadRoundCornerImage(20, holder.image, mList.get(position).getUrl());
        holder.tvName.setText(mList.get(position).getName());
        // The time is appended to a fixed label by string concatenation, so a null time shows as
        // the label followed by "null".
        holder.tvTime.setText("申请时间："+mList.get(position).getTime());

        // Status is a string code. "0" shows not yet visited and "1" shows visited; any other code
        // clears the text, so a recycled row does not keep another entry's status.
        if ("0".equals(mList.get(position).getStatus())) {
            holder.tvStatus.setText("状态：未回访");
        } else if ("1".equals(mList.get(position).getStatus())) {
            holder.tvStatus.setText("状态：已回访");
        } else {
            holder.tvStatus.setText("");
        }

        setAdvantages(holder, mList.get(position).getAdvList());

        // All three listeners are replaced on each bind, so a recycled row reports the position it
        // was last bound to.
        holder.lytDelete.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onDelete(position);
            }
        });

        holder.lytConsult.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onQuery(position);
            }
        });

        // The wrapper takes taps on the row as a whole and reports them as onClick, apart from the
        // delete and consult areas.
        holder.lytWrapper.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks the row's views up once when the row is created, so later binds only set values on
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout lytWrapper;
        ImageView image;
        RelativeLayout lytDelete, lytConsult;
        TextView tvName, tvTime, tvStatus, tvAdv1, tvAdv2, tvAdv3;

        public ViewHolder(View view) {
            super(view);

            lytWrapper = view.findViewById(R.id.lyt_wrapper);
            image = view.findViewById(R.id.img);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            tvAdv1 = view.findViewById(R.id.tv_adv1);
            tvAdv2 = view.findViewById(R.id.tv_adv2);
            tvAdv3 = view.findViewById(R.id.tv_adv3);
            tvStatus = view.findViewById(R.id.tv_status);
            lytDelete = view.findViewById(R.id.lyt_delete);
            lytConsult = view.findViewById(R.id.lyt_consult);
        }
    }

    /**
     * Walks indexes 0 to 2 against the list size: tvAdv1 to tvAdv3 show the first three entries,
     * and each view past the end is cleared and hidden. The list must not be null, since its size
     * is read; an empty list hides all three views.
     */
    private void setAdvantages(ViewHolder holder, List<String> list) {
        // The loop index picks both the list entry and which of the three views to set, and
        // entries past the third are never shown. Example: a list of two fills tvAdv1 and tvAdv2
        // and hides tvAdv3.
        for (int i = 0; i < 3; i++) {
            if (i < list.size()) {
                if (i == 0) {
                    holder.tvAdv1.setText(list.get(0));
                    holder.tvAdv1.setVisibility(View.VISIBLE);
                } else if (1 == i) {
                    holder.tvAdv2.setText(list.get(1));
                    holder.tvAdv2.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAdv3.setText(list.get(2));
                    holder.tvAdv3.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == 0) {
                    holder.tvAdv1.setText("");
                    holder.tvAdv1.setVisibility(View.GONE);
                } else if (1 == i) {
                    holder.tvAdv2.setText("");
                    holder.tvAdv2.setVisibility(View.GONE);
                } else {
                    holder.tvAdv3.setText("");
                    holder.tvAdv3.setVisibility(View.GONE);
                }
            }
        }
    }
}
