package com.dratetia.libraries.clinfo.model.info;

import java.util.List;

/** The row of sub-category logos at the top of a category's feed. */
public class CategoryCardModel {
    public final List<CategoryItem> categories;

    public CategoryCardModel(List<CategoryItem> categories) {
        this.categories = categories;
    }

    public List<CategoryItem> getCategories() {
        return categories;
    }
}
