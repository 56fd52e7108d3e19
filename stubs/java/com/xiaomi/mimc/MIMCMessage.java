/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: a single-chat
 * message as UserManager reads it.
 */
package com.xiaomi.mimc;

/**
 * A message received for the user, or one of the user's own that could not be sent.
 */
public class MIMCMessage {

    private final String packetId;
    private final String fromAccount;
    private final String bizType;
    private final byte[] payload;

    public MIMCMessage(String packetId, String fromAccount, String bizType, byte[] payload) {
        this.packetId = packetId;
        this.fromAccount = fromAccount;
        this.bizType = bizType;
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getBizType() {
        return bizType;
    }

    public byte[] getPayload() {
        return payload;
    }
}
