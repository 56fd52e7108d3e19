/*
 * Mutable bean for a message: a version, a timestamp, raw payload bytes and a message id.
 */
package com.sytanex.enterprise.service.mimc;

/**
 * What travels as an MIMC message payload, as JSON (fastjson; payload as Base64).
 */
public class Msg {
    private int version;
    /**
     * A long, so values beyond the int range fit.
     */
    private long timestamp;
    /**
     * The array is stored and returned as the same reference, so changes a caller makes to it show
     * through here.
     */
    private byte[] payload;
    private String msgId;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
