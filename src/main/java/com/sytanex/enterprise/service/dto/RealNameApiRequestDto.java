/*
 * One request body serves two kinds of submission, chosen by type, and each kind fills only some
 * of the seven string fields. Nothing here enforces which fields go with which type, so the code
 * that builds the object must set them consistently.
 */
package com.sytanex.enterprise.service.dto;

/**
 * type "1": real-name verification (qualification and incumbency are uploaded pictures);
 * type "2": change of contact info, confirmed by authCode.
 */
public class RealNameApiRequestDto {
    private String userName;
    private String userPhone;
    private String contactsName;
    /**
     * qualification and incumbency are filled once their pictures have been uploaded; until then
     * they stay null.
     */
    private String qualification;
    private String incumbency;
    /**
     * Compared as text, so "1" and " 1" differ. Any other string is passed on unchecked.
     */
    private String type;
    /**
     * Only meaningful for type "2"; it can stay null otherwise.
     */
    private String authCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getIncumbency() {
        return incumbency;
    }

    public void setIncumbency(String incumbency) {
        this.incumbency = incumbency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
