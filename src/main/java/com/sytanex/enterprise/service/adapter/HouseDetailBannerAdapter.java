/*
 * Fills each page of a banner carousel, laid out from item_main_banner, with a MainBannerBean's
 * image loaded from its URL through Glide; the pages show no text and take no clicks.
 */
package com.sytanex.enterprise.service.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.bean.MainBannerBean;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class HouseDetailBannerAdapter extends BaseBannerAdapter<MainBannerBean> {


    @Override
    protected void bindData(BaseViewHolder<MainBannerBean> holder, MainBannerBean data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        Glide.with(imageView)
                .load(data.getUrl())
                .into(imageView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_main_banner;
    }
}
