package cn.branonex.baojia.service;

import cn.branonex.baojia.model.CollectCarModel;

/**
 * Hears PriceMatchTask's price matching of the collected cars, on the main thread: when the
 * cars' statuses were reset for a match, each car's outcome (whether a dealer lowered its
 * price), and the end of the pass.
 */
public interface MatchListener {

    void onMatchStart();

    void onCarMatched(CollectCarModel item, boolean priceChanged);

    void onMatchEnd();
}
