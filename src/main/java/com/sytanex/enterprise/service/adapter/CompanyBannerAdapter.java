/*
 * Binds each page of a banner carousel. The page image is loaded with Glide using rounded corners,
 * and the page's name and detail text are shown. Tapping the image opens ChatActivity with the
 * "to" extra set to a fixed constant, whichever page is tapped. Every page uses the same layout.
 */
package com.sytanex.enterprise.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.bean.CompanyBannerBean;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 为 BannerViewPager 设置适配器
 */
public class CompanyBannerAdapter extends BaseBannerAdapter<CompanyBannerBean> {

    private final Context mContext;

    public CompanyBannerAdapter(Context context) {
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindData(BaseViewHolder<CompanyBannerBean> holder, CompanyBannerBean data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);//BannerImg
        //固定格式的加载显示  Glide 图片处理
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(imageView)
                .load(data.getUrl())
                .apply(options)
                .into(imageView);
        TextView textView = holder.findViewById(R.id.banner_txt);//BannerTxt
        TextView detailView=holder.findViewById(R.id.banner_detail);//BannerDetail
        textView.setText(data.getName());
        detailView.setText(data.getDetail());

        //跳转聊天窗
        imageView.setOnClickListener(v -> {
            // The chat target is the same constant for every page; the bound data only affects
            // what the page shows.
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("to", Constants.KEFU_ONE);
            mContext.startActivity(intent);

        });
    }

    @Override
    public int getLayoutId(int viewType) {
        // The same layout is returned whatever viewType is passed.
        return R.layout.item_main_company;
    }
}
