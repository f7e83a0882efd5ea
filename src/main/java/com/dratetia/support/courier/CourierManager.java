/*
 * Runs the courier. init fills the shared AppConfig from the application and its manifest, then
 * loads one index class for each listed module name; that class's static block registers a module
 * server and its routes back into this singleton. getClient turns an interface annotated with
 * @CourierInject into a cached dynamic proxy for the module registered under the annotation's
 * value. open and its aliases resolve a CourierRequest to a route through findRoute, build an
 * explicit Intent in buildIntent and start it, returning false when no route or activity matches.
 * dispatchAppStart, dispatchAppExit and the deprecated handleScheme2 pass a call on to each
 * registered module.
 */
package com.dratetia.support.courier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierModule;
import com.dratetia.support.courier.api.CourierService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CourierManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every index
     * class registers into this one object.
     */
    private static CourierManager instance = new CourierManager();

    /**
     * Maps a module name to its server. registerModule overwrites an existing name, and iteration
     * follows the hash map rather than registration order, which decides which module runs first
     * in the dispatch methods and in handleScheme2.
     */
    private final Map<String, CourierModule> modules = new ConcurrentHashMap<>();
    /**
     * Holds one proxy per client interface once it is built; a failed getClient caches nothing, so
     * the next call tries again.
     */
    private final Map<Class, CourierService> clientCache = new ConcurrentHashMap<>();
    private final List<CourierRoute> routes = new ArrayList<>();
    /**
     * Only routes with a non-empty module appear here, so an empty or null request module never
     * matches a key.
     */
    private final Map<String, List<CourierRoute>> routesByModule = new HashMap<>();
    private final Map<String, CourierRoute> routesByName = new HashMap<>();

    private AppConfig appConfig;

    private CourierManager() {
        appConfig = new AppConfig();
    }

    public static CourierManager getInstance() {
        return instance;
    }

    /**
     * The config is filled before the indexes load, so module code run from onApplication can read
     * it. A second call keeps the first config values, because each setter ignores repeats. It
     * does not rerun the index static blocks, but it calls onApplication again on each listed
     * module.
     */
    public void init(Application application, String[] modules) {
        appConfig.setApplication(application);
        appConfig.setAppContext(application.getApplicationContext());
        appConfig.setAppName(readAppIdentity(application));
        appConfig.setChannel(readMetaData(application, "UMENG_CHANNEL"));
        appConfig.setPackageName(application.getPackageName());
        appConfig.setAppVersion(getVersionCode(application));
        loadIndexes(modules);
    }

    /**
     * Catching Throwable for each module means the remaining modules still get the exit call when
     * one fails.
     */
    public void dispatchAppExit() {
        for (CourierModule module : modules.values()) {
            try {
                module.onAppExit();
            } catch (Throwable e) {
                CourierLog.error("invoke onAppExit method in: " + module + " failed!");
                e.printStackTrace();
            }
        }
    }

    public void dispatchAppStart() {
        for (CourierModule module : modules.values()) {
            try {
                module.onAppStart();
            } catch (Throwable e) {
                CourierLog.error("invoke onAppStart method in: " + module + " failed!");
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取版本号
     *
     * @param app
     * @return
     */
    private int getVersionCode(Application app) {
        // Stays 0 when the package lookup fails, and AppConfig treats 0 as unset.
        int version = 0;
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CourierLog.error("cannot get version code!");
        }
        return version;
    }

    /**
     * Asks each module except "app", in map order, and stops at the first one that returns true. A
     * module that throws is logged and the next one is tried, and the result is false when none
     * handles the URI. The CourierRequest overload with the same name only opens a route.
     */
    @Deprecated
    public boolean handleScheme2(Context context, Uri uri) {
        for (Map.Entry<String, CourierModule> item : modules.entrySet()) {
            if (TextUtils.equals(item.getKey(), "app")) {
                continue;
            }
            try {
                boolean handled = item.getValue().handleScheme(context, uri);
                CourierLog.debug("scheme handled by module " + item.getKey() + " with result " + handled);
                if (handled) {
                    return true;
                }
            } catch (Throwable e) {
                CourierLog.error("invoke handleScheme method of module: " + item.getKey() + " failed!");
                e.printStackTrace();
            }
        }
        return false;
    }


    private String readAppIdentity(@NonNull final Application application) {
        return readMetaData(application, "application_identity");
    }

    /**
     * Returns "" when the manifest has no meta-data, lacks the key, or the package lookup fails.
     * Bundle.getString returns null for a non-string value such as a number, so the result can
     * still be null.
     */
    private String readMetaData(@NonNull final Application application, String key) {
        String name;
        try {
            PackageManager pm = application.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                name = "";
            } else if (ai.metaData.containsKey(key)) {
                name = ai.metaData.getString(key);
            } else {
                name = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            name = "";
            CourierLog.error("cannot get application name!");
        }
        return name;
    }

    /**
     * All index classes load before any onApplication runs, so every listed module is registered
     * by then. For example, "clbaojia" loads com.dratetia.support.courier.ClbaojiaCourierIndex.
     */
    private void loadIndexes(String[] modules) {
        // Class.forName initializes the class, which runs its static block and so registers the
        // module; a missing index class is logged and that module is skipped.
        for (String module : modules) {
            try {
                Class.forName("com.dratetia.support.courier." + capitalize(module) + "CourierIndex");
            } catch (ClassNotFoundException e) {
                CourierLog.error("cannot find class com.dratetia.support.courier." + capitalize(module) + "CourierIndex");
            }
        }

        // If a module's onApplication throws, the error is logged and the loop moves on, so one
        // failure does not block the others.
        for (String module : modules) {
            try {
                if (TextUtils.equals(module, "app")) {
                    continue;
                }
                if (!this.modules.containsKey(module)) {
                    CourierLog.warn("cannot find server of module: " + module);
                } else {
                    this.modules.get(module).onApplication(module);
                }
            } catch (Exception e) {
                CourierLog.error("init module " + module + " failed!");
                e.printStackTrace();
            }
        }
    }

    public <T extends CourierService> T getClient(Class<T> clazz) {
        try {
            if (clientCache.containsKey(clazz)) {
                return (T) clientCache.get(clazz);
            }
            String value = clazz.getAnnotation(CourierInject.class).value();
            if (!modules.containsKey(value)) {
                CourierLog.error("cannot find implementation with nick name: " + value +
                        ". forget add module key when initialize CLCourier?");
                return null;
            }
            CourierService proxy = createProxy(clazz, modules.get(value).getClass());
            clientCache.put(clazz, proxy);
            return (T) proxy;
        } catch (ClassCastException e) {
            CourierLog.error("cannot create proxy!");
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            CourierLog.error("cannot find class with nick name: " + modules);
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            CourierLog.error("cannot create proxy!");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * findRoute may rewrite the request's module, class name, tag and extras. A null route, or a
     * class that does not resolve, gives false without starting anything; startActivity accepts
     * null options.
     */
    public boolean open(Context context, @NonNull CourierRequest request) {
        CourierRoute route = findRoute(request);

        Intent intent = buildIntent(context, route, request);
        if (intent != null) {
            context.startActivity(intent, request.getOptions());
            return true;
        } else {
            return false;
        }
    }

    // The other names the callers open a request by.

    public boolean start(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean navigate(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean route(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean openUrl(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean dispatch(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean startRequest(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean send(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean openScheme(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean handleScheme(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    /**
     * Despite its name, this overload only opens a route and asks no module to handle a scheme,
     * unlike the Uri overload above.
     */
    public boolean handleScheme2(Context context, @NonNull CourierRequest request) {
        return open(context, request);
    }

    public boolean startForResult(Activity activity, @NonNull CourierRequest request, int requestCode) {
        return openForResult(activity, request, requestCode);
    }

    public boolean startForResult(Fragment fragment, @NonNull CourierRequest request, int requestCode) {
        return openForResult(fragment, request, requestCode);
    }

    public boolean startActivityForResult(Activity activity, @NonNull CourierRequest request, int requestCode) {
        return openForResult(activity, request, requestCode);
    }

    /**
     * The activity serves as the context, so buildIntent adds no FLAG_ACTIVITY_NEW_TASK, and the
     * result comes back to this activity's onActivityResult.
     */
    public boolean openForResult(Activity activity, @NonNull CourierRequest request, int requestCode) {
        CourierRoute route = findRoute(request);

        Intent intent = buildIntent(activity, route, request);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode, request.getOptions());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The fragment must be attached, because its context goes to buildIntent, which calls
     * getPackageManager on it. The result comes back through the fragment's onActivityResult.
     */
    public boolean openForResult(Fragment fragment, @NonNull CourierRequest request, int requestCode) {
        CourierRoute route = findRoute(request);

        Intent intent = buildIntent(fragment.getContext(), route, request);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode, request.getOptions());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returning null instead of throwing lets the open methods report false when the route is
     * missing or its class is not a resolvable activity.
     */
    @Nullable
    private Intent buildIntent(Context context, @Nullable CourierRoute route, @NonNull CourierRequest request) {
        if (route == null) {
            return null;
        }
        Intent intent = new Intent();
        // setClassName with a Context takes the package from that context, so a route's class must
        // be declared in this application's manifest, whatever Java package it lives in.
        intent.setClassName(context, route.getClassName());

        // try to find the activity
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }

        // put extras
        if (request.getExtras() != null) {
            intent.putExtras(request.getExtras());
        }

        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Nullable
    private CourierRoute findRoute(CourierRequest request) {
        Uri uri;
        if (request.getUri() != null && TextUtils.equals(request.getUri().getScheme(), "clcourier")) {
            uri = request.getUri();
            request.setModule(uri.getHost());
            String path = uri.getPath();
            // A path of just "/" sets an empty class name, which the lookup below skips; a URI
            // with no path keeps any class name already on the request.
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                request.setClassName(path.startsWith("/") ? path.substring(1) : path);
            }
            Bundle bundle = request.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Each value goes in as a string and replaces an extra with the same name; when a
            // query name repeats, only its first value is kept.
            Set<String> querys = uri.getQueryParameterNames();
            for (String name : querys) {
                String value = uri.getQueryParameter(name);
                bundle.putString(name, value);
            }
            request.setExtras(bundle);
        } else if (request.getUri() != null && TextUtils.isEmpty(request.getTag())) {
            // Any other URI names its route's tag whole, e.g. "dratetia:community".
            request.setTag(request.getUri().toString());
        }
        // The class name, given or taken from a clcourier:// path, is looked up first.
        if (!TextUtils.isEmpty(request.getClassName()) && routesByName.containsKey(request.getClassName())) {
            return routesByName.get(request.getClassName());
        }

        // A request without a module takes the first route whose tag it names (e.g. "question");
        // with a module, the lookup depends only on module and tag. An empty routes list yields null.
        for (CourierRoute route : routes) {
            // With no module, a request tagged "browser" returns that route from AppCourierIndex
            // whatever its group; a request with no module and no tag passes every route and ends
            // with null.
            if (TextUtils.isEmpty(request.getModule()) && !TextUtils.isEmpty(request.getTag())
                    && TextUtils.equals(route.getTag(), request.getTag())) {
                return route;
            }
            if (!routesByModule.containsKey(request.getModule())) {
                continue;
            }

            List<CourierRoute> moduleRoutes = routesByModule.get(request.getModule());
            if (!TextUtils.isEmpty(request.getTag())) {
                for (CourierRoute theRoute : moduleRoutes) {
                    // When no route of the module has the tag, the outer loop repeats this same
                    // search for each remaining route, and the method ends with null.
                    if (TextUtils.equals(theRoute.getTag(), request.getTag())) {
                        return theRoute;
                    }
                }
            } else {
                // For example, a request for module "login" with no tag gets "forgetPwd", the
                // first route ClLoginCourierIndex adds.
                return moduleRoutes.get(0);
            }
        }
        return null;
    }

    /**
     * The proxy implements only the client interface and is defined in that interface's class
     * loader; each call on it goes to a ServerInvocationHandler made from the module class.
     */
    private CourierService createProxy(Class serviceClass, Class moduleClass)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return (CourierService) Proxy.newProxyInstance(
                serviceClass.getClassLoader(),
                new Class<?>[]{serviceClass},
                new ServerInvocationHandler(moduleClass));
    }

    public AppConfig getConfig() {
        return appConfig;
    }

    //////////////////////////// package feature ////////////////////////////

    void registerModule(String module, CourierModule moduleDelegate) {
        // Called from the index static blocks. Replacing a name does not clear clientCache, so a
        // proxy built earlier keeps the old server's class.
        modules.put(module, moduleDelegate);
    }

    /** The registered server of the given class, or null. */
    @Nullable
    CourierModule findModule(Class moduleClass) {
        // Matches the exact runtime class, so an instance of a subclass does not count; if two
        // servers share a class, the first one met in map order is returned.
        for (CourierModule module : modules.values()) {
            if (module.getClass() == moduleClass) {
                return module;
            }
        }
        return null;
    }

    void addRoute(CourierRoute route) {
        // For example, ClLoginCourierIndex adds "passive" and then "main" for LoginMainActivity.
        // Both stay in routes and in the "login" list, but routesByName ends up holding "main".
        routes.add(route);

        if (!TextUtils.isEmpty(route.getModule())) {
            if (!routesByModule.containsKey(route.getModule())) {
                routesByModule.put(route.getModule(), new ArrayList<CourierRoute>());
            }
            routesByModule.get(route.getModule()).add(route);
        }
        if (!TextUtils.isEmpty(route.getClassName())) {
            routesByName.put(route.getClassName(), route);
        }
    }

    /**
     * 第一个字母大写
     *
     * @param str
     * @return
     */
    private String capitalize(String str) {
        // Uppercases the first letter only when it is ASCII a–z, by subtracting 32, so "app"
        // becomes "App", "clLogin" becomes "ClLogin", and "CLBusinessCommon" stays unchanged.
        // Expects a non-empty string.
        char[] chars = str.toCharArray();
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] -= 32;
            str = String.valueOf(chars);
            return str;
        }
        return str;
    }
}
