/*
 * Converts MainModel sections to and from JSON, choosing how to bind the data field by the
 * type_name string. read parses one object into a tree and takes type_name, top_title, more and
 * more_txt from it. It then picks the element class for the data array from type_name and builds a
 * typed MainModel. write emits type_name, top_title, more and data, and hands data to Gson
 * adapters from GsonHolder. topic_friend is the one section whose data is a single JSON object:
 * read wraps it into a one-element list, and write unwraps it again.
 */
package cn.branonex.dratetia.model.intercept;

import cn.branonex.dratetia.model.forum.FeatureEntryModel;
import cn.branonex.dratetia.model.main.MainQuestionModel;
import cn.branonex.dratetia.model.main.fornew.MainAlbumModel;
import cn.branonex.dratetia.model.main.fornew.MainBannerModel;
import cn.branonex.dratetia.model.main.fornew.MainCarModel;
import cn.branonex.dratetia.model.main.fornew.MainFirstTopicModel;
import cn.branonex.dratetia.model.main.fornew.MainFriendHuiModel;
import cn.branonex.dratetia.model.main.fornew.MainFriendModel;
import cn.branonex.dratetia.model.main.fornew.MainImageModel;
import cn.branonex.dratetia.model.main.fornew.MainModel;
import cn.branonex.dratetia.model.main.fornew.MainNewsModel;
import cn.branonex.dratetia.model.main.fornew.MainRankModel;
import cn.branonex.dratetia.model.main.fornew.MainToolModel;
import cn.branonex.dratetia.model.main.fornew.MainUserModel;

import com.android.volley.a.GsonHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 车轮首页子项解析器
 *
 */
public class InterceptMainModelGsonTypeAdapter extends TypeAdapter<MainModel> {

    @Override
    public void write(JsonWriter out, MainModel value) throws IOException {
        // A null section is written as JSON null, and no object is opened.
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        // Any failure below is printed and rethrown as an IOException, so endObject is not reached.
        try {
            out.name("type_name").value(value.getType_name());
            out.name("top_title").value(value.getTitle());
            out.name("more").value(value.getMore());

            // For every type except topic_friend, data goes to the adapter Gson returns for its
            // runtime class, for example ArrayList. No element type like the TypeToken used in
            // read is passed along.
            out.name("data");
            // The data key is still written, holding JSON null. On reading, that value is neither
            // an array nor an object, so read falls back to a model with null data.
            if (value.getData() == null) {
                out.nullValue();
            } else {
                // Keeping only the first element mirrors read, which wraps a topic_friend object
                // into a one-element list. For example, a list [a, b] writes a alone, and an empty
                // list writes null.
                if ("topic_friend".equals(value.getType_name())) {
                    // topic_friend 只写出第一个元素，作为单个对象
                    List data = value.getData();
                    if (data.size() > 0) {
                        // The cast assumes the list holds MainFriendModel. Any other element type
                        // throws ClassCastException, which the catch turns into an IOException.
                        MainFriendModel item = (MainFriendModel) data.get(0);
                        GsonHolder.getGson().getAdapter(MainFriendModel.class).write(out, item);
                    } else {
                        out.nullValue();
                    }
                } else {
                    ((TypeAdapter) GsonHolder.getGson().getAdapter(value.getData().getClass())).write(out, value.getData());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        out.endObject();
    }

    @Override
    public MainModel read(JsonReader in) throws IOException {
        // The whole section is parsed into a tree first, so type_name is known before data is
        // bound, whatever the key order in the input.
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(in).getAsJsonObject();
        // type_name is required: if the key is missing, get returns null and this call throws
        // NullPointerException. The three strings below default to empty when their keys are
        // absent.
        String type_name = object.get("type_name").getAsString();
        String title = "";
        if (object.has("top_title")) {
            title = object.get("top_title").getAsString();
        }
        String more = "";
        if (object.has("more")) {
            more = object.get("more").getAsString();
        }
        String more_txt = "";
        if (object.has("more_txt")) {
            more_txt = object.get("more_txt").getAsString();
        }

        // Stays null when data is absent, has a shape the type does not expect, or type_name
        // matches no branch. The check at the end then supplies a model with null data.
        MainModel mainModel = null;
        if (object.has("data")) {
            JsonElement data = object.get("data");
            // The if blocks below are not chained with else, but each compares a distinct name, so
            // at most one of them assigns mainModel.
            if (data.isJsonArray()) {
                JsonArray arrayData = data.getAsJsonArray();
                // Each array branch binds the whole array with getParserGson to a List of that
                // section's class. It goes through a TypeToken so Gson knows the element type, not
                // just List.
                if ("banner".equals(type_name)) {
                    //广告位
                    List<MainBannerModel> bannerItemModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainBannerModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainBannerModel>(type_name, title, more, bannerItemModels);
                }
                if ("tool".equals(type_name)) {
                    //快捷方式
                    List<MainToolModel> mToolItemModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainToolModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainToolModel>(type_name, title, more, mToolItemModels);
                }
                if ("topic".equals(type_name)) {
                    List<MainNewsModel> mainNewsModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainNewsModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainNewsModel>(type_name, title, more, mainNewsModels);
                }
                if ("user".equals(type_name)) {
                    List<MainUserModel> mToolItemModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainUserModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainUserModel>(type_name, title, more, mToolItemModels);
                }
                if ("image_text".equals(type_name)) {
                    //图文列表
                    List<MainImageModel> mImageModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainImageModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainImageModel>(type_name, title, more, mImageModels);
                }
                if ("topic_ask".equals(type_name)) {
                    //问答
                    List<MainQuestionModel> omQuestionModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainQuestionModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainQuestionModel>(type_name, title, more, omQuestionModels);
                }
                if ("index_activity".equals(type_name)) {
                    List<MainFriendHuiModel> mainFriendHuiModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainFriendHuiModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainFriendHuiModel>(type_name, title, more, mainFriendHuiModels);
                }
                if ("topic_special".equals(type_name)) {
                    List<FeatureEntryModel> mainFriendHuiModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<FeatureEntryModel>>() {
                    }.getType());
                    mainModel = new MainModel<FeatureEntryModel>(type_name, title, more, mainFriendHuiModels);
                }
                // Three names share MainRankModel, and the resulting model keeps its own
                // type_name. For example, forum_rank with a two-item array yields a MainModel
                // holding two MainRankModel entries.
                if ("user_rank".equals(type_name) || "forum_rank".equals(type_name) || "group_rank".equals(type_name)) {
                    List<MainRankModel> mainRankModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainRankModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainRankModel>(type_name, title, more, mainRankModels);
                }
                if ("topic_rank".equals(type_name)) {
                    //专辑
                    List<MainAlbumModel> omTopicTopModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainAlbumModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainAlbumModel>(type_name, title, more, omTopicTopModels);
                }
                if ("today_topic".equals(type_name)) {
                    //今日首发
                    List<MainFirstTopicModel> omTodayTopicModels = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainFirstTopicModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainFirstTopicModel>(type_name, title, more, omTodayTopicModels);
                }
                if ("index_carList".equals(type_name)) {
                    List<MainCarModel> carModelList = GsonHolder.getParserGson().fromJson(arrayData, new TypeToken<List<MainCarModel>>() {
                    }.getType());
                    mainModel = new MainModel<MainCarModel>(type_name, title, more, carModelList);
                }
            } else if (data.isJsonObject()) {
                JsonObject jsonData = data.getAsJsonObject();
                // topic_friend is the only type read from an object. Its single MainFriendModel
                // goes into a new list so callers see the same List shape as array sections. A
                // topic_friend section whose data is an array reaches no branch and falls back.
                if ("topic_friend".equals(type_name)) {
                    MainFriendModel item = GsonHolder.getParserGson().fromJson(jsonData, new TypeToken<MainFriendModel>() {
                    }.getType());
                    List<MainFriendModel> list = new ArrayList<>();
                    list.add(item);
                    mainModel = new MainModel<MainFriendModel>(type_name, title, more, list);
                }
            }
        }
        // The fallback keeps type_name, title and more, so a section of unknown type still carries
        // its header; this raw MainModel has no type argument.
        if (mainModel == null) {
            mainModel = new MainModel(type_name, title, more, null);
        }
        // more_txt is not a constructor argument, so it is set here on every path, the fallback
        // included.
        mainModel.setMore_txt(more_txt);
        return mainModel;
    }
}
