/*
 * Dispatches client-proxy calls by reflection to one server object that is fixed at construction.
 * Lookup first tries an exact signature match, then the first public method of that name whose
 * parameter types accept the declared ones. A miss is logged and answered with a default for the
 * return type.
 */
package com.dratetia.support.courier;

import com.dratetia.support.courier.api.CourierModule;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Behind each client proxy: a call on the client interface runs the public method of the same
 * name and parameters on the module's server (the one registered for it, else a new instance of
 * its class). A method the server lacks is logged and answers null, false or 0.
 */
public final class ServerInvocationHandler implements InvocationHandler {

    private final Object server;

    /**
     * Prefers the instance CourierManager already holds for moduleClass, so the proxies share its
     * state; otherwise the class needs an accessible no-argument constructor, or newInstance
     * throws.
     */
    public ServerInvocationHandler(Class moduleClass) throws InstantiationException, IllegalAccessException {
        CourierModule registered = CourierManager.getInstance().findModule(moduleClass);
        this.server = registered != null ? registered : moduleClass.newInstance();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods are answered here without reaching the server, and equality is by proxy
        // identity, so two proxies over the same server are not equal.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "CourierProxy{" + server.getClass().getName() + "}";
            }
        }
        Method target = findMethod(method);
        if (target == null) {
            CourierLog.error("cannot find method " + method.getName() + " in " + server.getClass().getName());
            return defaultValue(method.getReturnType());
        }
        try {
            return target.invoke(server, args);
        } catch (InvocationTargetException e) {
            // Rethrows the server's own exception, so callers see it as if it were thrown directly
            // rather than wrapped in InvocationTargetException.
            throw e.getTargetException();
        }
    }

    private Method findMethod(Method method) {
        try {
            return server.getClass().getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            // fall back to a method of that name whose parameters accept the arguments
        }
        Class<?>[] wanted = method.getParameterTypes();
        for (Method candidate : server.getClass().getMethods()) {
            if (!candidate.getName().equals(method.getName())) {
                continue;
            }
            Class<?>[] types = candidate.getParameterTypes();
            if (types.length != wanted.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                // Checks that each declared type can be assigned to the candidate's parameter, so
                // a server taking Object accepts a client declaring String; a primitive type
                // matches only itself, not its wrapper.
                if (!types[i].isAssignableFrom(wanted[i])) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                return candidate;
            }
        }
        return null;
    }

    private static Object defaultValue(Class<?> type) {
        // Void and reference return types get null; each primitive gets its zero boxed in the
        // matching wrapper, so the proxy's unboxing of the result does not fail.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // The only primitive left at this point is int.
        return 0;
    }
}
