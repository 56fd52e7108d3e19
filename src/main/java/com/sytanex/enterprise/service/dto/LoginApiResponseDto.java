/*
 * Extends the shared base response with a data object that holds the logged-in account's id, name
 * and token as strings.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

public class LoginApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an enclosing response. getData() returns null when a
     * reply omits data, so check it before reading fields.
     */
    public static class Data {
        private String id;
        private String name;
        /**
         * Stored and returned as given; this class neither checks nor expires the token.
         */
        private String token;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
