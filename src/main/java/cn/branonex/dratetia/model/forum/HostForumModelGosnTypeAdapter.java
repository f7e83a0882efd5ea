/*
 * Gson adapter that takes a JSON number as the host forum count and consumes any other value
 * without failing, so objects, arrays, strings or null yield a model with count zero. The write
 * method emits nothing.
 */
package cn.branonex.dratetia.model.forum;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class HostForumModelGosnTypeAdapter extends TypeAdapter<HostForumModel> {
    @Override
    public void write(JsonWriter out, HostForumModel value) {

    }

    @Override
    public HostForumModel read(JsonReader in) throws IOException {
        JsonToken jsonToken = in.peek();
        HostForumModel hostForumModel = new HostForumModel();
        // A non-null model is always returned; only a number token sets the count, and nextInt
        // throws if that number is not an integer that fits in an int.
        if (jsonToken.equals(JsonToken.NUMBER)) {
            hostForumModel.setHostForums(in.nextInt());
        } else if (jsonToken.equals(JsonToken.BEGIN_OBJECT)){
            in.skipValue();
        } else if (jsonToken.equals(JsonToken.BEGIN_ARRAY)){
            in.skipValue();
        } else {
            in.skipValue();
        }

        return hostForumModel;
    }
}
