package com.dratetia.module.feedback.model;

import java.util.List;

/**
 * One piece of feedback sent earlier (type 1) or one answer to it: who sent it, about what, the
 * text, the pictures and when; expanded tells whether the list shows all of its text.
 */
public class FeedbackRecordModel {

    private int type;
    private String carNumber;
    private String userName;
    private String categoryDesc;
    private String subCategoryDesc;
    private String subCategory3Desc;
    private String content;
    private List<String> imageUrl;
    private Long cTime;
    private transient boolean expanded;

    public int getType() {
        return type;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getSubCategoryDesc() {
        return subCategoryDesc;
    }

    public String getSubCategory3Desc() {
        return subCategory3Desc;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public Long getcTime() {
        return cTime;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
