/*
 * Inflates item_video_grid rows and binds each video's name and cover, which Glide loads from its
 * url. A tap starts VideoDetailActivity from mContext, passing the video's id.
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
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.video.VideoDetailActivity;
import com.sytanex.enterprise.service.entity.VideoListItemEntity;

import java.util.List;

/**
 * Video cover and name per item; a tap opens VideoDetailActivity for that video. The list is
 * held by reference.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private final Context mContext;
    private final List<VideoListItemEntity> mList;

    public VideoListAdapter(Context context, List<VideoListItemEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoListItemEntity item = mList.get(position);
        holder.tvName.setText(item.getName());
        // Glide.with(view) ties the load to the view's host lifecycle, and into() cancels the
        // earlier load of a recycled ImageView.
        Glide.with(holder.image).load(item.getUrl()).into(holder.image);
        // Set on every bind, so a recycled row opens the video it now shows.
        holder.lytWrapper.setOnClickListener(v -> {
            // Starting without FLAG_ACTIVITY_NEW_TASK requires mContext to be an Activity context.
            Intent intent = new Intent(mContext, VideoDetailActivity.class);
            // The detail screen gets the id under the extra key "videoId".
            intent.putExtra("videoId", item.getId());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lytWrapper;
        ImageView image;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            lytWrapper = view.findViewById(R.id.lyt_wrapper);
            image = view.findViewById(R.id.image);
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
