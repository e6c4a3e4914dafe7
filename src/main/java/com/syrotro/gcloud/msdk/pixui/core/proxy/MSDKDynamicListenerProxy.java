/*
 * Backs listener proxies so that interface calls become synchronous round trips to the JS side.
 * invoke packs the custom name, the status, the method name and the arguments into a string map
 * and waits for the reply from callJs. toReturnType then converts that reply. Arguments that
 * JSONObject.wrap cannot carry are flattened by heldBy. Object's own methods are answered locally,
 * without a JS call.
 */
package com.syrotro.gcloud.msdk.pixui.core.proxy;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXMessageUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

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
        // Proxy routes only equals, hashCode and toString from Object here. These use identity, so
        // the proxy can sit in hash collections, and the final return serves toString.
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
        // String.valueOf turns a null status into "null".
        params.put("status", String.valueOf(status));
        params.put("method", name);
        JSONArray list = new JSONArray();
        // args is null for a method without parameters, hence the null guard in the loop
        // condition.
        for (int i = 0; args != null && i < args.length; i++) {
            Object value = JSONObject.wrap(args[i]);
            // When wrap gives null, heldBy builds an object from the argument's readable members
            // instead.
            list.put(value != null ? value : heldBy(args[i]));
        }
        // The arguments travel as JSON text inside a string-valued map, so the JS side must parse
        // them a second time.
        params.put("args", list.toString());
        return toReturnType(method.getReturnType(), MSDKPIXMessageUtils.callJs("", "msdkpix-listener", params));
    }

    /**
     * An argument JSON cannot carry as it is, as an object of what it holds: its public fields and
     * public no-argument getters (one level), each whose value JSON carries.
     */
    private static JSONObject heldBy(Object arg) {
        JSONObject held = new JSONObject();
        for (Field field : arg.getClass().getFields()) {
            try {
                if (!Modifier.isStatic(field.getModifiers())) {
                    held.putOpt(field.getName(), JSONObject.wrap(field.get(arg)));
                }
            } catch (Exception e) {
                // not readable from here: left out
            }
        }
        for (Method getter : arg.getClass().getMethods()) {
            Class<?> type = getter.getReturnType();
            // Strips a get or is prefix only before an uppercase letter: "getName" becomes "Name",
            // while "getter" stays unchanged and is skipped by the check on the next lines.
            String name = getter.getName().replaceFirst("^(get|is)(?=[A-Z])", "");
            boolean carried = type.isPrimitive() ? type != void.class : type == String.class
                    || type == Boolean.class || type == Character.class || Number.class.isAssignableFrom(type);
            if (carried && !name.equals(getter.getName()) && getter.getParameterTypes().length == 0
                    && !Modifier.isStatic(getter.getModifiers())) {
                try {
                    // Lowercases the first letter, so "Name" becomes "name". A getter put here
                    // overwrites a public field that maps to the same key.
                    held.putOpt(Character.toLowerCase(name.charAt(0)) + name.substring(1), JSONObject.wrap(getter.invoke(arg)));
                } catch (Exception e) {
                    // not readable from here: left out
                }
            }
        }
        return held;
    }

    private static Object toReturnType(Class<?> type, String reply) {
        boolean empty = reply == null || reply.isEmpty();
        if (type == String.class) {
            return reply;
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only "true", in any case, gives true; null or any other reply gives false.
            return Boolean.parseBoolean(reply);
        }
        if (type == char.class) {
            return empty ? '\0' : reply.charAt(0);
        }
        if (type.isPrimitive() && type != void.class) {
            // The reply is parsed as a double and then narrowed, so "3.9" gives 3 for int. A
            // non-numeric reply throws NumberFormatException out to the proxy's caller.
            double number = empty ? 0 : Double.parseDouble(reply);
            if (type == int.class) return (int) number;
            if (type == long.class) return (long) number;
            if (type == short.class) return (short) number;
            if (type == byte.class) return (byte) number;
            if (type == float.class) return (float) number;
            return number;
        }
        // void and every reference type other than String or Boolean get null.
        return null;
    }
}
