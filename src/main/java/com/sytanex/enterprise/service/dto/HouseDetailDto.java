/*
 * Holds every property of one workshop in seventeen string fields. The getters and setters store
 * and return values unchanged. Several fields pack structured data into text, so splitting, JSON
 * parsing and mapping of coded values happen in the code that reads this object. No format or
 * range is checked here, so an unexpected value passes straight through.
 */
package com.sytanex.enterprise.service.dto;

/**
 * One workshop (厂房) in full. image and conciseDesc hold JSON arrays of strings, facility is
 * comma-separated; eis and fireRecord are "0" for no; fHigh is the height band "0".."4".
 */
public class HouseDetailDto {
    private String name;
    private String infoDesc;
    /**
     * The JSON array stays unparsed text here, and a null means the field was absent, so check for
     * null before parsing.
     */
    private String image;
    private String conciseDesc;
    private String city;
    private String borough;
    private String area;
    private String type;
    /**
     * price and area are strings, so numeric comparison or formatting needs a parse that throws
     * NumberFormatException on empty or non-numeric text.
     */
    private String price;
    /**
     * Compare the coded "0" with equals, since == on strings tests identity and can miss an equal
     * value.
     */
    private String eis;
    private String rentalTerm;
    private String rentalStyle;
    private String floor;
    /**
     * A band code, not a measured height. Its accessors keep the lowercase f (getfHigh, setfHigh),
     * matching HouseListDto.
     */
    private String fHigh;
    private String structure;
    private String fireRecord;
    /**
     * Splitting on a comma gives the list, but "".split(",") returns one empty element rather than
     * none, so skip blank entries.
     */
    private String facility;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfoDesc() {
        return infoDesc;
    }

    public void setInfoDesc(String infoDesc) {
        this.infoDesc = infoDesc;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBorough() {
        return borough;
    }

    public void setBorough(String borough) {
        this.borough = borough;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEis() {
        return eis;
    }

    public void setEis(String eis) {
        this.eis = eis;
    }

    public String getRentalTerm() {
        return rentalTerm;
    }

    public void setRentalTerm(String rentalTerm) {
        this.rentalTerm = rentalTerm;
    }

    public String getRentalStyle() {
        return rentalStyle;
    }

    public void setRentalStyle(String rentalStyle) {
        this.rentalStyle = rentalStyle;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getfHigh() {
        return fHigh;
    }

    public void setfHigh(String fHigh) {
        this.fHigh = fHigh;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getFireRecord() {
        return fireRecord;
    }

    public void setFireRecord(String fireRecord) {
        this.fireRecord = fireRecord;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }
}
