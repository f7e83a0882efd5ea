/*
 * Holds one draft's fields in memory and carries them between screens as a Parcelable. DraftDb
 * maps the same fields to its draft table: DraftExtra goes into one JSON column, and each Image
 * matches a row of the picture table. Several getter and setter pairs are second names over a
 * single field, so writing through either name changes what both return. extra is kept non-null by
 * its initializer, setExtra and the parcel constructor, though the lists inside it may be null.
 * Each Parcelable class here writes and reads its fields in one fixed order, which its two parcel
 * methods must keep in step.
 */
package com.branonex.libries.send.draft.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.dratetia.model.forum.ForumCarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A post or reply being written: kept in the draft database while the user edits it, and queued
 * there (state 1) for the submit service, which uploads its images, voice and videos before it
 * posts the text.
 *
 * <p>type (stype): 1 topic, 2 reply, 3 question, 5 activity, 6 car card reply, 7 information reply,
 * 11 small video. state: 1 queued, 2 sending, 8 failed, 16 saved by the editor; the bits 0x10,
 * 0x20 and 0x40 mark the voice, the video and the long video as uploaded.
 *
 * <p>Two generations of the editors read it: the old ones by did/bname/at_friend/voiceSec/
 * draftExtra, the send fragments by id/forumName/atFriendJson/voiceLength/extra; both name the
 * same fields.
 */
public class ForumDraftModel implements Parcelable {

    /**
     * 0 until the draft is stored; DraftDb.saveDraft treats a value above 0 that has an existing
     * row as stored and updates that row.
     */
    private int id;
    private String uid;
    private String fid;
    private String tid;
    private String forumName;
    private String title;
    private String content;
    /**
     * The sort key of DraftDb's lookups: newest first for the editors, oldest first for the submit
     * queue.
     */
    private long ctime;
    private int state;
    private int type;
    private int pub;
    /**
     * The floor a reply quotes; 0 when there is none, which is also what DraftDb.queryDraft turns
     * an empty quote into.
     */
    private int quote;
    private String authId;
    private String tagId;
    /**
     * Kept as JSON text, and stored and parceled unchanged.
     */
    private String atFriendJson;
    private String voicePath;
    /**
     * A long in memory and in the parcel, read back from the voice_length column with getLong.
     */
    private long voiceLength;
    /**
     * The uploaded voice's url, filled in by DraftDb.updateVoicePath.
     */
    private String voiceUploadPath;
    private int asyncType;
    /**
     * loading and imgPath exist only in memory: DraftDb does not store them and writeToParcel does
     * not write them, so both are lost after a database or parcel round trip.
     */
    private boolean loading;
    private List<?> imgPath;
    /** Where the editor was opened from; the live editor clears it. */
    private String source;
    /**
     * Starts as an empty DraftExtra, so a fresh model never returns null from getExtra.
     */
    private DraftExtra extra = new DraftExtra();

    public ForumDraftModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getDid and setDid read and write id itself; there is no separate field.
     */
    public int getDid() {
        return id;
    }

    public void setDid(int did) {
        this.id = did;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    /**
     * getBname and setBname work on forumName.
     */
    public String getBname() {
        return forumName;
    }

    public void setBname(String bname) {
        this.forumName = bname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getStype and setStype work on type; there is no separate field.
     */
    public int getStype() {
        return type;
    }

    public void setStype(int stype) {
        this.type = stype;
    }

    public int getPub() {
        return pub;
    }

    public void setPub(int pub) {
        this.pub = pub;
    }

    public int getQuote() {
        return quote;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getAtFriendJson() {
        return atFriendJson;
    }

    public void setAtFriendJson(String atFriendJson) {
        this.atFriendJson = atFriendJson;
    }

    /**
     * getAt_friend and setAt_friend work on atFriendJson.
     */
    public String getAt_friend() {
        return atFriendJson;
    }

    public void setAt_friend(String atFriend) {
        this.atFriendJson = atFriend;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    /**
     * The same field as voiceLength; no unit conversion happens between the two names.
     */
    public long getVoiceSec() {
        return voiceLength;
    }

    public void setVoiceSec(long voiceSec) {
        this.voiceLength = voiceSec;
    }

    public String getVoice_upload_path() {
        return voiceUploadPath;
    }

    public void setVoice_upload_path(String voiceUploadPath) {
        this.voiceUploadPath = voiceUploadPath;
    }

    public int getAsyncType() {
        return asyncType;
    }

    public void setAsyncType(int asyncType) {
        this.asyncType = asyncType;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The editor's images as it handed them over (not stored: the image rows are). */
    public List<?> getImgPath() {
        return imgPath;
    }

    public void setImgPath(List<?> imgPath) {
        this.imgPath = imgPath;
    }

    public DraftExtra getExtra() {
        return extra;
    }

    public void setExtra(DraftExtra extra) {
        // A null extra is replaced with an empty one, so code that saves or parcels the model
        // always has an object to serialize.
        this.extra = extra == null ? new DraftExtra() : extra;
    }

    /**
     * Returns the same object as getExtra, not a copy.
     */
    public DraftExtra getDraftExtra() {
        return extra;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Goes through setExtra, so the null guard also applies under this name.
     */
    public void setDraftExtra(DraftExtra draftExtra) {
        setExtra(draftExtra);
    }

    /** One picture of a draft: the local file until uploaded, then the server's url. */
    public static class Image implements Parcelable {
        private Integer imageId;
        private int imageDraftId;
        /**
         * The local file, or for an online picture the same http url that url holds.
         */
        private String path;
        /**
         * Empty until the picture is uploaded, then the key the server gave; an online picture has
         * its http url here from the start.
         */
        private String url;
        private String description;
        /**
         * 0 while the picture waits for upload, 1 once it has been uploaded or if it was online
         * from the start.
         */
        private int imageState;
        private int width;
        private int height;

        public Image() {
        }

        /** Null until the image row is stored. */
        public Integer getImageId() {
            return imageId;
        }

        public void setImageId(Integer imageId) {
            this.imageId = imageId;
        }

        public int getImageDraftId() {
            return imageDraftId;
        }

        public void setImageDraftId(int imageDraftId) {
            this.imageDraftId = imageDraftId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * getImageUrl and setImageUrl read and write path, not url; the url field is reached only
         * through getUrl and setUrl.
         */
        public String getImageUrl() {
            return path;
        }

        public void setImageUrl(String imageUrl) {
            this.path = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * getDescribe and getImageDescribe are further names for description, matching the
         * describe column.
         */
        public String getDescribe() {
            return description;
        }

        public void setDescribe(String describe) {
            this.description = describe;
        }

        public String getImageDescribe() {
            return description;
        }

        public void setImageDescribe(String describe) {
            this.description = describe;
        }

        public int getImageState() {
            return imageState;
        }

        public void setImageState(int imageState) {
            this.imageState = imageState;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        protected Image(Parcel in) {
            // readValue pairs with writeValue below, so a null imageId survives the round trip;
            // the other fields follow in the order they are written.
            imageId = (Integer) in.readValue(Integer.class.getClassLoader());
            imageDraftId = in.readInt();
            path = in.readString();
            url = in.readString();
            description = in.readString();
            imageState = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the Parcel constructor field by field; a new field has to be
            // added at the same position in both.
            dest.writeValue(imageId);
            dest.writeInt(imageDraftId);
            dest.writeString(path);
            dest.writeString(url);
            dest.writeString(description);
            dest.writeInt(imageState);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds Images from a parcel, including when they sit inside a typed list or array.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

    /** A video of a draft: the local file, then (state 1) the uploaded url in path. */
    public static class VideoPath implements Parcelable {
        private String path;
        private int state;

        public VideoPath() {
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        protected VideoPath(Parcel in) {
            // Reads in the order writeToParcel writes: path first, then state.
            path = in.readString();
            state = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeInt(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoPath> CREATOR = new Creator<VideoPath>() {
            @Override
            public VideoPath createFromParcel(Parcel in) {
                return new VideoPath(in);
            }

            @Override
            public VideoPath[] newArray(int size) {
                return new VideoPath[size];
            }
        };
    }

    /**
     * What a draft carries beside its text (stored as JSON with it): the vote's cars or text
     * options, videos, the feature (专题) and the place the editor was opened from.
     */
    public static class DraftExtra implements Parcelable {
        /**
         * Kept as an ArrayList so it can be written with writeTypedList and read back with
         * createTypedArrayList; ForumCarModel's CREATOR rebuilds each car.
         */
        private ArrayList<ForumCarModel> carModels;
        private ArrayList<String> rankTexts;
        private List<VideoPath> videoPath;
        private List<VideoPath> longVideoPath;
        private List<VideoPath> originalVideoPath;
        /** The recorded video's width, height and length, as "w,h,seconds". */
        public String videoInfo;
        private String featureId;
        private String featureName;
        private String from;
        /**
         * Gson uses field names as they are, so the key in the stored JSON is ask_tag.
         */
        private String ask_tag;
        /** The live room a live editor's topic is posted to. */
        public String liveId;
        /** The activity an activity topic takes part in. */
        public String activityId;

        public DraftExtra() {
        }

        public ArrayList<ForumCarModel> getCarModels() {
            return carModels;
        }

        public void setCarModels(List<ForumCarModel> carModels) {
            // The list is copied, so later changes to the caller's list do not reach the draft;
            // null stays null.
            this.carModels = carModels == null ? null : new ArrayList<>(carModels);
        }

        /** The vote's cars (the name the composer's bar reads). */
        public ArrayList<ForumCarModel> getCars() {
            return carModels;
        }

        /** The vote's text options (the name the composer's bar reads). */
        public ArrayList<String> getImages() {
            // Returns rankTexts, not pictures; the draft's pictures are kept in the picture table.
            return rankTexts;
        }

        public ArrayList<String> getRankTexts() {
            return rankTexts;
        }

        public void setRankTexts(List<String> rankTexts) {
            // Copied in the same way as the cars; null stays null.
            this.rankTexts = rankTexts == null ? null : new ArrayList<>(rankTexts);
        }

        public List<VideoPath> getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(List<VideoPath> videoPath) {
            // Unlike the car and text lists, the list object is kept as given, so later changes
            // the caller makes to it show up in the draft.
            this.videoPath = videoPath;
        }

        public List<VideoPath> getVideoPaths() {
            return videoPath;
        }

        public void setVideoPaths(List<VideoPath> videoPaths) {
            this.videoPath = videoPaths;
        }

        public List<VideoPath> getLongVideoPath() {
            return longVideoPath;
        }

        public void setLongVideoPath(List<VideoPath> longVideoPath) {
            this.longVideoPath = longVideoPath;
        }

        /**
         * A third video list beside videoPath and longVideoPath; it is stored and parceled the
         * same way as those two.
         */
        public List<VideoPath> getOriginalVideoPaths() {
            return originalVideoPath;
        }

        public void setOriginalVideoPaths(List<VideoPath> originalVideoPaths) {
            this.originalVideoPath = originalVideoPaths;
        }

        public String getFeatureId() {
            return featureId;
        }

        public void setFeatureId(String featureId) {
            this.featureId = featureId;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        /** The feature (a campaign such as the newcomers' guide) the post was written for. */
        public void setFeatureName(String featureName) {
            // Gson writes this field into the stored JSON along with the others.
            this.featureName = featureName;
        }

        public String getAsk_tag() {
            return ask_tag;
        }

        public void setAsk_tag(String askTag) {
            this.ask_tag = askTag;
        }

        protected DraftExtra(Parcel in) {
            // A list written as null comes back as null, because writeTypedList marks it as null
            // and createTypedArrayList returns null for that mark.
            carModels = in.createTypedArrayList(ForumCarModel.CREATOR);
            rankTexts = in.createStringArrayList();
            videoPath = in.createTypedArrayList(VideoPath.CREATOR);
            longVideoPath = in.createTypedArrayList(VideoPath.CREATOR);
            originalVideoPath = in.createTypedArrayList(VideoPath.CREATOR);
            // The strings follow the lists in the order writeToParcel uses; moving one line
            // without the matching one shifts every later field.
            videoInfo = in.readString();
            featureId = in.readString();
            from = in.readString();
            ask_tag = in.readString();
            liveId = in.readString();
            activityId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList needs Parcelable elements, which is why the car and video lists hold
            // ForumCarModel and VideoPath.
            dest.writeTypedList(carModels);
            dest.writeStringList(rankTexts);
            dest.writeTypedList(videoPath);
            dest.writeTypedList(longVideoPath);
            dest.writeTypedList(originalVideoPath);
            dest.writeString(videoInfo);
            dest.writeString(featureId);
            dest.writeString(from);
            dest.writeString(ask_tag);
            dest.writeString(liveId);
            dest.writeString(activityId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DraftExtra> CREATOR = new Creator<DraftExtra>() {
            @Override
            public DraftExtra createFromParcel(Parcel in) {
                return new DraftExtra(in);
            }

            @Override
            public DraftExtra[] newArray(int size) {
                return new DraftExtra[size];
            }
        };
    }

    protected ForumDraftModel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, with source and extra
        // last.
        id = in.readInt();
        uid = in.readString();
        fid = in.readString();
        tid = in.readString();
        forumName = in.readString();
        title = in.readString();
        content = in.readString();
        ctime = in.readLong();
        state = in.readInt();
        type = in.readInt();
        pub = in.readInt();
        quote = in.readInt();
        authId = in.readString();
        tagId = in.readString();
        atFriendJson = in.readString();
        voicePath = in.readString();
        voiceLength = in.readLong();
        voiceUploadPath = in.readString();
        asyncType = in.readInt();
        source = in.readString();
        // Read with DraftExtra's class loader so its CREATOR can be found; an extra written as
        // null becomes an empty one here.
        DraftExtra read = in.readParcelable(DraftExtra.class.getClassLoader());
        extra = read == null ? new DraftExtra() : read;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(fid);
        dest.writeString(tid);
        dest.writeString(forumName);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(ctime);
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(pub);
        dest.writeInt(quote);
        dest.writeString(authId);
        dest.writeString(tagId);
        dest.writeString(atFriendJson);
        dest.writeString(voicePath);
        dest.writeLong(voiceLength);
        dest.writeString(voiceUploadPath);
        dest.writeInt(asyncType);
        dest.writeString(source);
        // writeParcelable writes the class name before the fields, and readParcelable uses that
        // name to pick DraftExtra's CREATOR.
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Intents and Bundles to rebuild a draft from a parcel.
     */
    public static final Creator<ForumDraftModel> CREATOR = new Creator<ForumDraftModel>() {
        @Override
        public ForumDraftModel createFromParcel(Parcel in) {
            return new ForumDraftModel(in);
        }

        @Override
        public ForumDraftModel[] newArray(int size) {
            return new ForumDraftModel[size];
        }
    };
}
