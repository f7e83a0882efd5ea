/*
 * Gson adapter that writes and reads the task model field by field, using the same nineteen keys
 * in both directions. Every successful read also passes the new model to the tip service so a task
 * tip is shown. Keys are matched by exact string equality, so their spelling, including complate
 * and porgess, must match the payload on both sides.
 */
package cn.branonex.dratetia.model.intercept;

import cn.branonex.dratetia.service.TipService;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class InterceptTaskModelGosnTypeAdapter extends TypeAdapter<InterceptTaskModel> {
    public InterceptTaskModelGosnTypeAdapter() {

    }

    @Override
    public void write(JsonWriter out, InterceptTaskModel value) throws IOException {
        // A null model becomes a JSON null; otherwise all nineteen keys are written in a fixed
        // order, whatever values the model holds.
        if(value == null) {
            out.nullValue();
        } else {
            out.beginObject();
            out.name("task_id").value(value.getTask_id());
            out.name("son_task_id").value(value.getSon_task_id());
            out.name("name").value(value.getName());
            out.name("description").value(value.getDescription());
            out.name("status").value(value.getStatus());
            out.name("complate").value(value.getComplate());
            out.name("task_time").value(value.getTask_time());
            out.name("gold").value(value.getGold());
            out.name("exp").value(value.getExp());
            out.name("type").value(value.getType());
            out.name("get_time").value(value.getGet_time());
            out.name("start_time").value(value.getStart_time());
            out.name("end_time").value(value.getEnd_time());
            out.name("submit_name").value(value.getSubmit_name());
            out.name("key").value(value.getKey());
            out.name("logo").value(value.getLogo());
            out.name("porgess").value(value.getPorgess());
            out.name("cate").value(value.getCate());
            out.name("complete_info").value(value.getComplete_info());
            out.endObject();
        }
    }

    /**
     * Builds a fresh model per call and fills fields in whatever order keys arrive; keys absent
     * from the payload leave the values the new model started with.
     */
    @Override
    public InterceptTaskModel read(JsonReader in) throws IOException {
        final InterceptTaskModel interceptTaskModel = new InterceptTaskModel();
        in.beginObject();

        while (in.hasNext()) {
            String nextName = in.nextName();

            // Int fields use nextInt, which accepts numeric strings but throws on fractions or
            // out-of-range values, e.g. 3000000000 fails here.
            if(nextName.equals("task_id")) {
                interceptTaskModel.setTask_id(in.nextInt());
            } else if(nextName.equals("son_task_id")) {
                interceptTaskModel.setSon_task_id(in.nextInt());
            } else if(nextName.equals("name")) {
                // nextString throws on a JSON null value, so a null in any string field fails the
                // whole read, while a number is accepted and returned as its text.
                interceptTaskModel.setName(in.nextString());
            } else if(nextName.equals("description")) {
                interceptTaskModel.setDescription(in.nextString());
            } else if(nextName.equals("status")) {
                interceptTaskModel.setStatus(in.nextInt());
            } else if(nextName.equals("complate")) {
                interceptTaskModel.setComplate(in.nextInt());
            } else if(nextName.equals("task_time")) {
                // The four time fields use nextLong, so a value such as 3000000000 that would
                // overflow an int is accepted for them.
                interceptTaskModel.setTask_time(in.nextLong());
            }  else if(nextName.equals("gold")) {
                interceptTaskModel.setGold(in.nextInt());
            } else if(nextName.equals("exp")) {
                interceptTaskModel.setExp(in.nextInt());
            } else if(nextName.equals("type")) {
                interceptTaskModel.setType(in.nextInt());
            } else if(nextName.equals("get_time")) {
                interceptTaskModel.setGet_time(in.nextLong());
            } else if(nextName.equals("start_time")) {
                interceptTaskModel.setStart_time(in.nextLong());
            } else if(nextName.equals("end_time")) {
                interceptTaskModel.setEnd_time(in.nextLong());
            } else if(nextName.equals("submit_name")) {
                interceptTaskModel.setSubmit_name(in.nextString());
            } else if(nextName.equals("key")) {
                interceptTaskModel.setKey(in.nextString());
            } else if(nextName.equals("logo")) {
                interceptTaskModel.setLogo(in.nextString());
            } else if(nextName.equals("porgess")) {
                // porgess is read as a string, so a numeric payload value such as 50 arrives as
                // the text "50".
                interceptTaskModel.setPorgess(in.nextString());
            }  else if(nextName.equals("cate")) {
                interceptTaskModel.setCate(in.nextInt());
            }  else if(nextName.equals("complete_info")) {
                interceptTaskModel.setComplete_info(in.nextString());
            } else {
                // Unknown keys are skipped with their whole value, so new payload fields do not
                // break parsing.
                in.skipValue();
            }
        }

        in.endObject();
        // The tip is shown only after the object closes cleanly, so a malformed task produces
        // none. It is called directly on the thread doing the parsing, unlike the gift adapter,
        // which posts its work to the main looper.
        TipService.showTaskTip(interceptTaskModel);

        // Each read triggers exactly one tip, so parsing the same task payload twice shows it
        // twice.
        return interceptTaskModel;
    }
}
