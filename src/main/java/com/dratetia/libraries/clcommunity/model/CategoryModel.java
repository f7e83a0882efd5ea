/*
 * Holds a category tab's id, name, title and selection flag as public fields with matching
 * accessors. The two-argument constructor sets only id and name, leaving title null and isSelect
 * false.
 */
package com.dratetia.libraries.clcommunity.model;

/**
 * 车轮会页面的分类标签（1001 问答，1002 推荐，1003 最新，1004 活动）
 */
public class CategoryModel {
    public int id;
    public String name;
    public String title;
    public boolean isSelect;

    public CategoryModel() {
    }

    public CategoryModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Spelled getIsSelect after the field name, not as isSelect().
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
