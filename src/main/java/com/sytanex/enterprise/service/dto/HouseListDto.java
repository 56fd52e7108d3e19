/*
 * One set of fields serves two roles: a workshop row in search results, and a bundle of search
 * conditions passed between screens. Every field is a String and the class is Serializable, so an
 * instance can travel whole as an Intent extra and be rebuilt on the other side. Fields that a
 * given use does not set stay null.
 */
package com.sytanex.enterprise.service.dto;

import java.io.Serializable;

/**
 * A workshop row of the search list; the same class carries the search conditions from
 * FindHouseActivity to HouseListActivity (Intent extra "query"). image is comma-separated,
 * conciseDesc a JSON array of strings; listType is set on the client as a section title.
 */
public class HouseListDto implements Serializable {
    private String id;
    private String name;
    /**
     * Comma-separated here, unlike HouseDetailDto's JSON array: splitting "a,b" on a comma gives
     * two entries.
     */
    private String image;
    private String conciseDesc;
    /**
     * Not filled from the server, so a freshly parsed row has it null until client code assigns a
     * section title.
     */
    private String listType;
    private String borough;
    private String stArea;
    /**
     * stArea and edArea are separate strings. A numeric range check must parse both, and
     * Integer.parseInt throws on null or empty input.
     */
    private String edArea;
    private String rentalStyle;
    private String fHigh;
    private String facility;
    /**
     * Passed along with the other conditions; nothing here limits its values.
     */
    private String findType;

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

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getBorough() {
        return borough;
    }

    public void setBorough(String borough) {
        this.borough = borough;
    }

    public String getStArea() {
        return stArea;
    }

    public void setStArea(String stArea) {
        this.stArea = stArea;
    }

    public String getEdArea() {
        return edArea;
    }

    public void setEdArea(String edArea) {
        this.edArea = edArea;
    }

    public String getRentalStyle() {
        return rentalStyle;
    }

    public void setRentalStyle(String rentalStyle) {
        this.rentalStyle = rentalStyle;
    }

    public String getfHigh() {
        return fHigh;
    }

    public void setfHigh(String fHigh) {
        this.fHigh = fHigh;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getFindType() {
        return findType;
    }

    public void setFindType(String findType) {
        this.findType = findType;
    }
}
