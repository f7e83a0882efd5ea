package com.dratetia.support.courier;

import android.net.Uri;
import android.os.Bundle;

/**
 * What CourierManager is asked to open: a route's group (module) and tag, or an activity's full
 * class name, or a clcourier:// URI, with the extras for the screen and the activity options.
 * The callers name the same parts in several ways (host/module, path/action/page/target, extras/
 * bundle/params ...); the Builder takes them all.
 */
public final class CourierRequest {

    private String module;
    private String tag;
    private String className;
    private Uri uri;
    private Bundle extras;
    private Bundle options;

    private CourierRequest(Builder builder) {
        this.module = builder.module;
        this.tag = builder.tag;
        this.className = builder.className;
        this.uri = builder.uri;
        this.extras = builder.extras;
        this.options = builder.options;
    }

    public String getModule() {
        return module;
    }

    void setModule(String module) {
        this.module = module;
    }

    public String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    public String getClassName() {
        return className;
    }

    void setClassName(String className) {
        this.className = className;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getOptions() {
        return options;
    }

    public static class Builder {
        private String module;
        private String tag;
        private String className;
        private Uri uri;
        private Bundle extras;
        private Bundle options;

        public Builder() {
        }

        /** The route group, e.g. "main" or "login". */
        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder setModule(String module) {
            return module(module);
        }

        public Builder host(String host) {
            return module(host);
        }

        public Builder setHost(String host) {
            return module(host);
        }

        /** The route's tag within its group, e.g. "browser", or a group-less tag like "question". */
        public Builder target(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTarget(String tag) {
            return target(tag);
        }

        public Builder path(String path) {
            return target(path);
        }

        public Builder setPath(String path) {
            return target(path);
        }

        public Builder action(String action) {
            return target(action);
        }

        public Builder setAction(String action) {
            return target(action);
        }

        public Builder page(String page) {
            return target(page);
        }

        public Builder setPage(String page) {
            return target(page);
        }

        public Builder setActivity(String activity) {
            return target(activity);
        }

        public Builder setName(String name) {
            return target(name);
        }

        /** The full class name of the activity to open. */
        public Builder className(String className) {
            this.className = className;
            return this;
        }

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder uri(String uri) {
            return uri(uri == null ? null : Uri.parse(uri));
        }

        /** The extras handed to the opened activity. */
        public Builder extras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return extras(extras);
        }

        public Builder bundle(Bundle bundle) {
            return extras(bundle);
        }

        public Builder setBundle(Bundle bundle) {
            return extras(bundle);
        }

        public Builder from(Bundle bundle) {
            return extras(bundle);
        }

        public Builder params(Bundle params) {
            return extras(params);
        }

        public Builder setParams(Bundle params) {
            return extras(params);
        }

        public Builder setData(Bundle data) {
            return extras(data);
        }

        public Builder setArguments(Bundle arguments) {
            return extras(arguments);
        }

        /** Activity options for startActivity. */
        public Builder options(Bundle options) {
            this.options = options;
            return this;
        }

        public CourierRequest build() {
            return new CourierRequest(this);
        }
    }
}
