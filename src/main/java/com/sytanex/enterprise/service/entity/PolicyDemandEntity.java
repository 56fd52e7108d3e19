/*
 * Mutable bean for one policy application: its record id, the policy's id, a name, an agency, an
 * issue date, an application time and a status, each a String null until set.
 */
package com.sytanex.enterprise.service.entity;

public class PolicyDemandEntity {
    /**
     * Record id; policyId separately names the policy applied for.
     */
    private String id;
    private String policyId;
    private String name;
    private String agency;
    /**
     * Both issueDate and applyTime are plain text; nothing here parses or orders them.
     */
    private String issueDate;
    private String applyTime;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
