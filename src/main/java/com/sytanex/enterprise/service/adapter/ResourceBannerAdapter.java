/*
 * Fills each page of a banner carousel, laid out from item_res_banner, from a CompanyBannerBean: a
 * rounded image, a name and a content line. A tap on the page wrapper reports the page position
 * and the bean's id to the listener given at construction, which may be null.
 */
package com.sytanex.enterprise.service.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.bean.CompanyBannerBean;
import com.sytanex.enterprise.service.listener.OnRecyclerItemClickedListener;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ResourceBannerAdapter extends BaseBannerAdapter<CompanyBannerBean> {

    private final OnRecyclerItemClickedListener listener;

    public ResourceBannerAdapter(OnRecyclerItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseViewHolder<CompanyBannerBean> holder, CompanyBannerBean data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        // A new rounded-corner transform with radius 20 is built on each bind, and the image URL
        // is used as given, with no base prefix.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(imageView)
                .load(data.getUrl())
                .apply(options)
                .into(imageView);
        TextView title = holder.findViewById(R.id.banner_txt);
        TextView detail = holder.findViewById(R.id.banner_detail);
        title.setText(data.getName());
        detail.setText(data.getContent());

        LinearLayout lytWrapper = holder.findViewById(R.id.lyt_wrapper);
        lytWrapper.setOnClickListener(v -> {
            // With a null listener the taps do nothing; the id comes from the bean bound to this
            // page.
            if (null != listener) {
                listener.onItemClick(position, data.getId());
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_res_banner;
    }
}
