/*
 * Binds PolicyDemandEntity records to RecyclerView rows inflated from item_policy_demand. Each row
 * shows the name, issuing agency, application time, issue date and a visited status. Delete,
 * consult and whole-row taps go to one OnDemandClickListener as onDelete, onQuery and onClick with
 * the bound position, the same interface the house demand list uses. The list passed in is kept as
 * given and read on every bind.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.PolicyDemandEntity;
import com.sytanex.enterprise.service.listener.OnDemandClickListener;

import java.util.List;

public class PolicyDemandAdapter extends RecyclerView.Adapter<PolicyDemandAdapter.ViewHolder> {

    private final Context mContext;
    private final List<PolicyDemandEntity> mList;
    /**
     * May be null; each handler checks it, so with no listener the taps do nothing.
     */
    private final OnDemandClickListener mListener;

    public PolicyDemandAdapter(Context context, List<PolicyDemandEntity> mList, OnDemandClickListener listener) {
        this.mContext = context;
        this.mList = mList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_policy_demand, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).getName());
        holder.tvAgency.setText(mList.get(position).getAgency());
        // The time and date strings are shown as received, with no formatting or prefix.
        holder.tvApplyTime.setText(mList.get(position).getApplyTime());
        holder.tvIssueDate.setText(mList.get(position).getIssueDate());

        // Status is a string code. "0" shows not yet visited and "1" shows visited; other codes
        // clear the text, so a recycled row does not keep another entry's status.
        if ("0".equals(mList.get(position).getStatus())) {
            holder.tvStatus.setText("状态：未回访");
        } else if ("1".equals(mList.get(position).getStatus())) {
            holder.tvStatus.setText("状态：已回访");
        } else {
            holder.tvStatus.setText("");
        }

        // The listeners are replaced on every bind, so a recycled row reports the position it was
        // last bound to rather than an earlier one.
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

        // The wrapper covers the row as a whole, and taps there report onClick.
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
     * Looks the row's views up once at creation, so binds only set values on them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout lytWrapper;
        RelativeLayout lytDelete, lytConsult;
        TextView tvName, tvAgency, tvApplyTime, tvIssueDate, tvStatus;

        public ViewHolder(View view) {
            super(view);

            lytWrapper = view.findViewById(R.id.lyt_wrapper);
            tvName = view.findViewById(R.id.tv_name);
            tvAgency = view.findViewById(R.id.tv_issuing_agency);
            tvApplyTime = view.findViewById(R.id.tv_apply_time);
            tvIssueDate = view.findViewById(R.id.tv_issuing_date);
            tvStatus = view.findViewById(R.id.tv_status);
            lytDelete = view.findViewById(R.id.lyt_delete);
            lytConsult = view.findViewById(R.id.lyt_consult);
        }
    }
}
