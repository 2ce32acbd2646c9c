/*
 * Wraps a listener in a java.lang.reflect.Proxy for one interface and reaches it only through a
 * WeakReference, forwarding each interface call while the listener is still reachable. The caller
 * has to keep its own strong reference to the listener, or it may be collected at once and the
 * proxy goes silent. Object's own methods are answered by the proxy itself.
 */
package com.pritenor.library.datacollection.listener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Listener proxies that hold their listener weakly, so registering one with a long-lived source
 * doesn't keep the listener (an adapter, a view) alive. Once the listener is gone, calls on the
 * proxy do nothing.
 */
public final class ListenerProxies {

    private ListenerProxies() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Object source, Class<T> type, T listener) {
        final WeakReference<T> reference = new WeakReference<>(listener);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals and hashCode go by the proxy's identity, not the listener's, so a source
                // can still find and remove the proxy after the listener is collected; toString
                // shows the current target, or null.
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return "ListenerProxy(" + reference.get() + ")";
                    }
                }
                T target = reference.get();
                return target == null ? null : method.invoke(target, args);
            }
        });
    }
}
