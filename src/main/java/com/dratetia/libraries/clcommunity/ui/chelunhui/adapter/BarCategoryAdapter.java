/*
 * Maps each row data type to the provider that draws it: BarCategory rows, List rows and
 * BarSectionItem rows. The search type and selected value go only to the BarCategory provider.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import com.dratetia.libraries.clcommunity.model.BarSectionItem;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarCategory;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.BarCategoryProvider;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.BarListProvider;
import com.dratetia.libraries.clcommunity.ui.provider.BarSectionItemProvider;
import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.List;

public class BarCategoryAdapter extends ListAdapter {

    public BarCategoryAdapter(int searchType, String selected) {
        register(BarCategory.class, new BarCategoryProvider(searchType, selected));
        // Keyed by the raw List class, so any List row goes to this provider.
        register(List.class, new BarListProvider());
        register(BarSectionItem.class, new BarSectionItemProvider());
    }
}
