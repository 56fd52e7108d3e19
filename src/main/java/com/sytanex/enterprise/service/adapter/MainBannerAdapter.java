/*
 * Fills each page of a banner carousel, laid out from item_main_frag_banner, from a
 * MainBannerBean: its URL is loaded into the image through Glide and its label becomes the
 * caption. The pages take no clicks.
 */
package com.sytanex.enterprise.service.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.bean.MainBannerBean;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class MainBannerAdapter extends BaseBannerAdapter<MainBannerBean> {

    @Override
    protected void bindData(BaseViewHolder<MainBannerBean> holder, MainBannerBean data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        TextView txt = holder.findViewById(R.id.banner_txt);
        Glide.with(imageView)
                .load(data.getUrl())
                .into(imageView);

        // The caption uses the label field, where the company banners in this package show a name.
        txt.setText(data.getLabel());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_main_frag_banner;
    }
}
