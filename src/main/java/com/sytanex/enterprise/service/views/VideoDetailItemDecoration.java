package com.sytanex.enterprise.service.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.utils.DensityUtil;

/**
 * desc  : 视频详情推荐列表item间距 (two per row)
 */
public class VideoDetailItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;

    public VideoDetailItemDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        // Every item gets a 10dp top gap. The left column (even positions) gets 10dp on the right
        // and the right column 10dp on the left, so the two columns sit 20dp apart.
        if (itemPosition % 2 == 0) {
            outRect.set(0, DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), 0);
        } else {
            outRect.set(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), 0, 0);
        }
    }
}
