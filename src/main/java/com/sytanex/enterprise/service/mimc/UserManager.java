/*
 * Manages a MIMC messaging user through a shared instance: it creates and tears down the user,
 * sends messages through it, and relays everything the SDK reports to one registered
 * OnHandleMIMCMsgListener. newMIMCUser builds the user and registers the nested TokenFetcher,
 * MessageHandler and OnlineStatusListener. It must run before sendMsg or either history pull,
 * because those methods dereference mimcUser. Incoming messages and local echoes are wrapped as
 * ChatMsg and passed through addMsg. History queries are plain HTTP calls to the MIMC domain that
 * carry the user's current token. All callbacks share the listener field, so it must be set before
 * any of them fire.
 */
package com.sytanex.enterprise.service.mimc;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quanoren.tools.basic.HdsBaseApplication;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineMessageAck;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCTokenFetcher;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserManager {
    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final UserManager instance = new UserManager();

    private MIMCUser mimcUser;
    /**
     * Single receiver for every callback in this class; no call site checks it for null, so it
     * must be set before messages, acks or status changes arrive.
     */
    private OnHandleMIMCMsgListener onHandleMIMCMsgListener;
    /**
     * Passed unchanged into MIMCUser.newInstance by newMIMCUser.
     */
    private long appId = 0L;  // MIMC AppId
    /**
     * Base address for both history requests; the paths are appended directly, so it must end with
     * a slash to form a valid URL.
     */
    private String domain = Constants.MIMC_DOMAIN;
    private String url;  // http请求地址
    /**
     * Last status reported by OnlineStatusListener; null until the first status change.
     */
    private MIMCConstant.OnlineStatus mStatus;

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener onHandleMIMCMsgListener) {
        this.onHandleMIMCMsgListener = onHandleMIMCMsgListener;
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Returns the empty string rather than null when no user exists, for example after logout.
     */
    public String getAccount() {
        return (getMIMCUser() != null) ? getMIMCUser().getAppAccount() : "";
    }

    public MIMCConstant.OnlineStatus getStatus() {
        return mStatus;
    }

    public interface OnHandleMIMCMsgListener {
        void onHandlePullP2PHistory(String data, boolean isSucceed);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandleMessage(ChatMsg chatMsg);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleSendMessageTimeout(MIMCMessage message);

        void onPullNotification();

        void onHandleOnlineMessageAck(MIMCOnlineMessageAck onlineMessageAck);

        void onHandlePullAllP2PHistory(String data);
    }

    /**
     * The constructor is public, so further instances can exist beside the shared one, each with
     * its own user and listener.
     */
    public UserManager() {

    }

    /**
     * Every inbound message and every local echo from sendMsg passes through here to the
     * listener's onHandleMessage.
     */
    public void addMsg(ChatMsg chatMsg) {
        onHandleMIMCMsgListener.onHandleMessage(chatMsg);
    }

    /**
     * 发送消息
     *
     * @param toAppAccount
     * @param payload
     * @param bizType
     */
    public void sendMsg(String toAppAccount, byte[] payload, String bizType) {
        // Wraps the raw payload in a Msg envelope with version and send time, then sends it as
        // JSON bytes; requires newMIMCUser to have run and bizType to be non-null.
        Msg msg = new Msg();
        msg.setVersion(Constants.MIMC_VERSION); // 版本号
        msg.setTimestamp(System.currentTimeMillis());
        msg.setPayload(payload);
        String payloadString = JSON.toJSONString(msg);
        String packetId = mimcUser.sendMessage(toAppAccount, payloadString.getBytes(), bizType);
        // A null or empty packet id means the SDK did not take the message, so the user sees a
        // toast and no local copy is added.
        if (StringUtil.isNullOrEmpty(packetId)) {
            Toast.makeText(HdsBaseApplication.getContext(), "消息发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The packet id is set only after serialization, so it appears on the local copy but not
        // in the JSON that was sent.
        msg.setMsgId(packetId);
        // Only text and picture-file messages are echoed locally, as a ChatMsg from the own
        // account to the recipient; other business types are sent but never added to the chat.
        if (bizType.equals(Constants.MIMC_TEXT) || bizType.equals(Constants.MIMC_PIC_FILE)) {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setFromAccount(mimcUser.getAppAccount());
            chatMsg.setToAccount(toAppAccount);
            chatMsg.setMsg(msg);
            chatMsg.setSingle(true);
            addMsg(chatMsg);
        }
    }

    public MIMCUser getMIMCUser() {
        return mimcUser;
    }

    public void logout() {
        // Has no effect when no user exists, so repeated calls do nothing further.
        if (mimcUser != null) {
            mimcUser.logout();
            mimcUser.destroy();
            mimcUser = null;
        }
    }

    /**
     * 得到一个user单例
     *
     * @param userAccount
     * @return
     */
    public MIMCUser newMIMCUser(String userAccount) {
        // A null or empty account returns null and leaves any existing user running.
        if (userAccount == null || userAccount.isEmpty()) {
            return null;
        }
        // Any previous user is logged out and destroyed before the field is overwritten, so only
        // one MIMC user is held at a time.
        if (mimcUser != null) {
            mimcUser.logout();
            mimcUser.destroy();
        }
        // Passes the external cache directory path and then the internal cache directory path to
        // the SDK.
        mimcUser = MIMCUser.newInstance(appId, userAccount, HdsBaseApplication.getContext().getExternalCacheDir().getPath(), HdsBaseApplication.getContext().getCacheDir().getPath());
        //config
        mimcUser.registerTokenFetcher(new TokenFetcher());
        mimcUser.registerMessageHandler(new MessageHandler());
        mimcUser.registerOnlineStatusListener(new OnlineStatusListener());
        return mimcUser;
    }

    /**
     * Obtains the MIMC token from the app backend, authenticating with the stored user token, and
     * returns null whenever that fails.
     */
    class TokenFetcher implements MIMCTokenFetcher {
        @Override
        public String fetchToken() {
            String url = Constants.BASE_URL + "app/system/homePage/getMicToken";
            UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(HdsBaseApplication.getContext());
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .addHeader("Accept", "application/json;charset=UTF-8")
                    .addHeader("Authorization", "token " + userInfo.getToken())
                    .url(url)
                    .get()
                    .build();
            try {
                Call call = client.newCall(request);
                // execute blocks the calling thread until the response arrives.
                Response response = call.execute();
                JSONObject object = new JSONObject(response.body().string());
                // Expects a JSON body with code and data; only code 1 with a non-empty data string
                // yields a token. For example, {"code":1,"data":"abc"} returns "abc", while code 0
                // returns null.
                if (object.getInt("code") != 1) {
                    return null;
                }
                String token = object.getString("data");
                if (StringUtil.isNullOrEmpty(token)) return null;
                return token;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 消息监听
     */
    class MessageHandler implements MIMCMessageHandler {
        @Override
        public boolean handleMessage(List<MIMCMessage> packets) {
            // Converts each packet independently, so one bad payload falls back to raw form
            // without stopping the rest of the batch.
            for (int i = 0; i < packets.size(); i++) {
                MIMCMessage message = packets.get(i);
                try {
                    // The payload is expected to be the JSON Msg envelope built by sendMsg; the
                    // packet id then becomes the message id.
                    Msg msg = JSON.parseObject(new String(message.getPayload()), Msg.class);
                    msg.setMsgId(message.getPacketId());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setBizType(message.getBizType());
                    chatMsg.setFromAccount(message.getFromAccount());
                    chatMsg.setMsg(msg);
                    chatMsg.setSingle(true);
                    addMsg(chatMsg);
                } catch (Exception e) {
                    Msg msg = new Msg();
                    msg.setTimestamp(System.currentTimeMillis());
                    msg.setPayload(message.getPayload());
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setBizType(message.getBizType());
                    chatMsg.setFromAccount(message.getFromAccount());
                    chatMsg.setMsg(msg);
                    chatMsg.setSingle(true);
                    addMsg(chatMsg);
                }
            }
            // Returns true for every batch, whatever happened to individual packets.
            return true;
        }

        @Override
        public void handleServerAck(MIMCServerAck serverAck) {
            onHandleMIMCMsgListener.onHandleServerAck(serverAck);
        }

        @Override
        public void handleSendMessageTimeout(MIMCMessage message) {
            // 发送超时
            onHandleMIMCMsgListener.onHandleSendMessageTimeout(message);
        }

        @Override
        public boolean onPullNotification(long minSequence, long maxSequence) {
            // 离线消息拉取通知
            onHandleMIMCMsgListener.onPullNotification();
            // The sequence range is ignored; the listener only learns that a pull notification
            // arrived.
            return true;
        }

        @Override
        public boolean handleGroupMessage(List<MIMCGroupMessage> packets) {
            // Group packets are not processed; they are dropped and true is returned.
            return true;
        }

        @Override
        public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) {

        }

        @Override
        public void handleOnlineMessage(MIMCMessage message) {
            // Same conversion as handleMessage, except the packet id is not copied into the
            // message id, so the id stays as parsed from the JSON.
            try {
                Msg msg = JSON.parseObject(new String(message.getPayload()), Msg.class);
                ChatMsg chatMsg = new ChatMsg();
                chatMsg.setBizType(message.getBizType());
                chatMsg.setFromAccount(message.getFromAccount());
                chatMsg.setMsg(msg);
                chatMsg.setSingle(true);
                addMsg(chatMsg);
            } catch (Exception e) {
                Msg msg = new Msg();
                msg.setTimestamp(System.currentTimeMillis());
                msg.setPayload(message.getPayload());
                ChatMsg chatMsg = new ChatMsg();
                chatMsg.setBizType(message.getBizType());
                chatMsg.setFromAccount(message.getFromAccount());
                chatMsg.setMsg(msg);
                chatMsg.setSingle(true);
                addMsg(chatMsg);
            }

        }

        @Override
        public void handleOnlineMessageAck(MIMCOnlineMessageAck onlineMessageAck) {
            // 在线消息回执
            onHandleMIMCMsgListener.onHandleOnlineMessageAck(onlineMessageAck);
        }

        @Override
        public boolean handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) {
            // Unlimited-group packets are likewise dropped.
            return true;
        }

        @Override
        public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage mimcGroupMessage) {

        }
    }

    class OnlineStatusListener implements MIMCOnlineStatusListener {
        @Override
        public void statusChange(MIMCConstant.OnlineStatus status, String errType, String errReason, String errDescription) {
            // The status is stored before the listener is notified, so getStatus already reflects
            // it inside the callback; the error details are discarded.
            mStatus = status;
            onHandleMIMCMsgListener.onHandleStatusChanged(status);
        }
    }

    /**
     * 拉去单人消息记录
     *
     * @param toAccount
     * @param fromAccount
     * @param count
     * @param utcToTime
     */
    public void pullP2PHistory(String toAccount, String fromAccount, String count, String utcToTime) {
        // Requires a live user; a missing token shows a toast and returns without calling the
        // listener.
        String token = mimcUser.getToken();
        if (token == null) {
            Toast.makeText(HdsBaseApplication.getContext(), "MIMC token 缺失，请尝试重新登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = domain + "api/msg/p2p/queryOnCount/";
        // LinkedHashMap keeps insertion order, so the JSON fields go out as toAccount,
        // fromAccount, utcToTime, count; String.valueOf turns a null argument into the text
        // "null".
        Map<String, String> body = new LinkedHashMap<>();
        body.put("toAccount", String.valueOf(toAccount));
        body.put("fromAccount", String.valueOf(fromAccount));
        body.put("utcToTime", String.valueOf(utcToTime));
        body.put("count", String.valueOf(count));
        String jsonString = JSON.toJSONString(body);
        MediaType contentType = MediaType.parse("application/json;charset=UTF-8");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json;charset=UTF-8")
                .addHeader("token", token)
                .post(RequestBody.create(contentType, jsonString))
                .build();
        try {
            Call call = client.newCall(request);
            // enqueue runs the request on OkHttp's own threads, so listener callbacks arrive off
            // the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure reports the exception message, flagged false.
                    onHandleMIMCMsgListener.onHandlePullP2PHistory(e.getMessage(), false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses still pass on the body text, flagged false, so the
                    // listener can read the server's reply.
                    if (response.isSuccessful()) {
                        onHandleMIMCMsgListener.onHandlePullP2PHistory(response.body().string(), true);
                    } else {
                        onHandleMIMCMsgListener.onHandlePullP2PHistory(response.body().string(), false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取全部历史消息
     *
     * @param account
     * @param size
     */
    public void pullAllP2PHistory(String account, String size) {
        // Same token precondition as pullP2PHistory.
        String token = mimcUser.getToken();
        if (token == null) {
            Toast.makeText(HdsBaseApplication.getContext(), "MIMC token 缺失，请尝试重新登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Account and size are appended as-is; for example, account a and size 20 give domain
        // followed by api/contact/?account=a&size=20.
        String url = domain + "api/contact/?account=" + account + "&size=" + size;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json;charset=UTF-8")
                .addHeader("token", token)
                .get()
                .build();
        try {
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                // Failures are dropped, and the listener hears nothing.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The listener is called only for a successful response that has a body;
                    // otherwise the response is closed and nothing is reported.
                    if (response.isSuccessful() && response.body() != null) {
                        String body = response.body().string();
                        onHandleMIMCMsgListener.onHandlePullAllP2PHistory(body);
                    } else {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
