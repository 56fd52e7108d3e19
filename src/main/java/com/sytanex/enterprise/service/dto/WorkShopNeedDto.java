/*
 * Mutable bean for one workshop application: its own id, the workshop's id, a name, image and
 * description text, a creation time and a status, all held as Strings.
 */
package com.sytanex.enterprise.service.dto;

/**
 * A workshop the user applied for. image and conciseDesc hold JSON arrays of strings;
 * status "0" or "1" (see HouseDemandAdapter).
 */
public class WorkShopNeedDto {
    /**
     * Id of this application record, distinct from workShopId, the workshop applied for.
     */
    private String id;
    private String workShopId;
    private String name;
    /**
     * Raw JSON text; a caller must parse it to get the individual strings.
     */
    private String image;
    private String conciseDesc;
    /**
     * Kept as text exactly as received; no date parsing happens here.
     */
    private String createTime;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkShopId() {
        return workShopId;
    }

    public void setWorkShopId(String workShopId) {
        this.workShopId = workShopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getConciseDesc() {
        return conciseDesc;
    }

    public void setConciseDesc(String conciseDesc) {
        this.conciseDesc = conciseDesc;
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
