/*
 * Forum text box that keeps @mentions as AtSpan ranges tied to a user id. insertAtFriend places a
 * mention at the cursor with text made unique per user, records the uid as a recent mention and
 * enforces the configured maximum. getAtFriend and restoreAtSpans turn the spans into a
 * uid-to-nick JSON map and back. An AtTextWatcher added by each constructor removes a whole
 * mention when a delete starts inside it, detaches spans the cursor lands in, and reports counts
 * and a lone "@" to registered AtChangeListeners.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clui.text.span.AtSpan;
import cn.branonex.dratetia.utils.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import prefs.RecentAtStore;

import com.dratetia.support.cldata.GsonHolder;

import com.dratetia.support.clutils.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtForumEditText extends ForumEditText {

    /**
     * Listeners are called in the order added; duplicates are not filtered, so a listener added
     * twice is notified twice.
     */
    private List<AtChangeListener> atListeners = new ArrayList<>();

    public AtForumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new AtTextWatcher());
    }

    public AtForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new AtTextWatcher());
    }

    public AtForumEditText(Context context) {
        super(context);
        addTextChangedListener(new AtTextWatcher());
    }

    /**
     * onAtCleared fires when exactly one "@" is typed. onAtCountChanged receives the number of
     * distinct mentioned uids after every edit and after restoreAtSpans.
     */
    public interface AtChangeListener {
        void onAtCleared();

        void onAtCountChanged(int count);
    }

    public void addAtListener(AtChangeListener atListener) {
        atListeners.add(atListener);
    }

    public void clearAtListeners() {
        atListeners.clear();
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    /**
     * Builds a JSON object mapping uid to mention text, adding a leading "@" where missing. A uid
     * with several spans keeps whichever comes last in the array, and no spans give "{}".
     */
    public String getAtFriend() {
        Editable edit = getEditableText();
        AtSpan[] spans = edit.getSpans(0, getEditableText().length(),
                AtSpan.class);
        Map<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < spans.length; i++) {
            AtSpan span = spans[i];

            String nick = span.getAtText();
            if (!span.getAtText().startsWith("@")) {
                nick = "@" + nick;
            }
            map.put(span.getUid(), nick);
        }
        return GsonHolder.get().toJson(map);
    }

    /**
     * Nothing happens when either the text or atInfo is empty. Otherwise every occurrence of each
     * stored mention text is re-tagged with a span, and listeners then get the new count.
     */
    public void restoreAtSpans(String atInfo) {
        if(!TextUtils.isEmpty(getText().toString()) && !TextUtils.isEmpty(atInfo)) {
            Map<String, String> map = GsonHolder.get().fromJson(atInfo, new TypeToken<Map<String, String>>() {
            }.getType());

            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    restoreAtSpan(entry, 0);
                }

                for(AtChangeListener atListener : atListeners){
                    atListener.onAtCountChanged(getAtCount());
                }
            }
        }

    }

    /**
     * Searches from startIndex for the stored display text. On a match, the span's nick is that
     * text trimmed and stripped of one leading "@", and the span covers span.getAtText().length()
     * characters from the match. It then recurses from the match start plus the nick's length,
     * stopping when indexOf returns -1.
     */
    private void restoreAtSpan(Map.Entry<String, String> entry, int startIndex) {
        int start = getText().toString().indexOf(entry.getValue(), startIndex);
        if (start >= 0) {
            Editable edit = getText();
            AtSpan span = new AtSpan();
            span.setUid(entry.getKey());
            String nick = entry.getValue();
            span.setDisplayText(nick);

            nick = nick.trim();
            if (nick.startsWith("@")) {
                nick = nick.substring(1);
            }

            span.setNick(nick);

            edit.setSpan(span, start, start + span.getAtText().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            restoreAtSpan(entry, start + nick.length());
        }
    }

    /**
     * If the cursor sits strictly inside an existing span, that one span is detached and its text
     * stays. Then a single "@" right before the cursor is deleted, so the inserted text, which
     * starts with "@", does not follow another "@".
     */
    public void insertAtFriend(UserInfo info) {
        Editable edit = getText();
        AtSpan[] spans = edit.getSpans(0, edit.length(), AtSpan.class);
        int editStart = getSelectionStart();
        // 移除原来的连续at
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = edit.getSpanStart(spans[i]);
            int end = edit.getSpanEnd(spans[i]);

            // The bounds are strict, so a cursor at either edge of a span leaves it alone.
            if (editStart > start && end > editStart && start >= 0) {
                edit.removeSpan(spans[i]);
                editStart = getSelectionStart();
                break;
            }
        }

        // 判断用户是否输入了@
        if (editStart - 1 >= 0 && editStart - 1 < edit.toString().length()) {
            String atText = String.valueOf(edit.toString().charAt(
                    editStart - 1));
            if (atText.equals("@")) {
                edit.delete(editStart - 1, editStart);
                editStart = getSelectionStart();
            }
        }

        AtSpan span = new AtSpan();
        span.setUid(info.getUid());
        span.setNick(info.getNick());

        String atText = buildUniqueAtText(spans, span, info);

        String shownText = span.getAtText();
        // When the same user is already mentioned, buildUniqueAtText gave the span that mention's
        // text, and it is reused; otherwise the span takes the generated "@" text.
        if (TextUtils.isEmpty(shownText)) {
            span.setDisplayText(atText);
        } else {
            atText = shownText;
        }


        // Emoji in the nick become image spans sized to the line height, then the AtSpan is laid
        // over the first getAtText().length() characters.
        SpannableString what = SpannableString.valueOf(atText);
        EmojiSpanHelper.addEmojis(getContext(), what, getLineHeight());
        what.setSpan(span, 0, span.getAtText().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserting fires AtTextWatcher, so listeners see the raised count before the limit check
        // below runs.
        edit.insert(editStart, what);
        saveRecentAt(info.getUid());

        enforceAtLimit(edit);
    }

    /**
     * Compares the distinct-uid count with the app config's at_max_num. When the count is over, it
     * shows a toast, deletes the text of the last span in the getSpans array and returns true.
     * With no config, no limit applies.
     */
    private boolean enforceAtLimit(Editable edit) {
        CustomApplication ctx = (CustomApplication) getContext()
                .getApplicationContext();
        if (ctx.getAppConfig() != null && getAtCount() > ctx.getAppConfig().getAt_max_num()) {
            ToastUtils.show(getContext(),
                    "最多只能@" + ctx.getAppConfig().getAt_max_num() + "个车友");
            AtSpan[] spans = getText().getSpans(0, edit.length(), AtSpan.class);
            AtSpan last = spans[spans.length - 1];

            int start = getText().getSpanStart(last);
            int end = getText().getSpanEnd(last);
            getText().delete(start, end);
            return true;
        }
        return false;
    }

    private String buildUniqueAtText(AtSpan[] spans, AtSpan span, UserInfo info) {
        String atText = "@" + info.getNick() + " ";
        boolean unique = true;
        int nums = 0;

        do {
            if (spans.length > 0) {
                unique = true;
                for (int i = 0; i < spans.length; i++) {
                    AtSpan prev = spans[i];
                    if (TextUtils.equals(prev.getAtText(), atText)) {
                        if (TextUtils.equals(prev.getUid(), info.getUid())) {
                            span.setDisplayText(prev.getAtText());
                            return atText;
                        } else {
                            atText = "@" + info.getNick() + ++nums + " ";
                            unique = false;
                            break;
                        }
                    } else {
                        unique = true;
                    }
                }
            }
        } while (!unique);

        return atText;
    }

    /**
     * Keeps at most five uids in RecentAtStore as a JSON array, newest first. A new uid goes to
     * the front, an existing one moves there (index 0 stays put), and anything past the fifth is
     * dropped; for [a,b,c,d,e] and a new f the result is [f,a,b,c,d].
     */
    private void saveRecentAt(String uid) {

        Gson gson = GsonHolder.get();
        String atList = RecentAtStore.getRecentAtUids(getContext());

        ArrayList<String> list;

        if (TextUtils.isEmpty(atList)) {
            list = new ArrayList<String>();
            list.add(uid);
        } else {
            list = gson.fromJson(atList,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            int index = list.indexOf(uid);
            if (index > 0) {
                list.remove(index);
                list.add(0, uid);
            } else if (index < 0) {
                list.add(0, uid);
            }
            if (list.size() > 5) {
                List<String> subList = new ArrayList<String>();
                for (String u : list) {
                    subList.add(u);
                    if (subList.size() == 5)
                        break;
                }
                list.clear();
                list.addAll(subList);
            }
        }

        atList = gson.toJson(list);

        RecentAtStore.saveRecentAtUids(getContext(), atList);
    }

    /**
     * Counts distinct uids, not spans, so mentioning the same user twice counts once.
     */
    private int getAtCount() {
        Editable edit = getText();
        AtSpan[] spans = edit.getSpans(0, edit.length(), AtSpan.class);
        Map<String, String> atMaps = new HashMap<>();
        for (int i = 0; i < spans.length; i++) {
            AtSpan prevSpan = spans[i];
            atMaps.put(prevSpan.getUid(), prevSpan.getNick());
        }
        return atMaps.size();
    }

    /**
     * Deleting a mention is split across the callbacks. beforeTextChanged remembers the span a
     * delete starts inside, and onTextChanged deletes that span's remaining text. afterTextChanged
     * detaches a span enclosing the cursor and reports the count.
     */
    private class AtTextWatcher implements TextWatcher {

        private boolean deletingSpan;
        private AtSpan span;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Logger.debug("beforeTextChanged : " + s + " start: " + start
                    + " after: " + after + " count: " + count);
            if (count > after) { // is delete action
                Editable edit = getText();
                AtSpan[] spans = edit.getSpans(0, edit.length(), AtSpan.class);
                int i = spans.length - 1;
                int count2 = -1;
                for (; i >= 0; i--) {
                    int strstart = edit.getSpanStart(spans[i]);
                    int strend = edit.getSpanEnd(spans[i]);
                    // The delete must start strictly inside a span: erasing from a span's first
                    // character, or the character just past its end, is handled as ordinary text
                    // removal.
                    if (start > strstart && strend > start && strstart >= 0) {
                        Logger.debug("delete--i:" + strstart + "start:"
                                + edit.getSpanEnd(spans[spans.length - 1]));
                        count2 = i;
                        break;
                    }
                }
                if (count2 >= 0) {
                    deletingSpan = true;
                    span = spans[count2];
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Logger.debug("CharSequence : " + s + " start: " + start + " before: "
                    + before + " count: " + count);

            Editable edit = getText();
            if (deletingSpan && span != null) {
                int strstart = edit.getSpanStart(span);
                int strend = edit.getSpanEnd(span);
                // The flags are reset before deleting, because the delete re-enters this watcher
                // and the nested calls must see no pending span.
                deletingSpan = false;
                span = null;
                edit.delete(strstart, strend);
            }

            // Only pure insertions, where nothing was replaced, are checked for a lone "@".
            if (before <= 0) {
                notifyAtCleared(s.subSequence(start, start + count));
            }
        }

        /**
         * Fires onAtCleared only when the inserted text is exactly "@"; pasted text that merely
         * ends in "@" does not count.
         */
        private void notifyAtCleared(CharSequence sub) {
            if (!TextUtils.isEmpty(sub)) {
                String subStr = sub.toString();
                if (subStr.endsWith("@") && subStr.length() == 1) {
                    for (AtChangeListener atListener : atListeners) {
                        atListener.onAtCleared();
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.debug("afterTextChanged : " + s);

            Editable edit = s;
            int editStart = getSelectionStart();
            AtSpan[] spans = edit.getSpans(0, edit.length(), AtSpan.class);
            // 移除连续at
            for (int i = spans.length - 1; i >= 0; i--) {
                int start = edit.getSpanStart(spans[i]);
                int end = edit.getSpanEnd(spans[i]);

                // A cursor strictly inside a span after an edit gets that span detached, its text
                // kept as plain text; only the last such span in the array is removed.
                if (editStart > start && end > editStart && start >= 0) {
                    edit.removeSpan(spans[i]);
                    break;
                }
            }

            // The count is reported after every edit, including deletes and span removals.
            for (AtChangeListener atListener : atListeners) {
                atListener.onAtCountChanged(getAtCount());
            }
        }

    }
}
