package com.dratetia.libraries.clcommunity.model;

/**
 * 车轮会页面的分类标签（1001 推荐，1002 最新，1004 问答等）
 */
public class CategoryModel {
    public int id;
    public String title;
    public boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
