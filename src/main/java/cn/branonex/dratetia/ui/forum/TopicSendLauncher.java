/*
 * Static entry points that open SendActivity with a chosen fragment class and a Bundle of string,
 * int or parcelable extras. The fragments are the help-choose vote, the synced post, the normal
 * post, the feature post, and editing or sending an existing topic. openPkCarSend gets car maps
 * from a courier client, converts them with carModelTransfrom and passes the list to
 * openHelpChoose. openEditTopic and openTopicSend first parse a ForumTopicModel from JSON with
 * Gson.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.extra.send.FeatureFragment;
import cn.branonex.dratetia.extra.send.TopicSendFragment;
import cn.branonex.dratetia.module.baojia.HelpChooseFragment;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierManager;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.fragment.NormalFragment;
import com.branonex.libries.topic.fragment.NormalSyncFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicSendLauncher{

	public static int defaultTopicType = 1;

	public static void openHelpChoose(Context ctx, ArrayList<ForumCarModel> carModels) {
		Bundle bundle = new Bundle();
		// putParcelableArrayList needs a Parcelable element type, so ForumCarModel is Parcelable;
		// the list travels under tag_topic_car_vote.
		bundle.putParcelableArrayList("tag_topic_car_vote", carModels);
		SendActivity.start(ctx, HelpChooseFragment.class, bundle);
	}


    public static void openPkCarSend(Context ctx) {
        ClbaojiaCourierClient home = CourierManager.getInstance().getClient(ClbaojiaCourierClient.class);
        // If no client is found, or it returns a null car list, the method returns without opening
        // any screen.
        if (home == null) {
            return;
        }
        List<Map<String, String>> params = home.getPKCarInfo(ctx);
        if (params == null) {
            return;
        }
        // Passing params.size() converts every map. For example, 3 maps give 3 models, in the same
        // order.
        ArrayList<ForumCarModel> carModels = carModelTransfrom(params, params.size());
        openHelpChoose(ctx, carModels);
    }

	/** 同步车轮会*/
	public static void openSyncTopic(Context context, String forumId, String action) {
		Bundle bundle = new Bundle();
		bundle.putString("tag_forum_id", forumId);
		bundle.putString("tag_topic_name", action);
		// The from extra is always this one fixed label, whatever the caller passes.
		bundle.putString("from", "主入口");
		SendActivity.start(context, NormalSyncFragment.class, bundle);
	}

	/** 普通帖*/
	public static void openNormalTopic(Context context, String forumId, String topicName, int topicBanner,int topicType) {
		Bundle bundle = new Bundle();
		// tag_req_type is always 1 and tag_topic_has_title is always false, so callers cannot
		// change these through this method.
		bundle.putInt("tag_req_type", 1);
		bundle.putString("tag_forum_id", forumId);
		bundle.putString("tag_topic_name", topicName);
		bundle.putInt("tag_topic_type", topicType);
		bundle.putBoolean("tag_topic_has_title", false);
		SendActivity.start(context, NormalFragment.class, bundle);
	}

	/** 特色帖*/
	public static void openFeatureTopic(Context context, String to, String forumId, String topicName, int extraType, int isSignIn) {
		Bundle bundle = new Bundle();
		bundle.putString("tag_forum_id", forumId);
		bundle.putString("tag_topic_name", topicName);
		// The parameter to becomes the feature id that FeatureFragment receives.
		bundle.putString("tag_feature_id", to);

		SendActivity.start(context, FeatureFragment.class, bundle);
	}

    public static void openEditTopic(Fragment ctx, String json, int REQ_CODE_SEND_TOPIC) {
        // Null or empty JSON returns silently. Malformed JSON makes Gson throw, and nothing here
        // catches it. JSON that parses to null (the literal null) is caught by the check below.
        if (!TextUtils.isEmpty(json)) {
            ForumTopicModel obj = new Gson().fromJson(json, ForumTopicModel.class);
            if (obj == null) {
                return;
            }

			Bundle bundle = new Bundle();
			bundle.putParcelable("tag_topic_model", obj);
			// Unlike openTopicSend, this starts from a Fragment instead of a Context; the bundle
			// is otherwise the same.
			SendActivity.startFromFragment(ctx, TopicSendFragment.class,bundle);
        }
    }

    public static void openTopicSend(Context ctx, String json) {
		if (!TextUtils.isEmpty(json)) {
			ForumTopicModel obj = new Gson().fromJson(json, ForumTopicModel.class);
			if (obj == null) {
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putParcelable("tag_topic_model", obj);
			SendActivity.start(ctx, TopicSendFragment.class, bundle);
		}
    }


    /**
     * Converts the first size maps, so size must not exceed mapList.size(), or get(i) throws. The
     * keys carId, carName, carSeries and seriesLogo (those of the quote module's getPKCarInfo) fill
     * id, name, series and logo, and missing keys give null fields. Example: a list of 3 with size 2
     * yields 2 models.
     */
    public static ArrayList<ForumCarModel> carModelTransfrom(final List<Map<String, String>> mapList, final int size) {
        ArrayList<ForumCarModel> forumCarModels = new ArrayList<>();
        for (int i = 0 ; i < size ; i++) {
            ForumCarModel model = new ForumCarModel();
            // A null map in the list throws on the next line, because map.get is called without a
            // check.
            Map<String, String> map = mapList.get(i);
            model.setCar_id(map.get("carId"));
            model.setCar_name(map.get("carName"));
            model.setCar_series(map.get("carSeries"));
            model.setSeries_logo(map.get("seriesLogo"));
            forumCarModels.add(model);
        }
        return forumCarModels;
    }

}
