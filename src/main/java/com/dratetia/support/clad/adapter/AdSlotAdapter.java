/*
 * Adapter base for list slots, where each rotation position is described by a string value and a
 * negative value marks a custom layout. setValues and applyFilter rebuild the node array from
 * those values. findNext and findPrevious walk the nodes' next or pre links to pick the next slot
 * that can actually be shown. They ask AdRepository for a loaded advert, or getExtraView for a
 * custom view. Subclasses supply headers, footers and custom views.
 */
package com.dratetia.support.clad.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

import com.dratetia.support.clad.data.AdRepository;
import com.dratetia.support.clad.model.Advert;
import com.dratetia.support.clad.model.AdSlotNode;
import com.dratetia.support.clad.model.CustomAdvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 对列表控件AdapterView的封装
 * 类似插入广告 或者推荐网格列表
 */
public class AdSlotAdapter extends AdapterBase {
    String[] values;
    AdSlotNode[] items;
    boolean filtered;

    /**
     * @param values 设置列表的轮询次数，如“第一次展示布局位置”,“第二次展示布局位置”，“负数布局则为定制布局”
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setValues(String... values) {
        this.values = values;
        items = createNodes();
    }

    @Override
    public final int getCount() {
        // While filtered, only headers are counted, even though applyFilter keeps the negative
        // values.
        int base = values != null && !filtered ? values.length : 0;
        return base + getHeaderCount();
    }

    /**
     * 是否需要删除过滤掉对应的广告位,
     * 一旦执行后,values的值将只包含负数部分
     */
    public void applyFilter(boolean filter) {
        filtered = filter;
        List<String> valueList = new ArrayList<>();
        // Every value must parse as an int, or Integer.parseInt throws.
        for (String v : values) {
            if (Integer.parseInt(v) < 0) {
                //保留自定义布局
                valueList.add(v);
            }
        }
        values = valueList.toArray(new String[0]);
        items = createNodes();
    }

    @Nullable
    public final Pair<AdSlotNode, Advert> findPrevious(AdSlotNode current) {
        if (items.length == 0) {
            return null;
        }
        AdSlotNode findNode = null;
        Advert findAdvert = null;
        if (current == null) {
            findNode = items[0];
        } else {
            findNode = current.pre;
        }
        // Examines at most items.length nodes and steps only after a failed check. If none
        // qualifies, the pair holds the last node examined and its advert. That advert is null for
        // a normal node but a fresh CustomAdvert for a custom one, so callers must not treat a
        // non-null advert as available.
        for (int i = 0; i < items.length; i++) {
            if (findNode.isCustomView) {
                CustomAdvert customAdvert = new CustomAdvert();
                findAdvert = customAdvert;
                customAdvert.adapterPosition = findNode.position;
                if (getExtraView(customAdvert.adapterPosition) != null) {
                    break;
                } else if (i < items.length - 1) {
                    findNode = findNode.pre;
                }
            } else {
                findAdvert = AdRepository.getInstance().getAdvert(findNode.aid);
                if (findAdvert != null) {
                    break;
                } else if (i < items.length - 1) {
                    findNode = findNode.pre;
                }
            }
        }
        return Pair.create(findNode, findAdvert);
    }


    @Override
    public String getValue(int position) {
        // Positions wrap around the values: with three values, position 7 reads values[1].
        return values != null ? values[position % values.length] : null;
    }

    /**
     * 获取当前广告位下载好的广告素材
     */
    @Nullable
    public final Pair<AdSlotNode, Advert> findNext(AdSlotNode current) {
        if (items.length == 0) {
            return null;
        }

        AdSlotNode findNode = null;
        Advert findAdvert = null;
        if (current == null) {
            findNode = items[0];
        } else {
            findNode = current.next;
        }
        // Same bounded search as findPrevious, but following next links; with no current node it
        // starts at the first node.
        for (int i = 0; i < items.length; i++) {
            if (findNode.isCustomView) {
                CustomAdvert customAdvert = new CustomAdvert();
                findAdvert = customAdvert;
                customAdvert.adapterPosition = findNode.position;
                if (getExtraView(customAdvert.adapterPosition) != null) {
                    break;
                } else if (i < items.length - 1) {
                    findNode = findNode.next;
                }
            } else {
                findAdvert = AdRepository.getInstance().getAdvert(findNode.aid);
                if (findAdvert != null) {
                    break;
                } else if (i < items.length - 1) {
                    findNode = findNode.next;
                }
            }
        }
        return Pair.create(findNode, findAdvert);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    /**
     * 扩展增加header视图内容
     */
    public int getHeaderCount() {
        return 0;
    }

    /**
     * 扩展增加footer视图内容
     */
    public int getFooterCount() {
        return 0;
    }


    /**
     * 获取定制的视图
     */
    public View getExtraView(int position) {
        return null;
    }
}
