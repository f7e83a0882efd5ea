/*
 * Supplies the reply-specific steps of SyncTask. After SyncTask has uploaded the draft's media,
 * buildParams turns the draft into the reply's form fields, and request posts them through
 * SendApi.sendReply. toResult then pairs the answer's data with the draft in a SuccessModel.
 */
package com.branonex.libries.send.service;

import android.content.Context;

import com.dratetia.support.cldata.DataFactory;
import com.branonex.libries.send.api.SendApi;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import retrofit2.Call;

/** Sends a draft as a reply to its topic (tid), to one floor of it when quote is set. */
public class SendTask extends SyncTask<SuccessModel> {

    public SendTask(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> buildParams(ForumDraftModel draft, JsonArray images, String voiceUrl, String videoUrl) {
        Map<String, String> params = newParams();
        // A null tid or content is sent as an empty string, so both keys are always present.
        params.put("tid", draft.getTid() == null ? "" : draft.getTid());
        // quote is sent only when positive, so 0 or a negative value replies to the topic itself.
        if (draft.getQuote() > 0) {
            params.put("quote", String.valueOf(draft.getQuote()));
        }
        params.put("content", draft.getContent() == null ? "" : draft.getContent());
        // Pictures come as SyncTask's array of url and description objects and are sent as its
        // JSON text; with none, the key is left out.
        if (images.size() > 0) {
            params.put("img", images.toString());
        }
        // voiceUrl is null when the draft has no voice path, so sound_time goes only together with
        // a media url.
        if (voiceUrl != null) {
            params.put("media", voiceUrl);
            params.put("sound_time", String.valueOf(draft.getVoiceLength()));
        }
        putIfNotEmpty(params, "at_friend", draft.getAtFriendJson());
        return params;
    }

    @Override
    protected Call<JsonObject> request(Map<String, String> params) {
        return DataFactory.create(SendApi.class).sendReply(params);
    }

    @Override
    protected SuccessModel toResult(ForumDraftModel draft, JsonObject data) {
        return new SuccessModel(draft, data);
    }
}
