/*
 * Bridges calls on a dynamic proxy to the abstract onComplete. A subclass instance serves as the
 * InvocationHandler, and invoke reacts only to a method named onComplete. It reads the public int
 * field id from the first argument and the page string from the second, then forwards both. Any
 * other method is ignored and yields null.
 */
package com.syrotro.gcloud.msdk.core.popup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public abstract class MSDKPopupCallbackProxy implements InvocationHandler {
    public static int ACTION_ERROR = -1;
    public static int ACTION_SKIP = 0;
    public static int ACTION_COMMIT = 1;
    public static int ACTION_CANCEL = 2;

    private static Class actionClazz;
    private static Field idField;
    private static final String METHOD_COMPLETE = "onComplete";

    /**
     * Looks up the nested Action class and its id field once per class load; if either lookup
     * fails, the field stays null and the error is only printed.
     */
    static
    {
        try {
            actionClazz = Class.forName("com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback$Action");
            idField =  actionClazz.getField("id");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public abstract void onComplete(int action, String page);

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        switch (methodName)
        {
            case METHOD_COMPLETE:
                if(args != null && args.length >= 2)
                {
                    Object actionObj = args[0];
                    int action = (int)idField.get(actionObj);
                    String page = (String)args[1];
                    onComplete(action, page);
                }
                break;
        }
        return null;
    }
}
