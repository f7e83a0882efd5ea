package com.dratetia.support.sourcetracker;

/**
 * SourceTracker under the short names one quote screen calls it by: a() the instance, b(key)
 * whether a source is kept, a(key) the source, whose b() is getFrom().
 */
public final class b {

    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public boolean b(String key) {
        return SourceTracker.getInstance().hasSource(key);
    }

    public a a(String key) {
        SourceTracker.Source source = SourceTracker.getInstance().getSource(key);
        return new a(source == null ? null : source.getFrom());
    }

    public static final class a {
        private final String from;

        a(String from) {
            this.from = from;
        }

        public String b() {
            return from;
        }
    }
}
