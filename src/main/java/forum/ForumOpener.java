/*
 * Copies each car from the car type module's model into the forum's model of the same name, then
 * opens the help-choose composer with that list.
 */
package forum;

import android.content.Context;

import java.util.ArrayList;

import cn.branonex.dratetia.module.cartype.model.ForumCarModel;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;

/** Opens the forum's help-choose composer with the compared cars as its vote. */
public final class ForumOpener {

    private ForumOpener() {
    }

    public static void open(Context context, ArrayList<ForumCarModel> cars) {
        // A null list throws on the loop. An empty one opens the composer with no cars.
        ArrayList<cn.branonex.dratetia.model.forum.ForumCarModel> vote = new ArrayList<>();
        for (ForumCarModel car : cars) {
            cn.branonex.dratetia.model.forum.ForumCarModel model = new cn.branonex.dratetia.model.forum.ForumCarModel();
            model.setCar_id(car.getCar_id());
            model.setCar_name(car.getCar_name());
            model.setCar_series(car.getCar_series());
            model.setSeries_logo(car.getSeries_logo());
            vote.add(model);
        }
        TopicSendLauncher.openHelpChoose(context, vote);
    }
}
