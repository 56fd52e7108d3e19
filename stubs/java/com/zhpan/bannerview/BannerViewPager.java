/*
 * Stand-in for the banner library (com.zhpan.bannerview), which no registry serves: a banner view
 * that shows its pages in a ViewPager2, written from the calls made by the app's fragments and
 * house screens.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout holding a horizontal ViewPager2. Configure it with the chained setters, call
 * create(), then refreshData(list) whenever the items arrive; it shows one page per item and,
 * when an IndicatorView is attached, keeps its dots in step with the selected page. Pages turn
 * only when swiped.
 */
public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 mViewPager;
    private final List<T> mData = new ArrayList<>();
    private BaseBannerAdapter<T> mAdapter;
    private IndicatorView mIndicatorView;
    private Integer mNormalColor;
    private Integer mCheckedColor;

    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (mIndicatorView != null) {
                mIndicatorView.setCurrentPosition(position);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Follows the screen's lifecycle: when it is destroyed the pager stops reporting pages to the
     * indicator.
     */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mViewPager.unregisterOnPageChangeCallback(mPageCallback);
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
        mIndicatorView = indicatorView;
        return this;
    }

    /**
     * Dot colours of the attached indicator: normal for the other pages, checked for the current one.
     */
    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        mNormalColor = normalColor;
        mCheckedColor = checkedColor;
        return this;
    }

    /**
     * Puts the adapter in the pager (with no pages yet) and connects the indicator.
     */
    public void create() {
        if (mIndicatorView != null && mNormalColor != null) {
            mIndicatorView.setSliderColor(mNormalColor, mCheckedColor);
        }
        mViewPager.registerOnPageChangeCallback(mPageCallback);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setData(mData);
        updateIndicator();
    }

    /**
     * Replaces the pages with the given items and shows the first one.
     */
    public void refreshData(List<T> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.setData(mData);
            mViewPager.setCurrentItem(0, false);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicatorView != null) {
            mIndicatorView.setPageSize(mData.size());
            mIndicatorView.setCurrentPosition(mViewPager.getCurrentItem());
        }
    }
}
