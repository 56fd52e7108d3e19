/*
 * Stand-in for the banner library (com.zhpan.bannerview), which no registry serves: the holder of
 * one banner page, written from what the app's banner adapters call.
 */
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one page view inflated from the adapter's layout.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Looks a view up inside this page, typed as the caller needs it.
     */
    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
