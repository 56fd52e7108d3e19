/*
 * Fills each page of a banner carousel, laid out from item_res_carousel_banner, from a
 * ResBannerDto. The image is loaded from Constants.BASE_URL plus the item's relative image path,
 * and the title and detail text go into two text views. The pages take no clicks.
 */
package com.sytanex.enterprise.service.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.dto.ResBannerDto;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ResCarouselBannerAdapter extends BaseBannerAdapter<ResBannerDto> {

    @Override
    protected void bindData(BaseViewHolder<ResBannerDto> holder, ResBannerDto data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        Glide.with(imageView)
                .load(Constants.BASE_URL + data.getImage())
                .into(imageView);

        // Both text views are set on every bind, so a reused page always shows the current item's
        // text.
        TextView title = holder.findViewById(R.id.banner_title);
        TextView detail = holder.findViewById(R.id.banner_detail);
        title.setText(data.getTitle());
        detail.setText(data.getDetail());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_res_carousel_banner;
    }
}
