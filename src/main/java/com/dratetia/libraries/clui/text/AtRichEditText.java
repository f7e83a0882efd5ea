/*
 * Edit field that treats "@name " mentions as AtSpan-marked units in its Editable. A watcher added
 * in each constructor deletes a whole mention when a backspace lands inside it, and strips a
 * mention's span when the cursor ends up in its middle. It reports a lone typed "@" and the count
 * of distinct mentioned user ids through an AtCallback. insertAtLink puts a new mention at the
 * cursor, and addAtFriends re-attaches spans to mention text already present. getAtFriend reads
 * the mentions back as a user id to label map, and all methods share state only through the text's
 * spans and the callback field.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.text.emoji.EmojiHelper;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.text.span.AtSpan;
import com.dratetia.support.clutils.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AtRichEditText extends RichEditText {

    public AtRichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor registers its own AtTextWatcher, since the two-argument constructor
        // does not chain to the three-argument one.
        addTextChangedListener(new AtTextWatcher());
    }

    public AtRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new AtTextWatcher());
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    /**
     * Works across the three callbacks of one edit: beforeTextChanged finds a deletion that starts
     * inside a mention and stores it, onTextChanged removes what is left of that mention, and
     * afterTextChanged drops any span the cursor now sits inside.
     */
    private class AtTextWatcher implements TextWatcher {
        //是否是Delete事件
        private boolean pendingDelete;
        private AtSpan pendingSpan;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug("beforeTextChanged : " + s + " start: " + start + " after: " + after + " count: " + count);
            //删除
            if (count > after) {
                // count > after means more characters are removed than inserted, so only deletions
                // look for a mention.
                Editable edit = getText();
                final AtSpan[] spans = edit.getSpans(0, edit.length(),
                        AtSpan.class);
                //从后到前找，Span的开始后结束的地方
                for (int i = spans.length - 1; i >= 0; i--) {
                    AtSpan sp = spans[i];
                    // Example: with "hi @Tom " spanned from 3 to 8, backspacing the trailing space
                    // gives start 7, which lies inside 3..8, so the span is marked; deleting the
                    // "@" itself gives start 3, which fails start > st and is left alone.
                    int st = edit.getSpanStart(sp);
                    int et = edit.getSpanEnd(sp);

                    //如果在Span结束前面, 实际上只可能是回删， 因为只有删除的时候 start之后才有焦点, >start 是为了去掉 @@的情况
                    if (start > st && et > start && st >= 0) {
                        Logger.debug("delete--i:" + st + "start:" + edit.getSpanEnd(spans[spans.length - 1]));
                        //拿到span之后，记录下来，并标记成删除操作
                        //不能立即删除，此时正在删除中，edittext内部会在该事件完成	之后自动去掉文字，所以自己再去删除会报错
                        pendingDelete = true;
                        pendingSpan = spans[i];
                        // 只处理最后一个
                        break;
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("CharSequence" + " : " + s + " start: " + start + " before: " + before + " count: " + count);
            Editable edit = getText();
            if (pendingDelete && pendingSpan != null) {
                //取出在beforeTextChange标记的span
                int st = edit.getSpanStart(pendingSpan);
                int et = edit.getSpanEnd(pendingSpan);
                //拿到span之后，清空，并删除掉其中的文字。
                pendingDelete = false;
                pendingSpan = null;
                // The deleted character is already gone and the span has shrunk, so st..et is the
                // rest of the mention; the flag is cleared first, and the nested delete starts at
                // st so beforeTextChanged does not mark it again.
                edit.delete(st, et);
            }

            //删除操作不用管
            if (before > 0) {
                return;
            }
            // Only pure insertions reach here; the inserted slice from start to start + count is
            // checked for a typed "@".
            CharSequence cs = s.subSequence(start, start + count);
            notifyAtTyped(cs);
        }

        private void notifyAtTyped(CharSequence cs) {
            if (TextUtils.isEmpty(cs)) return;
            String text = cs.toString();
            if (!text.endsWith("@")) return;
            //只输入了一个@的情况
            if (text.length() == 1 && callback != null) {
                callback.onAtInput();
            }
        }

        @Override
        public void afterTextChanged(Editable edt) {
            Logger.debug("afterTextChanged : " + edt);
            // If the cursor ends strictly inside a mention, for example after typing a letter into
            // the middle of "@Tom ", the span is removed so the characters become plain text; only
            // one span is removed per edit.
            int selectionIndex = getSelectionStart();
            //所有的字符模型
            final AtSpan[] spans = edt.getSpans(0, edt.length(), AtSpan.class);
            for (int i = spans.length - 1; i >= 0; i--) {
                AtSpan span = spans[i];
                int start = edt.getSpanStart(span);
                int end = edt.getSpanEnd(span);

                // 光标在Span中间时，移除该Span
                if (selectionIndex > start && end > selectionIndex && start >= 0) {
                    edt.removeSpan(span);
                    break;
                }
            }
            // The count is reported after every edit, even one that touched no mention.
            if (callback != null)
                callback.onAtCountChanged(getAtCount());
        }
    }

    public int getAtCount() {
        Editable edit = getText();
        AtSpan[] spans = edit.getSpans(0, edit.length(), AtSpan.class);
        Map<String, String> users = new HashMap<>();
        for (int i = 0; i < spans.length; i++) {
            AtSpan atSpan = spans[i];
            users.put(atSpan.getUserId(), atSpan.getAtText());
        }
        return users.size();
    }


    /**
     * 获取@好友
     */
    public Map<String, String> getAtFriend() {
        // Each label comes back with a leading "@", added when the stored text lacks one; a later
        // span with the same user id overwrites the earlier entry.
        AtSpan[] spans = getEditableText().getSpans
            (0, getEditableText().length(), AtSpan.class);
        //保证AtTag不会重复
        Map<String, String> atMap = new HashMap<>();
        for (int i = 0; i < spans.length; i++) {
            AtSpan span = spans[i];
            String tag = span.getAtText();
            if (!span.getAtText().startsWith("@")) {
                tag = "@" + tag;
            }
            atMap.put(span.getUserId(), tag);
        }
        return atMap;
    }


    /**
     * Keys are user ids and values the exact mention text to look for; each entry is searched from
     * index 0 so every occurrence in the field gets a span.
     */
    public void addAtFriends(Map<String, String> map) {
        if (map == null || map.isEmpty()) return;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = (Map.Entry<String, String>) iterator.next();
            insertAtSpan(next, 0);
        }
        if (callback != null)
            callback.onAtCountChanged(getAtCount());
    }

    private void insertAtSpan(Map.Entry<String, String> next, int fromIndex) {
        //search first
        int st = getText().toString().indexOf(next.getValue(), fromIndex);
        if (st < 0) {
            return;
        }
        Editable text = getText();
        //插入到span[] 数组中
        AtSpan span = new AtSpan();
        span.setUserId(next.getKey());
        String atName = next.getValue();
        span.setAtText(atName);
        //形如 @name, atName + " "

        atName = atName.trim();
        if (atName.startsWith("@")) {
            atName = atName.substring(1);
        }
        span.setName(atName);
        text.setSpan(span, st, st + span.getAtText().length(), Editable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        //further, 继续搜对象
        insertAtSpan(next, st + atName.length());
    }


    public void insertAtLink(RichLinkModel url) {
        Editable text = getText();
        final AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);


        //先判断中间
        int selectIndex = getSelectionStart();
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = text.getSpanStart(spans[i]);
            int end = text.getSpanEnd(spans[i]);
            if (selectIndex > start && end > selectIndex && start >= 0) {
                text.removeSpan(spans[i]);
                //重新获取
                selectIndex = getSelectionStart();
                break;
            }
        }
        //首先要判断最后一个是否为@，因为手工有可能输入@, 移除@
        int st = selectIndex - 1;
        // st is the character just before the cursor; the bounds check covers a cursor at 0, where
        // st is -1.
        if (st >= 0 && st < text.toString().length() && String.valueOf
                (text.toString().charAt(st)).equals("@")) {
            // Removing the typed "@" moves the cursor back by one, so the insert point is read
            // again.
            text.delete(st, selectIndex);
            selectIndex = getSelectionStart();
        }


        AtSpan span = new AtSpan();
        span.setUserId(url.getId());
        String displayName = url.getName();
        span.setName(displayName);


        // makeUniqueAtName sets the span's text itself only when the same user already has that
        // label; then the label is reused, otherwise the new one is assigned here.
        String atName = makeUniqueAtName(spans, span, url);
        if (TextUtils.isEmpty(span.getAtText())) {
            span.setAtText(atName);
        } else {
            atName = span.getAtText();
        }

        // Emoji spans are added to the label before insertion, and the AtSpan covers the whole
        // label including its trailing space.
        SpannableString spanableText = SpannableString.valueOf(atName);
        EmojiHelper.addEmojis(getContext(), spanableText, (int) getTextSize());
        spanableText.setSpan(span, 0, span.getAtText().length(),
                Editable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.insert(selectIndex, spanableText);
        if (callback != null) {
            callback.onAtSelected(url.getId());
        }
    }

    /**
     * 为了保证Tag 不重复， 找一个不重复的Tag Name
     */
    private String makeUniqueAtName(AtSpan[] spans, AtSpan span, RichLinkModel url) {
        // Tries "@Name ", then "@Name1 ", "@Name2 " and so on, rescanning all spans until a full
        // pass finds no other user holding the candidate; e.g. if another user has "@Tom ", the
        // result is "@Tom1 ". A match for the same user id returns at once and copies that label
        // into span.
        String prefix = "@";
        String predictName = prefix + url.getName() + " ";

        boolean clear;
        int count = 0;
        do {
            clear = true;
            for (AtSpan sp : spans) {
                if (TextUtils.equals(sp.getAtText(), predictName)) {
                    if (TextUtils.equals(sp.getUserId(), url.getId())) {
                        //如果找到的名字匹配一样并且是同一个人, 那么使用原Name；
                        span.setAtText(sp.getAtText());
                        return predictName;
                    }
                    count++;
                    predictName = prefix + url.getName() + count + " ";
                    clear = false;
                }
            }
        }
        while (!clear);

        return predictName;
    }

    /**
     * onAtSelected follows insertAtLink, onAtInput follows a lone typed "@", and onAtCountChanged
     * follows each text change and each addAtFriends call with the distinct-user count.
     */
    public interface AtCallback {
        void onAtSelected(String userId);

        void onAtInput();

        void onAtCountChanged(int count);
    }

    /**
     * May be null; every notification checks for null before calling it.
     */
    private AtCallback callback;

    public void setCallback(AtCallback callback) {
        this.callback = callback;
    }

    /** Drops the callback, so a closed screen is told of no more mentions. */
    public void release() {
        callback = null;
    }

    /**
     * Deletes the text covered by the last element of getSpans' result, the whole mention label;
     * expects at least one mention in the field.
     */
    public void deleteLastAt() {
        AtSpan[] spans = getText().getSpans(0, getText().length(),
                AtSpan.class);
        AtSpan span = spans[(spans.length - 1)];
        int start = getText().getSpanStart(span);
        int end = getText().getSpanEnd(span);
        getText().delete(start, end);
    }
}
