/*
 * Gson adapter for the gift model that converts its two fields both ways and, on read, has a side
 * effect. Each successful parse schedules the lucky screen to open on the main thread half a
 * second later, carrying the parsed model. Writing emits lottery_id and lottery_msg, or a JSON
 * null. Reading requires a JSON object and skips unknown keys.
 */
package cn.branonex.dratetia.model.intercept;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.ui.popwindow.lucky.LuckyActivity;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * <p/>
 * 新手拦截的转换
 */
public class InterceptGiftModelGsonTypeAdapter extends TypeAdapter<InterceptGiftModel> {
    public InterceptGiftModelGsonTypeAdapter() {

    }

    @Override
    public void write(JsonWriter out, InterceptGiftModel value) throws IOException {
        // A null model becomes a JSON null; otherwise lottery_id is always written, 0 when never
        // set.
        if(value == null) {
            out.nullValue();
        } else {
            out.beginObject();
            out.name("lottery_id").value(value.getLottery_id());
            out.name("lottery_msg").value(value.getLottery_msg());
            out.endObject();
        }
    }

    @Override
    public InterceptGiftModel read(JsonReader in) throws IOException {
        final InterceptGiftModel interceptGiftModel = new InterceptGiftModel();
        // beginObject throws if the next token is not an object, so a JSON null or an array here
        // fails the whole parse.
        in.beginObject();

        while (in.hasNext()) {
            String nextName = in.nextName();

            // nextInt accepts a number or a numeric string but throws NumberFormatException for
            // fractions or values beyond int range, e.g. 3000000000.
            if(nextName.equals("lottery_id")) {
                interceptGiftModel.setLottery_id(in.nextInt());
            } else if(nextName.equals("lottery_msg")) {
                interceptGiftModel.setLottery_msg(in.nextString());
            } else {
                // Unknown keys are skipped along with their whole value, nested or not, so extra
                // fields in the payload do not break parsing.
                in.skipValue();
            }
        }

        // The launch is scheduled only after the closing brace is consumed, so an exception
        // anywhere earlier in the object means no screen opens.
        in.endObject();

        // 延迟跳转.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // FLAG_ACTIVITY_NEW_TASK is set because Android requires it when starting an
                // activity from a context that is not an Activity.
                final Intent intent = new Intent(AppInitializer.getContext(), LuckyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The receiving screen must read the model with this same key string.
                intent.putExtra("extra_lucky_model", interceptGiftModel);
                AppInitializer.getContext().startActivity(intent);
            }
        }, 500);

        // The model is returned at once while the launch fires later regardless of what the caller
        // does with it; parsing the same payload twice schedules two launches.
        return interceptGiftModel;
    }
}
