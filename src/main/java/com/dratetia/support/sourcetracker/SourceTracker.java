package com.dratetia.support.sourcetracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers where the user came from (a link, an ad, a push) for a flow, by key, so that the flow's
 * requests can report it ("from").
 */
public class SourceTracker {

    private static final SourceTracker INSTANCE = new SourceTracker();

    private final Map<String, Source> sources = new HashMap<>();

    public static SourceTracker getInstance() {
        return INSTANCE;
    }

    /** Where a flow was entered from. */
    public static class Source {
        private final String from;
        private final String source;

        public Source(String from, String source) {
            this.from = from;
            this.source = source;
        }

        public String getFrom() {
            return from;
        }

        public String getSource() {
            return source;
        }
    }

    public synchronized void track(String key, String from, String source) {
        sources.put(key == null ? "" : key, new Source(from, source));
    }

    public synchronized void clear(String key) {
        sources.remove(key == null ? "" : key);
    }

    public synchronized boolean hasSource(String key) {
        return sources.containsKey(key == null ? "" : key);
    }

    /** The source kept for the key, or null. */
    public synchronized Source getSource(String key) {
        return sources.get(key == null ? "" : key);
    }

    public Source getModel(String key) {
        return getSource(key);
    }
}
