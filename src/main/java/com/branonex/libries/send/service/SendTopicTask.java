/*
 * Supplies the new-topic steps of SyncTask. After SyncTask has uploaded the media, buildParams
 * maps the draft to the topic's form fields, including the vote when the draft's extra holds one.
 * request posts those fields through SendApi.sendTopic, and toResult pairs the answer's data with
 * the draft in a SuccessModel.
 */
package com.branonex.libries.send.service;

import android.content.Context;

import com.dratetia.support.cldata.DataFactory;
import com.branonex.libries.send.api.SendApi;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.branonex.dratetia.model.forum.ForumCarModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * Sends a draft as a new topic (or question): forum, title, content, pictures, voice, video,
 * mentions, tags and the vote (cars by id, or text options).
 */
public class SendTopicTask extends SyncTask<SuccessModel> {

    public SendTopicTask(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> buildParams(ForumDraftModel draft, JsonArray images, String voiceUrl, String videoUrl) {
        Map<String, String> params = newParams();
        // A null fid is sent as an empty string; title is left out entirely when null or empty.
        params.put("fid", draft.getFid() == null ? "" : draft.getFid());
        putIfNotEmpty(params, "title", draft.getTitle());
        params.put("content", draft.getContent() == null ? "" : draft.getContent());
        if (images.size() > 0) {
            params.put("img", images.toString());
        }
        if (voiceUrl != null) {
            params.put("media", voiceUrl);
            params.put("sound_time", String.valueOf(draft.getVoiceLength()));
        }
        // videoUrl is null when the draft has no video, and putIfNotEmpty then omits the key.
        putIfNotEmpty(params, "video", videoUrl);
        putIfNotEmpty(params, "at_friend", draft.getAtFriendJson());
        putIfNotEmpty(params, "tag_id", draft.getTagId());
        // The draft must carry an extra here; its feature and live ids go only when non-empty.
        ForumDraftModel.DraftExtra extra = draft.getExtra();
        putIfNotEmpty(params, "feature_id", extra.getFeatureId());
        putIfNotEmpty(params, "live_id", extra.liveId);
        List<ForumCarModel> cars = extra.getCarModels();
        List<String> texts = extra.getRankTexts();
        // Car votes take precedence: when both lists have entries, only the cars are sent. For
        // example, cars with ids 12 and 34 give vote_type 1 and vote_options 12,34.
        if (cars != null && !cars.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (ForumCarModel car : cars) {
                ids.add(car.getCar_id());
            }
            params.put("vote_type", "1");
            params.put("vote_options", android.text.TextUtils.join(",", ids));
        } else if (texts != null && !texts.isEmpty()) {
            params.put("vote_type", "0");
            params.put("vote_options", new Gson().toJson(texts));
        }
        return params;
    }

    @Override
    protected Call<JsonObject> request(Map<String, String> params) {
        return DataFactory.create(SendApi.class).sendTopic(params);
    }

    @Override
    protected SuccessModel toResult(ForumDraftModel draft, JsonObject data) {
        return new SuccessModel(draft, data);
    }
}
