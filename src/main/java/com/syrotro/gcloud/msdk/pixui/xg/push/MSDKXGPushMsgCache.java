/*
 * Queues push callbacks that arrive while no listener is registered and replays them later. Each
 * entry is an XGPushMsg, an enum tag plus its arguments. execute walks the queue in arrival order,
 * finds the interface method whose name equals the tag through reflection, checks the argument
 * count and types, invokes the method, then empties the queue. All three static methods lock the
 * class, so appends and replay never interleave.
 */
package com.syrotro.gcloud.msdk.pixui.xg.push;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MSDKXGPushMsgCache {

    /**
     * Each constant's name must equal a method of IMSDKXGPushReceiverInterface, because execute
     * finds the method by name(); argsCount equals that method's parameter count, for example 4
     * for onQueryTagsResult.
     */
    public enum XGReceiverMethod {

        onRegisterResult(3),
        onUnregisterResult(2),
        onSetTagResult(3),
        onQueryTagsResult(4),
        onDeleteTagResult(3),
        onSetAccountResult(3),
        onDeleteAccountResult(3),
        onSetAttributeResult(3),
        onDeleteAttributeResult(3),
        onTextMessage(2),
        onNotificationClickedResult(2),
        onNotificationShowedResult(2);

        // 代表参数的个数
        public int argsCount;

        XGReceiverMethod(int argsCount) {
            this.argsCount = argsCount;
        }
    }

    public static class XGPushMsg {
        public XGReceiverMethod receiverMethod;
        public ArrayList<Object> args = new ArrayList<>();

        /**
         * Arguments are kept in the order given, so they must follow the target method's parameter
         * order; an int such as errorCode arrives here boxed as Integer.
         */
        public XGPushMsg(XGReceiverMethod receiverMethod, Object...objects) {
            this.receiverMethod = receiverMethod;
            for (Object object : objects) {
                this.args.add(object);
            }
        }
    }

    private static ArrayList<XGPushMsg> cachedMsg = new ArrayList<>();

    public static synchronized void push(XGPushMsg msg) {
        cachedMsg.add(msg);
    }

    public static synchronized void execute(IMSDKXGPushReceiverInterface receiver) {
        try {
            if (receiver != null) {
                // The label lets a type mismatch in any argument skip the whole message rather
                // than only the current method.
                nextMsg:
                for (XGPushMsg msg : cachedMsg) {
                    ArrayList<Object> args = msg.args;
                    String methodName = msg.receiverMethod.name();

                    Method[] publicMethods = IMSDKXGPushReceiverInterface.class.getMethods();
                    for (Method publicMethod : publicMethods) {
                        if (methodName.equals(publicMethod.getName())) {

                            // 对比参数，若不一样，则不支持该方法
                            Class[] parameters = publicMethod.getParameterTypes();

                            // A count mismatch leaves the method loop, so that message gets no
                            // call.
                            if (parameters == null || parameters.length != args.size()) {
                                break;
                            } else {
                                for (int i = 0; i < args.size(); i++) {
                                    Object arg = args.get(i);
                                    // int 参数以其包装类型缓存，按包装类型比较
                                    Class<?> parameterType = parameters[i] == int.class ? Integer.class : parameters[i];
                                    // A null argument is accepted for any parameter type.
                                    if (arg != null && !parameterType.isInstance(arg)) {
                                        continue nextMsg;
                                    }
                                }
                            }

                            Object[] realArgs = args.toArray();
                            // If invoke throws, the catch logs it and the clear is skipped, so
                            // every message, delivered or not, stays queued for the next execute.
                            publicMethod.invoke(receiver, realArgs);
                        }
                    }
                }

                // Reached only with a non-null receiver and no exception; a null receiver leaves
                // the queue as it is.
                cachedMsg.clear();
            }
        } catch (Exception ex) {
            MSDKLog.d("","XGPushMsg.excute failed, exception = "+ex.getMessage());
        }
    }

    public static synchronized void clear() {
        cachedMsg.clear();
    }

}
