/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the message
 * handler UserManager registers, with the methods it overrides.
 */
package com.xiaomi.mimc;

import java.util.List;

/**
 * Receives what MIMCUser gets for its account, always on the main thread. This stand-in calls
 * handleMessage (incoming single-chat messages), handleServerAck (a sent message was accepted)
 * and handleSendMessageTimeout (a sent message could not be handed over); it has no group chat,
 * online-only messages or offline pull notifications, so the other methods are never called.
 */
public interface MIMCMessageHandler {

    /**
     * The return value is not used: the server has already removed what it delivered.
     */
    boolean handleMessage(List<MIMCMessage> packets);

    void handleServerAck(MIMCServerAck serverAck);

    void handleSendMessageTimeout(MIMCMessage message);

    boolean onPullNotification(long minSequence, long maxSequence);

    boolean handleGroupMessage(List<MIMCGroupMessage> packets);

    void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);

    void handleOnlineMessage(MIMCMessage message);

    void handleOnlineMessageAck(MIMCOnlineMessageAck onlineMessageAck);

    boolean handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets);

    void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage groupMessage);
}
