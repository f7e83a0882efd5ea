package cn.branonex.dratetia.ui.discovery.ontheroad;

import cn.branonex.dratetia.model.discovery.ontheroad.ClLatLng;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The type of a trip's route as the share screen reads it from JSON: a list of points.
 */
class RouteTypeToken extends TypeToken<ArrayList<ClLatLng>> {

    RouteTypeToken(OnTheRoadShareActivity activity) {
    }
}
