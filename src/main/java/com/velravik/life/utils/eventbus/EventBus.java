package com.velravik.life.utils.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.velravik.life.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publish/subscribe between screens and the requests they start. A subscriber's public one-argument
 * methods named onEvent, onEventMainThread, onEventBackgroundThread and onEventAsync receive posted
 * events of their argument's type (or a subtype) in the ThreadMode their name gives. A sticky event
 * is kept, the last one per class, and handed to subscribers that register with registerSticky.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final String METHOD_PREFIX = "onEvent";
    private static volatile EventBus defaultInstance;
    /** Subscriber methods by subscriber class, found once by reflection. */
    private static final Map<Class<?>, List<SubscriberMethod>> methodCache = new HashMap<>();

    private final Map<Object, List<SubscriberMethod>> subscribers = new HashMap<>();
    private final Map<Class<?>, Object> stickyEvents = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /** Forgets the subscriber methods found so far; they are looked up again on next register. */
    public static void clearCaches() {
        synchronized (methodCache) {
            methodCache.clear();
        }
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    /** Registers and then delivers each kept sticky event that one of the subscriber's methods takes. */
    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private void register(Object subscriber, boolean sticky) {
        List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
        List<Object> stickies;
        synchronized (this) {
            subscribers.put(subscriber, methods);
            stickies = sticky ? new ArrayList<>(stickyEvents.values()) : new ArrayList<>();
        }
        for (Object event : stickies) {
            for (SubscriberMethod method : methods) {
                if (method.eventType.isInstance(event)) {
                    deliver(subscriber, method, event);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        Map<Object, List<SubscriberMethod>> current;
        synchronized (this) {
            current = new HashMap<>(subscribers);
        }
        boolean delivered = false;
        for (Map.Entry<Object, List<SubscriberMethod>> entry : current.entrySet()) {
            for (SubscriberMethod method : entry.getValue()) {
                if (method.eventType.isInstance(event)) {
                    deliver(entry.getKey(), method, event);
                    delivered = true;
                }
            }
        }
        if (!delivered) {
            LogUtil.d(TAG, "No subscriber for " + event.getClass().getName());
        }
    }

    /** Keeps event as the sticky event of its class, replacing the previous one, then posts it. */
    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /** Removes event if it is still the kept sticky event of its class. */
    public synchronized boolean removeStickyEvent(Object event) {
        Class<?> type = event.getClass();
        if (event.equals(stickyEvents.get(type))) {
            stickyEvents.remove(type);
            return true;
        }
        return false;
    }

    public synchronized void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    private void deliver(final Object subscriber, final SubscriberMethod method, final Object event) {
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        Runnable invoke = new Runnable() {
            @Override
            public void run() {
                // An unregister that happened before a queued delivery runs cancels it.
                if (isRegistered(subscriber)) {
                    method.invoke(subscriber, event);
                }
            }
        };
        switch (method.threadMode) {
            case PostThread:
                method.invoke(subscriber, event);
                break;
            case MainThread:
                if (mainThread) {
                    method.invoke(subscriber, event);
                } else {
                    mainHandler.post(invoke);
                }
                break;
            case BackgroundThread:
                if (mainThread) {
                    backgroundExecutor.execute(invoke);
                } else {
                    method.invoke(subscriber, event);
                }
                break;
            case Async:
                asyncExecutor.execute(invoke);
                break;
        }
    }

    private static List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        synchronized (methodCache) {
            List<SubscriberMethod> cached = methodCache.get(subscriberClass);
            if (cached != null) {
                return cached;
            }
        }
        List<SubscriberMethod> methods = new CopyOnWriteArrayList<>();
        // Public methods of the app's own classes; platform and support classes are skipped (their signatures may
        // name classes that are not on the class path).
        List<Method> found = new java.util.ArrayList<>();
        for (Class<?> c = subscriberClass; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            if (c.getName().startsWith("java.")) {
                break;
            }
            found.addAll(java.util.Arrays.asList(c.getDeclaredMethods()));
        }
        for (Method method : found) {
            String name = method.getName();
            if (!name.startsWith(METHOD_PREFIX) || method.getParameterTypes().length != 1
                    || !Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())
                    || method.isBridge() || containsOverride(methods, method)) {
                continue;
            }
            ThreadMode mode;
            String suffix = name.substring(METHOD_PREFIX.length());
            if (suffix.isEmpty()) {
                mode = ThreadMode.PostThread;
            } else if (suffix.equals("MainThread")) {
                mode = ThreadMode.MainThread;
            } else if (suffix.equals("BackgroundThread")) {
                mode = ThreadMode.BackgroundThread;
            } else if (suffix.equals("Async")) {
                mode = ThreadMode.Async;
            } else {
                continue;
            }
            methods.add(new SubscriberMethod(method, mode, method.getParameterTypes()[0]));
        }
        synchronized (methodCache) {
            methodCache.put(subscriberClass, methods);
        }
        return methods;
    }

    /** True when a subclass's method of the same name and event type is already listed. */
    private static boolean containsOverride(List<SubscriberMethod> methods, Method method) {
        for (SubscriberMethod m : methods) {
            if (m.method.getName().equals(method.getName()) && m.eventType == method.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    private static final class SubscriberMethod {
        final Method method;
        final ThreadMode threadMode;
        final Class<?> eventType;

        SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
            this.method = method;
            this.threadMode = threadMode;
            this.eventType = eventType;
        }

        void invoke(Object subscriber, Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                LogUtil.e(TAG, "Subscriber " + subscriber.getClass().getName() + " failed on "
                        + event.getClass().getName(), e.getCause());
            }
        }
    }
}
