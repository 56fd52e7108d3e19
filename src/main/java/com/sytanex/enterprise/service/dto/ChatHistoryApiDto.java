/*
 * Mirrors a chat history reply in three levels: a top-level message string, a data object, and a
 * list of message entries inside data. Each entry holds sender and receiver accounts, an encoded
 * payload and a sequence as plain strings. Nothing here decodes the payload, so readers must do it
 * themselves. The class does not extend the shared base response and has only the fields declared
 * here.
 */
package com.sytanex.enterprise.service.dto;

import java.util.List;

/**
 * MIMC's answer to a P2P history query (api/msg/p2p/queryOnCount/).
 */
public class ChatHistoryApiDto {
    /**
     * message sits beside data, not inside it, so a reply can carry text even when data is null.
     */
    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Messages> messages;

        public List<Messages> getMessages() {
            return messages;
        }

        public void setMessages(List<Messages> messages) {
            this.messages = messages;
        }

        /**
         * payload is Base64 of the JSON of a Msg.
         */
        public static class Messages {
            private String fromAccount;
            private String toAccount;
            /**
             * Kept encoded. A reader must handle null before decoding, then decode and parse the
             * result.
             */
            private String payload;
            /**
             * If sequences are numeric, compare them as numbers: as strings, "10" sorts before
             * "9".
             */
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
}
