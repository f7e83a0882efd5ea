package cn.branonex.dratetia.db;

import android.content.Context;

import com.branonex.libries.send.db.DraftDb;

/** The forum screens' view of the drafts box (the send library's draft store): a user's draft count. */
public class ForumDraftDao {

    private final Context context;

    public ForumDraftDao(Context context) {
        this.context = context;
    }

    public int getDraftCount(String uid) {
        return DraftDb.getInstance(context).queryDrafts(-1, uid).size();
    }
}
