package com.syrotro.gcloud.msdk.pixui.core.proxy;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXMessageUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Hands each call on a listener proxy to the JS side on the "msdkpix-listener" channel, with the
 * listener's custom name and status, and turns the reply into the method's return type.
 */
public class MSDKDynamicListenerProxy implements InvocationHandler {
    private final Object status;
    private final String customName;

    public MSDKDynamicListenerProxy(Object status, String customName) {
        this.status = status;
        this.customName = customName;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return customName + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("customName", customName);
        params.put("status", String.valueOf(status));
        params.put("method", name);
        params.put("args", args == null ? "[]" : new JSONArray(args).toString());
        return toReturnType(method.getReturnType(), MSDKPIXMessageUtils.callJs("", "msdkpix-listener", params));
    }

    private static Object toReturnType(Class<?> type, String reply) {
        boolean empty = reply == null || reply.isEmpty();
        if (type == String.class) {
            return reply;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(reply);
        }
        if (type == char.class) {
            return empty ? '\0' : reply.charAt(0);
        }
        if (type.isPrimitive() && type != void.class) {
            double number = empty ? 0 : Double.parseDouble(reply);
            if (type == int.class) return (int) number;
            if (type == long.class) return (long) number;
            if (type == short.class) return (short) number;
            if (type == byte.class) return (byte) number;
            if (type == float.class) return (float) number;
            return number;
        }
        return null;
    }
}
