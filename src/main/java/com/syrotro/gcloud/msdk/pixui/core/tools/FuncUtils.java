/*
 * Runs a list of reflective method calls, described as data, either on the current activity's UI
 * thread or on a new thread. Each MSDKFunction names a target, a method name, arguments and an
 * optional nickname for its return value. The target is a class for static calls, or an object or
 * handle for instance calls. All calls in one list run in order against one fresh
 * nickname-to-value map. A later call can therefore use an earlier result as its target or
 * argument through an MSDKHandleObject.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class FuncUtils {
    private enum ObjectType {
        object, // 实实在在存在的值, 有具体的实例
        handle  // handle 相当于变量, 在栈中保存
    }

    private enum FunctionType {
        _static, // static 方法, 方法栈中没有对象
        _object  // 方法栈中有对象
    }

    /**
     * objectType tells invoke whether to look the value up in the map by nickname or to use the
     * wrapped object directly.
     */
    private static abstract class MSDKBaseObject {
        private ObjectType objectType;
        public MSDKBaseObject(ObjectType objectType) {
            this.objectType = objectType;
        }
    }

    // 用于存储变量
    public static class MSDKHandleObject extends MSDKBaseObject {
        /**
         * Key into the per-run map, as set by an earlier call's returnObjNickName.
         */
        public String nickName;
        public MSDKHandleObject(String nickName) {
            super(ObjectType.handle);
            this.nickName = nickName;
        }
    }

    // 真实的值
    public static class MSDKRealObject extends MSDKBaseObject {
        /**
         * Resolved by getClassByName into the parameter type used to select the overload. For a
         * method taking int, this must be "int", not "java.lang.Integer".
         */
        public String className;        // 完整类名(如a.b.c.Class)或基本类型名
        public Object object;

        public MSDKRealObject(String className, Object object) {
            super(ObjectType.object);

            this.className = className;
            this.object = object;
        }
    }

    // 方法调用
    public static abstract class MSDKFunction {
        private Class clazz;
        private String methodName;
        private ArrayList<MSDKBaseObject> argArray;
        private String returnObjNickName;
        private MSDKBaseObject msdkObject;
        private FunctionType functionType;

        public MSDKFunction(MSDKBaseObject msdkObject, String methodName, ArrayList<MSDKBaseObject> argArray, String returnObjNickName) {
            this.msdkObject = msdkObject;
            this.methodName = methodName;
            this.argArray = argArray;
            this.functionType = FunctionType._object;
            this.returnObjNickName = returnObjNickName;
        }

        /**
         * If the class cannot be loaded, clazz stays null and invoke returns without calling
         * anything.
         */
        public MSDKFunction(String className, String methodName, ArrayList<MSDKBaseObject> argArray, String returnObjNickName) {
            if (!TextUtils.isEmpty(className)) {
                try {
                    this.clazz = getClassByName(className);
                } catch (ClassNotFoundException e) {
                    MSDKLog.e("", "MSDKFunction with error: " + e.getMessage());
                }
            }
            this.methodName = methodName;
            this.argArray = argArray;
            this.functionType = FunctionType._static;
            this.returnObjNickName = returnObjNickName;
        }

        /**
         * Returns silently when the target is missing. A missing handle argument and the four
         * reflection exceptions are logged, and the calling loop goes on with the next function.
         */
        public void invoke(HashMap<String, MSDKRealObject> stack) {
            try {
                Object object = null;
                if (functionType == FunctionType._static) {
                    if (clazz == null) {
                        return;
                    }
                }else{
                    // A handle whose nickname has no entry, or whose stored value is null, makes
                    // the call return here without logging.
                    if (msdkObject == null) {
                        return;
                    }
                    if (msdkObject.objectType == ObjectType.handle) {
                        MSDKRealObject stackObject = stack.get(((MSDKHandleObject)msdkObject).nickName);
                        object = stackObject == null ? null : stackObject.object;
                    } else {
                        object = ((MSDKRealObject) msdkObject).object;
                    }
                    if (object == null) {
                        return;
                    }
                    // Instance calls look the method up on the runtime class of the target,
                    // overwriting clazz on every invoke.
                    clazz = object.getClass();
                }
                Class[] argsClasses = new Class[argArray.size()];
                Object[] args = new Object[argArray.size()];
                int index = 0;
                for (MSDKBaseObject argument : argArray) {
                    if (argument.objectType == ObjectType.handle) {
                        MSDKRealObject stackArgument = stack.get(((MSDKHandleObject) argument).nickName);
                        if (stackArgument == null) {
                            MSDKLog.e("", "invoke with error: no value for " + ((MSDKHandleObject) argument).nickName);
                            return;
                        }
                        // For a stored result, className is the declared return type name. An int
                        // result matches an int parameter, and an array result gives a name such
                        // as "[Ljava.lang.String;", which Class.forName accepts.
                        argsClasses[index] = getClassByName(stackArgument.className);
                        args[index] = stackArgument.object;
                    } else {
                        argsClasses[index] = getClassByName(((MSDKRealObject) argument).className);
                        args[index] = ((MSDKRealObject) argument).object;
                    }
                    index++;
                }
                // 调用方法
                Method method = clazz.getMethod(methodName, argsClasses);
                // For static calls object is null, which Method.invoke ignores for a static
                // method.
                Object result = method.invoke(object, args);

                // A void method stores null with className "void". Using it later as an argument
                // makes Class.forName throw ClassNotFoundException, which is logged.
                if (!TextUtils.isEmpty(returnObjNickName)) {
                    MSDKRealObject returnArgument = new MSDKRealObject(method.getReturnType().getName(), result);
                    stack.put(returnObjNickName, returnArgument);
                }
            } catch (ClassNotFoundException e) {
                MSDKLog.e("", "invoke with error: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                MSDKLog.e("", "invoke with error: " + e.getMessage());
            } catch (IllegalAccessException e) {
                MSDKLog.e("", "invoke with error: " + e.getMessage());
            } catch (InvocationTargetException e) {
                MSDKLog.e("", "invoke with error: " + e.getMessage());
            }
        }
    }

    public static class MSDKStaticFunction extends MSDKFunction {

        public MSDKStaticFunction(String className, String methodName, ArrayList<MSDKBaseObject> argArray, String returnObjNickName) {
            super(className, methodName, argArray, returnObjNickName);
        }
    }

    public static class MSDKObjectFunction extends MSDKFunction {

        public MSDKObjectFunction(MSDKBaseObject msdkObject, String methodName, ArrayList<MSDKBaseObject> argArray, String returnObjNickName) {
            super(msdkObject, methodName, argArray, returnObjNickName);
        }
    }

    /**
     * runOnUiThread runs the batch at once if the caller is already on the UI thread, and
     * otherwise posts it.
     */
    public static void runOnUiThread(final ArrayList<MSDKFunction> functions) {
        Activity activity = MSDKPlatform.getActivityCur();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each run gets its own map, so nicknames from one batch never reach another.
                HashMap<String, MSDKRealObject> stack = new HashMap<String, MSDKRealObject>();
                for (MSDKFunction function : functions) {
                    function.invoke(stack);
                }
            }
        });
    }

    /**
     * Starts one new thread per batch. Calls run there in list order, and the caller does not wait
     * for them.
     */
    public static void runOnNewThread(final ArrayList<MSDKFunction> functions) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, MSDKRealObject> stack = new HashMap<String, MSDKRealObject>();
                for (MSDKFunction function : functions) {
                    function.invoke(stack);
                }
            }
        }).start();
    }

    /**
     * Primitive names need these cases because Class.forName does not resolve them. Other names
     * must be binary names such as "a.B$C" for a nested class.
     */
    private static Class getClassByName(String className) throws ClassNotFoundException {
        Class clazz;
        switch (className) {
            case "byte":    clazz = byte.class;     break;
            case "boolean": clazz = boolean.class;  break;
            case "char":    clazz = char.class;     break;
            case "short":   clazz = short.class;    break;
            case "int":     clazz = int.class;      break;
            case "long":    clazz = long.class;     break;
            case "float":   clazz = float.class;    break;
            case "double":  clazz = double.class;   break;
            default:        clazz = Class.forName(className); break;
        }
        return clazz;
    }
}
