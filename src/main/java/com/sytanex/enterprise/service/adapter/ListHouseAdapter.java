/*
 * Supplies rows of HouseListDto search results to a ListView-style AdapterView. getView inflates
 * list_house_search only for a new row and keeps its views in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups. Each bind sets the name, up to three highlight tags
 * parsed from a JSON string, the first picture and an optional type label. A row tap passes the
 * entry's id to OnItemClickListener, while the consult button opens ChatActivity with a fixed "to"
 * extra.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.dto.HouseListDto;

import java.util.ArrayList;
import java.util.List;

public class ListHouseAdapter extends BaseAdapter {

    private final List<HouseListDto> mList;
    private final Context mContext;
    private final OnItemClickListener onItemClickListener;
    /**
     * Built once in the constructor and reused for every row image: a rounded-corner bitmap
     * transform with radius 20.
     */
    private final RequestOptions options;

    public ListHouseAdapter(Context context, List<HouseListDto> mList, OnItemClickListener listener) {
        this.mList = mList;
        this.mContext = context;
        options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not stay with an entry when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_house_search, null);

            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvName = convertView.findViewById(R.id.tv_house_name);
            holder.tvAdv1 = convertView.findViewById(R.id.tv_adv1);
            holder.tvAdv2 = convertView.findViewById(R.id.tv_adv2);
            holder.tvAdv3 = convertView.findViewById(R.id.tv_adv3);
            holder.imgHouse = convertView.findViewById(R.id.img_house_pic);
            holder.lytWrapper = convertView.findViewById(R.id.lyt_wrapper);
            holder.btnConsult = convertView.findViewById(R.id.btn_consult);
            // This listener is set only at inflation because it does not depend on the position;
            // the row-specific listener is reset further down on every bind.
            holder.btnConsult.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("to", "helpdesk_agent_01");
                mContext.startActivity(intent);
            });
            // The tag ties the row view to its holder, and the else branch reads it back when the
            // row is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 每次绑定时重设，使复用的行点击对应当前位置
        holder.lytWrapper.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClicked(mList.get(position).getId());
            }
        });

        holder.tvName.setText(mList.get(position).getName());

        //设置家居亮点
        List<String> conciseList = new ArrayList<>();
        if (!StringUtil.isNullOrEmpty(mList.get(position).getConciseDesc())) {
            // conciseDesc holds a JSON array of strings. For example, ["near metro","south
            // facing"] gives two entries, which fill tvAdv1 and tvAdv2 and hide tvAdv3. A null or
            // empty field keeps the empty list, which hides all three.
            conciseList = JSON.parseArray(mList.get(position).getConciseDesc(), String.class);
        }
        setAdvantages(holder, conciseList);

        //设置图片
        if (!StringUtil.isNullOrEmpty(mList.get(position).getImage())) {
            // The image field is a comma-separated list of paths; only the first is shown,
            // prefixed with Constants.BASE_URL.
            String[] imgList = mList.get(position).getImage().split(",");
            // The length check matters because split drops trailing empty strings: a value of ","
            // yields an empty array, and then nothing is loaded.
            if (imgList.length > 0) {
                Glide.with(holder.imgHouse)
                        .load(Constants.BASE_URL + imgList[0])
                        .apply(options)
                        .into(holder.imgHouse);
            }
        } else {
            // No picture: a recycled row drops the one it showed (and any load still on its way).
            Glide.with(holder.imgHouse).clear(holder.imgHouse);
        }

        //设置标签
        if (!StringUtil.isNullOrEmpty(mList.get(position).getListType())) {
            // The type label shows only when set; clearing it in the else branch stops a recycled
            // row from showing an earlier entry's label.
            holder.tvTitle.setText(mList.get(position).getListType());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setText("");
            holder.tvTitle.setVisibility(View.GONE);
        }


        return convertView;
    }

    //设置家居亮点
    private void setAdvantages(ListHouseAdapter.ViewHolder holder, List<String> list) {
        // Same rule as in HouseDemandAdapter: tvAdv1 to tvAdv3 show the first three entries, and
        // each view past the end is cleared and hidden. The list must be non-null.
        for (int i = 0; i < 3; i++) {
            if (i < list.size()) {
                if (i == 0) {
                    holder.tvAdv1.setText(list.get(0));
                    holder.tvAdv1.setVisibility(View.VISIBLE);
                } else if (1 == i) {
                    holder.tvAdv2.setText(list.get(1));
                    holder.tvAdv2.setVisibility(View.VISIBLE);
                } else {
                    holder.tvAdv3.setText(list.get(2));
                    holder.tvAdv3.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == 0) {
                    holder.tvAdv1.setText("");
                    holder.tvAdv1.setVisibility(View.GONE);
                } else if (1 == i) {
                    holder.tvAdv2.setText("");
                    holder.tvAdv2.setVisibility(View.GONE);
                } else {
                    holder.tvAdv3.setText("");
                    holder.tvAdv3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds a row's views for reuse; one is created for each inflated row and carried as that
     * row's tag.
     */
    static class ViewHolder{
        TextView tvTitle, tvName, tvAdv1, tvAdv2, tvAdv3;
        ImageView imgHouse;
        RelativeLayout lytWrapper;
        Button btnConsult;
    }

    /**
     * Receives the id of the tapped entry, not its position.
     */
    public interface OnItemClickListener {
        void onItemClicked(String id);
    }
}
