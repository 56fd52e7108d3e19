/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the server's
 * answer to a sent message, as HomeActivity reads it.
 */
package com.xiaomi.mimc;

/**
 * Says that the message with this packet id was accepted; desc is "MSG_CHECK_ACCEPT" then.
 */
public class MIMCServerAck {

    private final String packetId;
    private final String desc;

    public MIMCServerAck(String packetId, String desc) {
        this.packetId = packetId;
        this.desc = desc;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getDesc() {
        return desc;
    }
}
