package com.sytanex.enterprise.service.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.utils.DensityUtil;

/**
 * desc  : 视频列表item间距
 */
public class VideoListItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;

    public VideoListItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The item's position in the adapter, not its index among the attached child views.
        final int itemPosition = parent.getChildAdapterPosition(view);
        // The first item gets only a 20dp top gap.
        if (itemPosition == 0) {
            outRect.set(0, DensityUtil.dip2px(mContext , 20), 0, 0);
        } else {
            // Even positions get a 10dp left gap and odd positions a 10dp right gap. For example,
            // position 1 gets 10dp on the right and position 2 gets 10dp on the left.
            if(itemPosition%2==0){
                outRect.set(DensityUtil.dip2px(mContext , 10), 0, 0, 0);
            } else{
                outRect.set(0, 0, DensityUtil.dip2px(mContext , 10), 0);
            }
        }
    }
}
