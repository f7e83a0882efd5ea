package cache;

/** Where a CarTypeApi request may take its answer from: the car module's screens only ask the network. */
public enum CacheStrategy {
    NETWORK_ONLY
}
