/*
 * Mutable bean for one record: id, contact name, user phone, creation time and status, each a
 * String left null until set.
 */
package com.sytanex.enterprise.service.entity;

/**
 * One submitted change of the company's contact info (findAuditList).
 */
public class CorrectRecordEntity {
    private String id;
    private String contactsName;
    private String userPhone;
    /**
     * Carried as received; nothing here parses or formats it.
     */
    private String createTime;
    /**
     * Status stays text; no set of allowed values is checked here.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
