/*
 * Fills each page of a banner carousel from a CompanyBannerBean: the bean's URL is loaded into the
 * page image through Glide and its name goes into the caption. Tapping any page's image opens
 * ChatActivity with the same fixed "to" extra, whichever page was tapped.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.bean.CompanyBannerBean;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class HouseAdvertAdapter extends BaseBannerAdapter<CompanyBannerBean> {

    private final Context mContext;

    public HouseAdvertAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected void bindData(BaseViewHolder<CompanyBannerBean> holder, CompanyBannerBean data, int position, int pageSize) {
        ImageView imageView = holder.findViewById(R.id.banner_image);
        Glide.with(imageView)
                .load(data.getUrl())
                .into(imageView);
        // The listener is set anew on every bind and starts the activity from the context given to
        // the constructor.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("to", "helpdesk_agent_01");
            mContext.startActivity(intent);
        });
        TextView txt = holder.findViewById(R.id.banner_txt);
        txt.setText(data.getName());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_house_advert_banner;
    }
}
