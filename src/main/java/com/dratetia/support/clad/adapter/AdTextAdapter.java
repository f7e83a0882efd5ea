/*
 * Text rotation adapter. The constructor turns the rotation values into nodes. Each bindText call
 * advances current along the next links to the next node whose advert AdRepository has loaded. It
 * then passes that advert's text, or its name when the text is empty, through formatText.
 */
package com.dratetia.support.clad.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.dratetia.support.clad.data.AdRepository;
import com.dratetia.support.clad.model.Advert;
import com.dratetia.support.clad.model.AdSlotNode;

/**
 * 文本轮播广告适配器
 */
public class AdTextAdapter extends AdapterBase {
    String[] values;
    AdSlotNode[] items;
    private AdSlotNode current = null;

    /**
     * 设置文本轮播列表的轮询次数
     */
    public AdTextAdapter(String... obj) {
        values = obj;
        items = createNodes();
    }

    @Override
    public String getValue(int position) {
        return values != null ? values[position % values.length] : null;
    }

    @Override
    public final int getCount() {
        return (values == null ? 0 : values.length) + getHeaderCount();
    }

    public AdSlotNode getCurrent() {
        if (current == null) {
            current = items[0];
        }
        return current;
    }

    /**
     * 依次获取下一个广告的文本
     */
    public final String getNextText() {
        AdSlotNode target = null;
        if (current == null) {
            target = items[0];
        } else {
            target = current.next;
        }
        String text = null;
        // Checks at most items.length nodes, and a custom node stops the search with null text. A
        // missing advert moves current on to the following node. After a full failed pass, current
        // sits one past the last node checked and null is returned.
        for (int i = 0; i < items.length; i++) {
            if (target.isCustomView) {
                current = target;
                break;
            }

            Advert advert = AdRepository.getInstance().getAdvert(target.aid);

            if (advert != null) {//下载完成
                //TODO 可以抽出txt显示的方法
                if (!TextUtils.isEmpty(advert.getText())) {
                    text = advert.getText();
                } else {
                    text = advert.getName();
                }
                current = target;
                break;
            } else {//下载失败的广告位，略过
                current = target = target.next;
                continue;
            }
        }

        return text;
    }

    /**
     * 将下一个广告标题更新至TextView
     */
    public final CharSequence bindText(TextView view) {
        String txt = getNextText();
        // formatText receives the position of the node getNextText just settled on. Its return
        // value is not used here, so the raw text is what gets returned.
        formatText(txt, getCurrent().position, view);
        return txt;
    }

    /**
     * 重写此方法对广告文字进行处理
     *
     * @param position     当前广告插入的自动轮播位置
     */

    public CharSequence formatText(String originalText, int position, TextView view) {
        return originalText;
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

}
