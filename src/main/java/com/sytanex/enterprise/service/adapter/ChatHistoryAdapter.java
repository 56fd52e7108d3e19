/*
 * Lists conversation entries, each showing the other party's name, a message preview, a short date
 * and an unread marker. The stored user's id, read once from saved user info in the constructor,
 * decides who the other party is. If the current user sent the message, that is the recipient;
 * otherwise it is the sender. Tapping a row passes its position and the other party's full id to
 * the click listener.
 */
package com.sytanex.enterprise.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.DateUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.ChatMessageDto;
import com.sytanex.enterprise.service.listener.OnRecyclerItemClickedListener;

import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ViewHolder> {

    private final List<ChatMessageDto> mList;
    private final OnRecyclerItemClickedListener mListener;
    private final Context mContext;
    /**
     * Read once at construction, so a different user saved later is not reflected until a new
     * adapter is made.
     */
    UserInfoDto userInfoDto;

    public ChatHistoryAdapter(Context context, List<ChatMessageDto> list, OnRecyclerItemClickedListener listener) {
        this.mListener = listener;
        this.mContext = context;
        this.mList = list;
        userInfoDto = UserUtil.getInstance().readUserInfo(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_history, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        String chatId = "";
        // A message the current user sent shows the recipient's name, hides the unread marker and
        // shows the content without a name prefix.
        if(mList.get(position).getFromWho().equals(userInfoDto.getMimcId())){
            //本人发送聊天记录
            if( mList.get(position).getToWho().contains("_webadmin_")){
                // Shows the text after "_webadmin_", e.g. "x_webadmin_bob" shows "bob".
                String accountString = mList.get(position).getToWho().split("_webadmin_")[1];
                holder.tvName.setText(accountString);
            }
            else{
                holder.tvName.setText(mList.get(position).getToWho());
            }
            // The chat id keeps the full recipient id, including any prefix, unlike the trimmed
            // display name.
            chatId = mList.get(position).getToWho();

            holder.tvStatus.setVisibility(View.INVISIBLE);

            holder.tvContent.setText(mList.get(position).getWithContent());
        }
        else{
            //别人发送聊天记录
            String accountString = mList.get(position).getFromWho();
            if( mList.get(position).getFromWho().contains("_webadmin_")){
                accountString = mList.get(position).getFromWho().split("_webadmin_")[1];
                holder.tvName.setText(accountString);
            }
            holder.tvName.setText(accountString);
            chatId = mList.get(position).getFromWho();
            //未读消息显示标记
            if ("false".equals(mList.get(position).getIsRead())){
                holder.tvStatus.setVisibility(View.VISIBLE);
            }
            else{
                holder.tvStatus.setVisibility(View.INVISIBLE);
            }
            // Incoming previews are prefixed with the trimmed sender name, e.g. "alice:hello".
            String content = accountString + ":" + mList.get(position).getWithContent();
            holder.tvContent.setText(content);
        }

        // atWhen must be a numeric timestamp string; it is shown as a two-digit-year date such as
        // "24-03-05".
        String strTime = DateUtil.getDateToString(Long.parseLong(mList.get(position).getAtWhen()),  "yy-MM-dd");
        holder.tvTime.setText(strTime);

        // An effectively final copy is needed for the click lambda to capture the chat id.
        String finalChatId = chatId;
        holder.lytWrapper.setOnClickListener(v -> {
            if (mListener != null) {
                // A null listener makes row clicks do nothing.
                mListener.onItemClick(position, finalChatId);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once per inflated layout; onBindViewHolder sets each of them on every
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvStatus;
        RelativeLayout lytWrapper;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_sender_id);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_read_status);
            tvContent = itemView.findViewById(R.id.tv_content);
            lytWrapper = itemView.findViewById(R.id.lyt_wrapper);
        }
    }

}
