package com.dratetia.libraries.clui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Material's tab row with the UI kit's options: a fixed indicator width, a bold selected title and
 * a space after each tab's content. Its own {@link Tab} and {@link OnTabSelectedListener} hand
 * the Material tab's view, custom view and title to the pages' listeners.
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {
    private boolean textBoldOnSelected;
    private int tabContentEnd = -1;
    private final Map<OnTabSelectedListener, com.google.android.material.tabs.TabLayout.OnTabSelectedListener> listeners =
            new HashMap<>();

    public TabLayout(@NonNull Context context) {
        super(context);
    }

    public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A selected tab as the listeners see it.
     */
    public static class Tab {
        /** The Material tab's view; null once the tab is removed. */
        public final View view;
        private final com.google.android.material.tabs.TabLayout.Tab tab;

        Tab(@NonNull com.google.android.material.tabs.TabLayout.Tab tab) {
            this.tab = tab;
            this.view = tab.view;
        }

        @Nullable
        public View getCustomView() {
            return tab.getCustomView();
        }

        public Tab setCustomView(@Nullable View view) {
            tab.setCustomView(view);
            return this;
        }

        @Nullable
        public CharSequence getText() {
            return tab.getText();
        }

        public Tab setText(@Nullable CharSequence text) {
            tab.setText(text);
            return this;
        }

        @Nullable
        public Object getTag() {
            return tab.getTag();
        }

        public int getPosition() {
            return tab.getPosition();
        }

        public boolean isSelected() {
            return tab.isSelected();
        }

        public void select() {
            tab.select();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public void addOnTabSelectedListener(@NonNull final OnTabSelectedListener listener) {
        com.google.android.material.tabs.TabLayout.OnTabSelectedListener adapter =
                new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
                        listener.onTabSelected(new Tab(tab));
                    }

                    @Override
                    public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
                        listener.onTabUnselected(new Tab(tab));
                    }

                    @Override
                    public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
                        listener.onTabReselected(new Tab(tab));
                    }
                };
        listeners.put(listener, adapter);
        addOnTabSelectedListener(adapter);
    }

    public void removeOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        com.google.android.material.tabs.TabLayout.OnTabSelectedListener adapter = listeners.remove(listener);
        if (adapter != null) {
            removeOnTabSelectedListener(adapter);
        }
    }

    /**
     * The indicator keeps this width (px) under every tab, centred.
     */
    public void setIndicatorWidth(int width) {
        setSelectedTabIndicator(new TabStyle.FixedWidthIndicator(width));
    }

    /**
     * The selected tab's title is bold, the others normal.
     */
    public void setTextBoldOnSelected(boolean bold) {
        textBoldOnSelected = bold;
        for (int i = 0; i < getTabCount(); i++) {
            com.google.android.material.tabs.TabLayout.Tab tab = getTabAt(i);
            TabStyle.setBold(tab, bold && tab != null && tab.isSelected());
        }
    }

    /**
     * The space (px) after each tab's content.
     */
    public void setTabContentEnd(int end) {
        tabContentEnd = end;
        for (int i = 0; i < getTabCount(); i++) {
            TabStyle.setContentEnd(getTabAt(i), end);
        }
    }

    @Override
    public void addTab(@NonNull com.google.android.material.tabs.TabLayout.Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (tabContentEnd >= 0) {
            TabStyle.setContentEnd(tab, tabContentEnd);
        }
        if (textBoldOnSelected) {
            TabStyle.setBold(tab, tab.isSelected());
        }
    }

    @Override
    public void selectTab(@Nullable com.google.android.material.tabs.TabLayout.Tab tab, boolean updateIndicator) {
        super.selectTab(tab, updateIndicator);
        if (textBoldOnSelected) {
            for (int i = 0; i < getTabCount(); i++) {
                com.google.android.material.tabs.TabLayout.Tab other = getTabAt(i);
                TabStyle.setBold(other, other != null && other == tab);
            }
        }
    }
}
