/*
 * Mutable bean for one chat message: sender and recipient accounts, a business type, a single
 * flag, and the Msg body it carries.
 */
package com.sytanex.enterprise.service.mimc;

/**
 * A chat message with its MIMC accounts, as handed to OnHandleMIMCMsgListener.
 */
public class ChatMsg {
    private String fromAccount;
    private String toAccount;
    private String bizType;
    /**
     * Plain boolean, so it is false until setSingle is called.
     */
    private boolean single;
    private Msg msg;

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Named getSingle rather than isSingle; the field it returns is single.
     */
    public boolean getSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
