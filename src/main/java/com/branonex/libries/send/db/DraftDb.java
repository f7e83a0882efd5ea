/*
 * Keeps drafts of posts and replies in one SQLite table and their pictures in a second, linked by
 * draft_id, behind one helper shared by the whole process. Editors call saveDraft with a model,
 * then store its pictures with insertImages under the id that the save set on it. Every lookup
 * runs through query and queryOne, which build fresh models with readDraft, so changing a returned
 * model changes nothing on disk until it is saved again. The submit flow moves a draft's state
 * with updateDraftState, takes pending pictures one at a time with getNextImage and marks each
 * with updateImage, reads them back with getTopicImages and ends with deleteDraft, which clears
 * rows from both tables.
 */
package com.branonex.libries.send.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.branonex.dratetia.model.forum.TopicImageModel;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The drafts of posts and replies and their pictures, on the device. The editors save what is
 * typed here, the draft box lists it, and the submit service takes the queued drafts (state 1)
 * from here, uploads their pictures (an image row gets the server's key and state 1) and deletes
 * the draft once it has been posted.
 */
public class DraftDb extends SQLiteOpenHelper {

    /**
     * The file name and version that SQLiteOpenHelper opens; onCreate runs only when the file is
     * first made, and a schema change needs DB_VERSION raised so that onUpgrade runs for an older
     * file.
     */
    private static final String DB_NAME = "cl_send_draft.db";
    private static final int DB_VERSION = 1;
    /**
     * The table names are joined into the SQL text rather than bound as arguments, so they must
     * stay plain identifiers.
     */
    private static final String T_DRAFT = "draft";
    private static final String T_IMAGE = "draft_image";

    /**
     * The one helper for the process, made lazily by getInstance.
     */
    private static DraftDb instance;

    /**
     * Turns DraftExtra to and from the JSON text in the extra column.
     */
    private final Gson gson = new Gson();

    /**
     * The method is synchronized so two threads asking at once cannot each build a helper. The
     * application context is kept so the helper does not hold on to the Activity or Service that
     * asked first, and later calls ignore their context.
     */
    public static synchronized DraftDb getInstance(Context context) {
        if (instance == null) {
            instance = new DraftDb(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each call to this constructor opens a separate helper on the same file; the shared helper
     * comes from getInstance.
     */
    public DraftDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Drafts table: AUTOINCREMENT means a deleted draft's id is not handed out again, extra
        // holds DraftExtra as JSON, and ctime orders every lookup.
        db.execSQL("CREATE TABLE " + T_DRAFT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, fid TEXT, tid TEXT,"
                + " forum_name TEXT, title TEXT, content TEXT, ctime INTEGER, state INTEGER, type INTEGER, pub INTEGER,"
                + " quote INTEGER, auth_id TEXT, tag_id TEXT, at_friend TEXT, voice_path TEXT, voice_length INTEGER,"
                + " voice_upload_path TEXT, async_type INTEGER, extra TEXT)");
        // Pictures table: draft_id holds draft.id with no foreign key, which is why deleteDraft
        // removes these rows itself; state 0 means the picture is still waiting for upload, and
        // url then receives the server's key.
        db.execSQL("CREATE TABLE " + T_IMAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, draft_id INTEGER, path TEXT,"
                + " url TEXT, describe TEXT, state INTEGER, width INTEGER, height INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- drafts ----

    /** Stores a new draft and returns its id (also set on the model), or -1. */
    public int insertDraft(ForumDraftModel model) {
        // insert returns the new row id, or -1 when SQLite refuses the row; the id is written back
        // to the model only on success, so a failed insert leaves the model's old id.
        long id = getWritableDatabase().insert(T_DRAFT, null, toValues(model));
        if (id > 0) {
            model.setId((int) id);
        }
        // The long row id is narrowed to int; -1 stays -1.
        return (int) id;
    }

    public void updateDraft(ForumDraftModel model) {
        // Writes every column from the model over the row with the model's id; if no row has that
        // id, nothing changes and no error is raised.
        getWritableDatabase().update(T_DRAFT, toValues(model), "id=?", new String[]{String.valueOf(model.getId())});
    }

    /** Inserts a draft that has no id yet, updates it otherwise. */
    public void saveDraft(ForumDraftModel model) {
        // The extra lookup handles a model whose row was deleted in the meantime. With id 7 and no
        // row 7, the call falls to insertDraft, which stores the draft under a new id and sets
        // that id on the model.
        if (model.getId() > 0 && getDraft(model.getId()) != null) {
            updateDraft(model);
        } else {
            insertDraft(model);
        }
    }

    public void deleteDraft(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Pictures are deleted first; no foreign key ties them to the draft, so skipping this step
        // would leave rows whose draft_id matches no draft.
        db.delete(T_IMAGE, "draft_id=?", new String[]{String.valueOf(id)});
        db.delete(T_DRAFT, "id=?", new String[]{String.valueOf(id)});
    }

    public ForumDraftModel getDraft(int id) {
        return queryOne("id=?", new String[]{String.valueOf(id)}, null);
    }

    public ForumDraftModel getDraftById(int id) {
        return getDraft(id);
    }

    /** The newest draft of the given kind that is being edited (not queued, not sending). */
    public ForumDraftModel getDraftByType(int type) {
        // Queued (1) and sending (2) drafts are left out, so the editor never reopens a draft the
        // submit service has taken; when several match, the newest ctime wins.
        return queryOne("type=? AND state NOT IN (1,2)", new String[]{String.valueOf(type)}, "ctime DESC");
    }

    /** The oldest draft in the given state; the submit service takes state 1. */
    public ForumDraftModel getDraftByState(int state) {
        // Oldest ctime first, so queued drafts are sent in the order they were created.
        return queryOne("state=?", new String[]{String.valueOf(state)}, "ctime ASC");
    }

    /** The draft of a reply to a topic (and to one floor of it when quote is set). */
    public ForumDraftModel queryDraft(String tid, String quote) {
        // quote arrives as text. parse turns null, empty or non-numeric text into 0, so " 15 "
        // matches quote 15 and "abc" matches the same drafts as an unset quote.
        int quoteId = parse(quote);
        return queryOne("tid=? AND quote=? AND state NOT IN (1,2)", new String[]{String.valueOf(tid), String.valueOf(quoteId)}, "ctime DESC");
    }

    /** The newest draft of one of the kinds for the forum (any forum when fid is empty). */
    public ForumDraftModel findDraft(int[] types, String fid) {
        // The IN list gets one placeholder per type, so every value is bound. Types {1,3} with fid
        // "12" give "state NOT IN (1,2) AND type IN (?,?) AND fid=?" with the args "1", "3", "12".
        StringBuilder where = new StringBuilder("state NOT IN (1,2) AND type IN (");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(types[i]));
        }
        where.append(")");
        // A null or empty fid adds no condition, so the newest matching draft of any forum is
        // returned.
        if (!TextUtils.isEmpty(fid)) {
            where.append(" AND fid=?");
            args.add(fid);
        }
        return queryOne(where.toString(), args.toArray(new String[0]), "ctime DESC");
    }

    /** A user's drafts of one kind, newest first; type -1 is every kind. */
    public List<ForumDraftModel> queryDrafts(int type, String uid) {
        // A type of -1 drops the type condition; the uid condition still applies.
        if (type == -1) {
            return query("uid=?", new String[]{String.valueOf(uid)}, "ctime DESC");
        }
        return query("uid=? AND type=?", new String[]{String.valueOf(uid), String.valueOf(type)}, "ctime DESC");
    }

    public List<ForumDraftModel> queryDrafts(String uid, int type) {
        return queryDrafts(type, uid);
    }

    /** A user's drafts of the given kinds, newest first. */
    public List<ForumDraftModel> queryDrafts(String uid, int[] types) {
        // Filters in Java over all of the user's drafts, which keeps the query's newest-first
        // order; the break stops a draft from being added twice when types lists the same kind
        // twice.
        List<ForumDraftModel> all = queryDrafts(-1, uid);
        List<ForumDraftModel> result = new ArrayList<>();
        for (ForumDraftModel model : all) {
            for (int type : types) {
                if (model.getType() == type) {
                    result.add(model);
                    break;
                }
            }
        }
        return result;
    }

    public int getDraftCount() {
        // Counts every row, for all users and in every state.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + T_DRAFT, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The kind of a stored draft, or 0. */
    public int getDraftType(int id) {
        ForumDraftModel model = getDraft(id);
        // A missing draft and a stored type of 0 both give 0.
        return model == null ? 0 : model.getType();
    }

    public void updateDraftState(int id, int state) {
        ContentValues values = new ContentValues();
        // Only the state column changes, and it is written exactly as given, so any bits added by
        // updateDraftExtra are overwritten.
        values.put("state", state);
        getWritableDatabase().update(T_DRAFT, values, "id=?", new String[]{String.valueOf(id)});
    }

    /** Keeps the uploaded voice's url and the state that marks it uploaded. */
    public void updateVoicePath(int id, int state, String uploadUrl) {
        ContentValues values = new ContentValues();
        // The whole state is replaced, so any bits the caller wants kept must already be included
        // in state.
        values.put("state", state);
        values.put("voice_upload_path", uploadUrl);
        getWritableDatabase().update(T_DRAFT, values, "id=?", new String[]{String.valueOf(id)});
    }

    /** Adds the state bits (an upload done) and keeps the extra that now holds the uploaded url. */
    public void updateDraftExtra(int id, int stateBits, ForumDraftModel.DraftExtra extra) {
        // The current state is read from the stored row, not from a model, so bits added by
        // earlier uploads stay: a row in state 1 given stateBits 0x20 ends at 0x21.
        ForumDraftModel model = getDraft(id);
        if (model == null) {
            // If the draft was deleted in the meantime, nothing is written and no row is created.
            return;
        }
        ContentValues values = new ContentValues();
        values.put("state", model.getState() | stateBits);
        // The stored extra is replaced as a whole by the one passed in, not merged with the old
        // JSON.
        values.put("extra", gson.toJson(extra));
        getWritableDatabase().update(T_DRAFT, values, "id=?", new String[]{String.valueOf(id)});
    }

    // ---- images ----

    public List<ForumDraftModel.Image> getImages(int draftId) {
        List<ForumDraftModel.Image> images = new ArrayList<>();
        // id ASC is insertion order, which is the order insertImages received the pictures in.
        Cursor cursor = getReadableDatabase().query(T_IMAGE, null, "draft_id=?", new String[]{String.valueOf(draftId)},
                null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                images.add(readImage(cursor));
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    public List<ForumDraftModel.Image> queryImages(int draftId) {
        return getImages(draftId);
    }

    public List<ForumDraftModel.Image> getDraftImages(int draftId) {
        return getImages(draftId);
    }

    /** The first picture of the draft that still has to be uploaded, or null. */
    public ForumDraftModel.Image getNextImage(int draftId) {
        // LIMIT 1 on the lowest id at state 0. After updateImage marks that picture uploaded, the
        // next call returns the following one, and null once none is left at state 0.
        Cursor cursor = getReadableDatabase().query(T_IMAGE, null, "draft_id=? AND state=0",
                new String[]{String.valueOf(draftId)}, null, null, "id ASC", "1");
        try {
            return cursor.moveToFirst() ? readImage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The draft's pictures as the post sends them: the uploaded key (or online url) and its text. */
    public ArrayList<TopicImageModel> getTopicImages(int draftId) {
        ArrayList<TopicImageModel> models = new ArrayList<>();
        for (ForumDraftModel.Image image : getImages(draftId)) {
            // A picture without a server key falls back to its local path: with url null and path
            // "/a.jpg" it sends "/a.jpg", and after updateImage stores key "k1" it sends "k1".
            String url = TextUtils.isEmpty(image.getUrl()) ? image.getPath() : image.getUrl();
            models.add(new TopicImageModel(url, image.getDescription()));
        }
        return models;
    }

    /** Stores one picture of a draft; its id is set on success. */
    public boolean insertImage(ForumDraftModel.Image image, SQLiteDatabase db) {
        // A caller working inside its own transaction passes that database so the insert joins it;
        // null uses the shared writable database.
        SQLiteDatabase database = db == null ? getWritableDatabase() : db;
        ContentValues values = new ContentValues();
        values.put("draft_id", image.getImageDraftId());
        values.put("path", image.getPath());
        values.put("url", image.getUrl());
        values.put("describe", image.getDescription());
        values.put("state", image.getImageState());
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        // SQLite assigns the row id, and on success it replaces any imageId the object carried, so
        // a picture copied from another draft gets its own id.
        long id = database.insert(T_IMAGE, null, values);
        if (id > 0) {
            image.setImageId((int) id);
            return true;
        }
        return false;
    }

    /** Stores the editor's pictures, in order, and returns the stored rows. */
    public List<ForumDraftModel.Image> insertImages(List<TopicImageModel> items, int draftId) {
        List<ForumDraftModel.Image> images = new ArrayList<>();
        // Null input stores nothing and returns an empty list, never null.
        if (items == null) {
            return images;
        }
        for (TopicImageModel item : items) {
            ForumDraftModel.Image image = new ForumDraftModel.Image();
            image.setImageDraftId(draftId);
            image.setDescription(item.getDescribe());
            String url = item.getUrl();
            // A picture that is already online needs no upload.
            if (url != null && url.startsWith("http")) {
                // Such a picture is stored with state 1 and its url as the key, so getNextImage
                // skips it; every other picture keeps url null and state 0.
                image.setUrl(url);
                image.setImageState(1);
            }
            // path always holds the editor's url, whether local or online.
            image.setPath(url);
            // Rows that fail to store are left out, so the returned list can be shorter than
            // items.
            if (insertImage(image, null)) {
                images.add(image);
            }
        }
        return images;
    }

    public void saveImages(List<TopicImageModel> items, int draftId) {
        insertImages(items, draftId);
    }

    public void saveDraftImages(List<TopicImageModel> items, int draftId) {
        insertImages(items, draftId);
    }

    /** Stores pictures that are already rows of another draft (or restored ones) for this draft. */
    public void saveDraftImageRows(List<ForumDraftModel.Image> images, int draftId) {
        for (ForumDraftModel.Image image : images) {
            // Each image object is changed in place: its draft id now points to this draft and
            // insertImage gives it a new imageId. url and state are kept, so pictures already
            // uploaded are not uploaded again.
            image.setImageDraftId(draftId);
            insertImage(image, null);
        }
    }

    /** Marks a picture uploaded: key is what the server gave for it. */
    public void updateImage(Integer imageId, String key, int state) {
        ContentValues values = new ContentValues();
        // The server key goes into url, which getTopicImages prefers over the local path.
        values.put("url", key);
        values.put("state", state);
        getWritableDatabase().update(T_IMAGE, values, "id=?", new String[]{String.valueOf(imageId)});
    }

    public void deleteImage(Integer imageId) {
        getWritableDatabase().delete(T_IMAGE, "id=?", new String[]{String.valueOf(imageId)});
    }

    /**
     * Only the pictures are deleted; the draft row stays, and insertImages can then store a new
     * set under the same id.
     */
    public void deleteImages(int draftId) {
        getWritableDatabase().delete(T_IMAGE, "draft_id=?", new String[]{String.valueOf(draftId)});
    }

    public void clearImages(int draftId) {
        deleteImages(draftId);
    }

    public void deleteDraftImages(int draftId) {
        deleteImages(draftId);
    }

    // ---- rows ----

    private ForumDraftModel queryOne(String where, String[] args, String order) {
        // Returns null when nothing matches; when an order is given, the result is the row that
        // comes first in that order.
        List<ForumDraftModel> list = query(where, args, order);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ForumDraftModel> query(String where, String[] args, String order) {
        List<ForumDraftModel> list = new ArrayList<>();
        // A null where clause or order is passed straight to SQLite, which then returns all rows
        // in no fixed order.
        Cursor cursor = getReadableDatabase().query(T_DRAFT, null, where, args, null, null, order);
        try {
            while (cursor.moveToNext()) {
                list.add(readDraft(cursor));
            }
        } finally {
            // The cursor is closed in finally, so a readDraft that throws does not leave it open.
            cursor.close();
        }
        return list;
    }

    /**
     * Column values for both insert and update. id is not among them, so update never moves a row
     * and insert lets SQLite choose the id; loading, imgPath and source are not stored.
     */
    private ContentValues toValues(ForumDraftModel model) {
        ContentValues values = new ContentValues();
        values.put("uid", model.getUid());
        values.put("fid", model.getFid());
        values.put("tid", model.getTid());
        values.put("forum_name", model.getForumName());
        values.put("title", model.getTitle());
        values.put("content", model.getContent());
        values.put("ctime", model.getCtime());
        values.put("state", model.getState());
        values.put("type", model.getType());
        values.put("pub", model.getPub());
        values.put("quote", model.getQuote());
        values.put("auth_id", model.getAuthId());
        values.put("tag_id", model.getTagId());
        values.put("at_friend", model.getAtFriendJson());
        values.put("voice_path", model.getVoicePath());
        values.put("voice_length", model.getVoiceLength());
        values.put("voice_upload_path", model.getVoice_upload_path());
        values.put("async_type", model.getAsyncType());
        // The whole DraftExtra goes into a single JSON column.
        values.put("extra", gson.toJson(model.getExtra()));
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if a name does not match a column
     * created in onCreate, rather than reading the wrong index.
     */
    private ForumDraftModel readDraft(Cursor c) {
        ForumDraftModel model = new ForumDraftModel();
        model.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        model.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
        model.setFid(c.getString(c.getColumnIndexOrThrow("fid")));
        model.setTid(c.getString(c.getColumnIndexOrThrow("tid")));
        model.setForumName(c.getString(c.getColumnIndexOrThrow("forum_name")));
        model.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        model.setContent(c.getString(c.getColumnIndexOrThrow("content")));
        model.setCtime(c.getLong(c.getColumnIndexOrThrow("ctime")));
        model.setState(c.getInt(c.getColumnIndexOrThrow("state")));
        model.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        model.setPub(c.getInt(c.getColumnIndexOrThrow("pub")));
        model.setQuote(c.getInt(c.getColumnIndexOrThrow("quote")));
        model.setAuthId(c.getString(c.getColumnIndexOrThrow("auth_id")));
        model.setTagId(c.getString(c.getColumnIndexOrThrow("tag_id")));
        model.setAtFriendJson(c.getString(c.getColumnIndexOrThrow("at_friend")));
        model.setVoicePath(c.getString(c.getColumnIndexOrThrow("voice_path")));
        model.setVoiceLength(c.getLong(c.getColumnIndexOrThrow("voice_length")));
        model.setVoice_upload_path(c.getString(c.getColumnIndexOrThrow("voice_upload_path")));
        model.setAsyncType(c.getInt(c.getColumnIndexOrThrow("async_type")));
        String extra = c.getString(c.getColumnIndexOrThrow("extra"));
        // A null or empty extra column keeps the model's default empty DraftExtra rather than
        // null.
        if (!TextUtils.isEmpty(extra)) {
            model.setExtra(gson.fromJson(extra, ForumDraftModel.DraftExtra.class));
        }
        return model;
    }

    private ForumDraftModel.Image readImage(Cursor c) {
        ForumDraftModel.Image image = new ForumDraftModel.Image();
        image.setImageId(c.getInt(c.getColumnIndexOrThrow("id")));
        image.setImageDraftId(c.getInt(c.getColumnIndexOrThrow("draft_id")));
        image.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        image.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        image.setDescription(c.getString(c.getColumnIndexOrThrow("describe")));
        image.setImageState(c.getInt(c.getColumnIndexOrThrow("state")));
        image.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
        image.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
        return image;
    }

    private static int parse(String value) {
        try {
            // The value is trimmed first, so " 3 " gives 3; anything Integer.parseInt rejects,
            // such as "3a" or a number beyond the int range, gives 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
