package com.sytanex.enterprise.service.entity;

/**
 * A checkable option: a facility, or an option of a form item.
 */
public class EquItemEntity {
    private String label;
    private boolean check;

    public EquItemEntity(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
