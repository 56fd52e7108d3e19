/*
 * Plain getters and setters over the user's fields. The login fields sit at the top level and the
 * findUserInfo answer sits in the nested Detail, which is stored by its own setter.
 */
package com.quanoren.tools.dto;

/**
 * The logged-in user: what the login answers (id, name, token) and, as detail, what findUserInfo
 * answers.
 */
public class UserInfoDto {
    private String id;
    private String name;
    /**
     * Kept with the user so the session token travels with the id and name it was issued for.
     */
    private String token;
    /**
     * Null until setDetail is called, so callers check it before they read any Detail field.
     */
    private Detail detail;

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

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * The user's own MIMC account is its id.
     */
    public String getMimcId() {
        // Returns the id field itself, so a new id also means a new MIMC account.
        return id;
    }

    /**
     * Static nested class: it keeps no link to the UserInfoDto that holds it.
     */
    public static class Detail {
        private String name;
        private String authStatus;
        private String portrait;
        private String contactsName;
        private String phone;
        private String qualification;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * "0" verified, "2" in review, anything else not verified.
         */
        public String getAuthStatus() {
            // The same codes are mapped to review text in CorrectRecordAdapter.
            return authStatus;
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getContactsName() {
            return contactsName;
        }

        public void setContactsName(String contactsName) {
            this.contactsName = contactsName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getQualification() {
            return qualification;
        }

        public void setQualification(String qualification) {
            this.qualification = qualification;
        }
    }
}
