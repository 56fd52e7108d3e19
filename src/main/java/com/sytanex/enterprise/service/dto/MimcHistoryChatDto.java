/*
 * Mirrors a contact list reply whose top-level data is a list, each element wrapping the last
 * message of one conversation. LastMessage has the same four string fields as ChatHistoryApiDto's
 * Messages but is a separate type, so moving values between them means copying field by field.
 * There is no base response and no top-level message field.
 */
package com.sytanex.enterprise.service.dto;

import java.util.List;

/**
 * MIMC's answer to a contact list query (api/contact/): each contact's last message.
 */
public class MimcHistoryChatDto {
    /**
     * A list directly, unlike ChatHistoryApiDto, where data is an object holding the list.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Only the last message is kept for each entry.
         */
        private LastMessage lastMessage;

        public LastMessage getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(LastMessage lastMessage) {
            this.lastMessage = lastMessage;
        }
    }

    /**
     * payload is Base64 of the JSON of a Msg.
     */
    public static class LastMessage {
        /**
         * Which of fromAccount and toAccount is the other party depends on which one equals the
         * current user's account.
         */
        private String fromAccount;
        private String toAccount;
        private String payload;
        private String sequence;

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

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public String getSequence() {
            return sequence;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }
    }
}
