package com.dratetia.module.feedback.model;

import java.io.Serializable;
import java.util.List;

/**
 * A feedback category: its id, name and sub-categories (none for a category that can be picked).
 */
public class FeedbackTypeModel implements Serializable {

    private String id;
    private String name;
    private List<FeedbackTypeModel> subCategories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FeedbackTypeModel> getSubCategories() {
        return subCategories;
    }
}
