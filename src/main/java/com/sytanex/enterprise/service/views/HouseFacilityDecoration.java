package com.sytanex.enterprise.service.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.utils.DensityUtil;

/**
 * desc  : 厂房设施配套item间距 (three per row)
 */
public class HouseFacilityDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;

    public HouseFacilityDecoration(Context context) {
        mContext = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every cell gets a 10dp gap above it; the three columns share the width evenly.
        outRect.set(0, DensityUtil.dip2px(mContext, 10), 0, 0);
    }
}
