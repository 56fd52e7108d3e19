/*
 * Inflates item_policy_list rows, keeps a holder in each row's tag, and on each bind fills in the
 * title, content, time and count. A tap on the wrapper goes to the listener.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.PolicyListItemEntity;

import java.util.List;

/**
 * ListView rows of policies; a tap on a row reports that policy's id. The list is held by
 * reference.
 */
public class ListPolicyAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PolicyListItemEntity> mList;
    /**
     * May be null, in which case taps are ignored.
     */
    private final OnItemClickListener mListener;

    public ListPolicyAdapter(Context context, List<PolicyListItemEntity> list, OnItemClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_policy_list, parent, false);
            holder = new ViewHolder();
            holder.lytWrapper = convertView.findViewById(R.id.lyt_wrapper);
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvContent = convertView.findViewById(R.id.tv_content);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvCount = convertView.findViewById(R.id.tv_count);
            // The tag keeps the holder, so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PolicyListItemEntity item = mList.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvContent.setText(item.getContent());
        holder.tvTime.setText("更新时间：" + item.getTime());
        // The count is concatenated as it stands, so a null value shows as "null".
        holder.tvCount.setText("申请数：" + item.getCount());
        // Set on every bind, so a recycled row reports the item it now shows.
        holder.lytWrapper.setOnClickListener(v -> {
            // Checked inside the click, so a null listener just makes the tap do nothing.
            if (mListener != null) {
                mListener.onItemClick(item.getId());
            }
        });
        return convertView;
    }

    static class ViewHolder {
        LinearLayout lytWrapper;
        TextView tvTitle, tvContent, tvTime, tvCount;
    }

    /**
     * Receives only the policy id, not the row position.
     */
    public interface OnItemClickListener {
        void onItemClick(String id);
    }
}
