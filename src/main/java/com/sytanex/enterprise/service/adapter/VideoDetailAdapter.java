/*
 * Shows video entries in a RecyclerView, one row per VideoListItemEntity. Each row shows the
 * entry's name as text and loads its URL as an image through Glide. Rows come from the
 * item_video_list layout, and a tap on a row's wrapper layout passes that row's position to the
 * OnItemClickListener given at construction.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.VideoListItemEntity;

import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so the item count and bound rows follow the caller's list
     * once the caller notifies the adapter.
     */
    private final List<VideoListItemEntity> mList;
    private final Context mContext;
    private final OnItemClickListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView image;
        LinearLayout lytWrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
            image = itemView.findViewById(R.id.image);
            lytWrapper = itemView.findViewById(R.id.lyt_wrapper);
        }
    }


    public VideoDetailAdapter(Context context, List<VideoListItemEntity> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        this.listener = listener;
    }

    @Override
    public VideoDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's params be read.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoDetailAdapter.ViewHolder holder, final int position) {
        holder.txt.setText(mList.get(position).getName());
        Glide.with(holder.image).load(mList.get(position).getUrl()).into(holder.image);
        holder.lytWrapper.setOnClickListener(v -> {
            listener.onItemClicked(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
