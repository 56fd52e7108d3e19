/*
 * Shows the messages of one conversation in a RecyclerView, picking a sent or received bubble for
 * each message. getItemViewType compares the message's sender with the account held by
 * UserManager, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills in the
 * content and a formatted time; received rows also show the sender's name, trimmed after the
 * "_webadmin_" marker. The message list is held by reference, so the caller changes it and then
 * notifies the adapter.
 */
package com.sytanex.enterprise.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoren.tools.utils.DateUtil;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.entity.ChatMessageDto;
import com.sytanex.enterprise.service.mimc.UserManager;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SEND = 1;

    private final LayoutInflater mLayoutInflater;
    private final List<ChatMessageDto> mDatas;

    public ChatAdapter(Context context, List<ChatMessageDto> datas) {
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    /**
     * The two holders look up the same tv_chat id, but each in its own layout.
     */
    static class ChatSendViewHolder extends RecyclerView.ViewHolder {
        TextView tvSend;
        TextView sendAccount;

        ChatSendViewHolder(View itemView) {
            super(itemView);
            tvSend = itemView.findViewById(R.id.tv_chat);
            sendAccount = itemView.findViewById(R.id.send_account);
        }
    }

    static class ChatReceiveViewHolder extends RecyclerView.ViewHolder {
        TextView tvReceive;
        TextView receiveAccount;

        ChatReceiveViewHolder(View itemView) {
            super(itemView);
            tvReceive = itemView.findViewById(R.id.tv_chat);
            receiveAccount = itemView.findViewById(R.id.receive_account);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_SEND gets the received layout.
        if (viewType == TYPE_SEND) {
            View view = mLayoutInflater.inflate(R.layout.item_chat_send, parent, false);
            return new ChatSendViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_chat_receive, parent, false);
            return new ChatReceiveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChatMessageDto dto = mDatas.get(position);
        String chatContent = dto.getWithContent();
        String from = dto.getFromWho();
        // atWhen is parsed as a long timestamp, so a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String sendTime = DateUtil.getDateToString(Long.parseLong(dto.getAtWhen()),"yyyy-MM-dd HH:mm:ss");
        if (holder instanceof ChatSendViewHolder) {
            ChatSendViewHolder sender = (ChatSendViewHolder) holder;
            sender.tvSend.setText(chatContent);
            // Sent rows show only the time in their account field, not the sender's name.
            sender.sendAccount.setText(sendTime);
        }
        if (holder instanceof ChatReceiveViewHolder) {
            ChatReceiveViewHolder receiver = (ChatReceiveViewHolder) holder;
            receiver.tvReceive.setText(chatContent);
            String accountString = from;
            // Only the part after the first marker is shown. For example, "x_webadmin_alice" shows
            // "alice", and "a_webadmin_b_webadmin_c" shows "b".
            if(accountString.contains("_webadmin_")){
                accountString = from.split("_webadmin_")[1];
            }
            receiver.receiveAccount.setText( accountString + "    " + sendTime);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The current account is read on every call, so the row type follows whatever account
        // UserManager holds at bind time.
        if (mDatas.get(position).getFromWho().equals(UserManager.getInstance().getAccount())) {
            return TYPE_SEND;
        } else {
            return TYPE_RECEIVED;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
