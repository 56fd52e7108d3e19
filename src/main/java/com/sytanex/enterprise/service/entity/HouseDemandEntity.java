/*
 * Mutable bean for one workshop demand as shown in a list: ids, a name, a picture address, a time,
 * a list of strings (advList) and a status.
 */
package com.sytanex.enterprise.service.entity;

import java.util.List;

public class HouseDemandEntity {
    /**
     * Id of this record; workShopId names the workshop itself.
     */
    private String id;
    private String workShopId;
    private String name;
    private String url;
    private String time;
    /**
     * Already a List of strings, unlike the JSON text held in WorkShopNeedDto's image and
     * conciseDesc.
     */
    private List<String> advList;
    /**
     * Status as text; WorkShopNeedDto documents it as "0" or "1".
     */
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getAdvList() {
        return advList;
    }

    public void setAdvList(List<String> advList) {
        this.advList = advList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
