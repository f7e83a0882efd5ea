/*
 * Plain holder pairing a join flag with an OnTheRoadResultModel; unlike the sibling response types
 * it does not extend the shared base result.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import com.dodola.rocoo.Hack;

public class JsonOnTheRoadResultModel {

    /**
     * Defaults to false when never set.
     */
    private boolean has_join;

    private OnTheRoadResultModel info;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isHas_join() {
        return has_join;
    }

    public void setHas_join(boolean has_join) {
        this.has_join = has_join;
    }

    public OnTheRoadResultModel getInfo() {
        return info;
    }

    public void setInfo(OnTheRoadResultModel info) {
        this.info = info;
    }
}
