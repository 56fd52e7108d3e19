/*
 * Shows policy categories from PolicyTypeDto as RecyclerView rows inflated from item_policy_type.
 * Each row has a name and an icon loaded from Constants.BASE_URL plus the item's image path.
 * Tapping a row opens PolicyListActivity for that category, passing its id as "typeId" and an
 * empty "baseConditions". The adapter handles this navigation itself and takes no click listener.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.policy.PolicyListActivity;
import com.sytanex.enterprise.service.dto.PolicyTypeDto;

import java.util.List;

public class PolicyTypeAdapter extends RecyclerView.Adapter<PolicyTypeAdapter.ViewHolder> {

    private final Context mContext;
    private final List<PolicyTypeDto> mList;

    public PolicyTypeAdapter(Context context, List<PolicyTypeDto> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_policy_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvLabel.setText(mList.get(position).getName());
        // The image path is relative: a path "a.png" is requested at BASE_URL + "a.png", so the
        // stored path must fit directly after the base URL.
        Glide.with(holder.image)
                .load(Constants.BASE_URL + mList.get(position).getImage())
                .into(holder.image);
        // The listener is reset on each bind, and on a click it reads the entry from the list at
        // the bound position.
        holder.lytWrapper.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PolicyListActivity.class);
            intent.putExtra("baseConditions", "");
            intent.putExtra("typeId", mList.get(position).getId());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView tvLabel;
        LinearLayout lytWrapper;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            tvLabel = view.findViewById(R.id.tv_label);
            lytWrapper = view.findViewById(R.id.lyt_wrapper);
        }
    }
}
