package com.branonex.libries.topic.event;

import java.util.List;
import java.util.Map;

/** Cars were picked for the post's vote, each a map of car_id, car_name, car_series, series_logo. */
public class SelectCarsEvent {
    public final List<Map<String, String>> cars;

    public SelectCarsEvent(List<Map<String, String>> cars) {
        this.cars = cars;
    }
}
