/*
 * Converts NearStreamModel to and from JSON using a type string and a data object. read parses the
 * section into a tree, reads type, and binds data to NearStreamUserCardModel only when type is
 * usercard. write emits type, then hands data to the Gson adapter for its runtime class.
 */
package cn.branonex.dratetia.model.intercept;

import cn.branonex.dratetia.model.main.NearStreamModel;
import cn.branonex.dratetia.model.main.NearStreamUserCardModel;

import com.android.volley.a.GsonHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 附近车轮首页子项解析器
 */
public class InterceptNearStreamModelGosnTypeAdapter extends TypeAdapter<NearStreamModel> {

    @Override
    public void write(JsonWriter out, NearStreamModel value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        // A failure inside this block is printed and not rethrown, and endObject below still runs.
        // This differs from the main-section adapter, which rethrows as an IOException.
        try {
            out.name("type").value(value.type);
            out.name("data");
            if (value.data == null) {
                out.nullValue();
            } else {
                ((TypeAdapter) GsonHolder.getGson().getAdapter(value.data.getClass())).write(out, value.data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        out.endObject();
    }

    @Override
    public NearStreamModel read(JsonReader in) throws IOException {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(in).getAsJsonObject();
        // type is required: if the key is missing, get returns null and getAsString throws
        // NullPointerException.
        String type_name = object.get("type").getAsString();
        NearStreamModel nearStreamModel = null;
        // When data is present, only usercard builds a model, and any other type returns null. A
        // data value that is not an object makes getAsJsonObject throw IllegalStateException.
        if ( object.has("data")) {
            JsonObject dataObject = object.get("data").getAsJsonObject();
            if ("usercard".equals(type_name)) {
                NearStreamUserCardModel userCardModel =
                        GsonHolder.getParserGson().fromJson(dataObject, NearStreamUserCardModel.class);
                nearStreamModel = new NearStreamModel<NearStreamUserCardModel>(type_name, userCardModel);
            }
        } else {
            // Without data, the model carries only its type, whatever that type is.
            nearStreamModel = new NearStreamModel(type_name);
        }
        return nearStreamModel;
    }
}
