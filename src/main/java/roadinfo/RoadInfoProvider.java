package roadinfo;

import android.content.Context;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import road.RoadType;

/**
 * Which road is being travelled now: the day in China time (yyyyMMdd) and the commute window of
 * the moment ({@link RoadType}).
 */
public final class RoadInfoProvider {

    private RoadInfoProvider() {
    }

    public static Pair<String, Integer> getRoadInfo(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return new Pair<>(format.format(new Date()), RoadType.current());
    }
}
