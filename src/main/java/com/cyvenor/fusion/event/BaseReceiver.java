/*
 * Keeps a shared list of weak references to each constructed receiver, newest first, and hands
 * events to every live one through a Dispatcher. Cleared references are pruned after each pass.
 * Annotated methods are scanned lazily by register, which maps event ids to ReceiverMethod
 * handlers that handle then looks up and calls.
 */
package com.cyvenor.fusion.event;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@KeepIt
public abstract class BaseReceiver {

    public interface Dispatcher<T> {
        void accept(T receiver, int eventId, Object... params);
    }

    /**
     * Shared by all receivers; copy-on-write lets dispatch iterate a snapshot while receivers are
     * added or removed. The weak references keep the list from holding receivers alive.
     */
    static CopyOnWriteArrayList<WeakReference<BaseReceiver>> receivers = new CopyOnWriteArrayList<>();

    private boolean registered;
    /**
     * The exact reference inserted into receivers, so unregister can remove it; WeakReference does
     * not override equals, so a new reference would not match.
     */
    private WeakReference<BaseReceiver> selfRef;

    protected Map<Integer, EventHandler> handlers = new ConcurrentHashMap<>();

    public BaseReceiver() {
        this.selfRef = new WeakReference<BaseReceiver>(this);
        // Index 0 makes dispatch visit later-constructed receivers first.
        receivers.add(0, this.selfRef);
    }

    /**
     * Collects declared methods of any visibility, subclass first, from receiverType up to but
     * excluding superType. superType must be an ancestor, or the walk runs past Object to a null
     * class.
     */
    private static List<Method> collectMethods(final Class<?> receiverType,
                                               final Class<?> superType) {
        Class<?> walker = receiverType;
        List<Method> methods = null;
        while (walker != superType) {
            Method[] methodArray = walker.getDeclaredMethods();
            if (methodArray != null && methodArray.length > 0) {
                if (methods == null) {
                    methods = new ArrayList<>(methodArray.length);
                }
                methods.addAll(Arrays.asList(methodArray));
            }
            walker = walker.getSuperclass();
        }
        return methods == null ? Collections.<Method>emptyList() : methods;
    }

    /**
     * Cleared references are gathered during the loop and removed in one removeAll afterwards, so
     * the copy-on-write array is rebuilt once rather than per entry.
     */
    static <T> void dispatch(Dispatcher<T> dispatcher, int eventId, Object... args) {
        Collection<WeakReference<BaseReceiver>> collection = null;
        for (WeakReference<BaseReceiver> ref : receivers) {
            BaseReceiver receiver = ref.get();
            if (receiver == null) {
                if (collection == null) {
                    collection = new ArrayList<>();
                }
                collection.add(ref);
                continue;
            }
            dispatcher.accept((T) receiver, eventId, args);
        }
        if (collection != null) {
            receivers.removeAll(collection);
        }
    }

    public void unregister() {
        receivers.remove(selfRef);
    }

    /**
     * targetObj is the object the handlers run on. Subclass methods come first, so for an id
     * claimed twice the subclass method keeps it; order within one class is undefined. Example:
     * {1, 8} on a subclass method and {8, 9} on an inherited one map 1 and 8 to the first and 9 to
     * the second.
     */
    void register(Object targetObj) {
        final Class<?> receiverType = getClass();
        List<Method> allMethods = collectMethods(receiverType, BaseReceiver.class);
        if (allMethods == null || allMethods.isEmpty()) {
            registered = true;
            return;
        }

        Subscribe eventExHandler;
        for (Method method : allMethods) {
            eventExHandler = method.getAnnotation(Subscribe.class);
            if (eventExHandler == null) {
                continue;
            }

            int[] eventIds = eventExHandler.ids();
            ReceiverMethod receiverMethod = new ReceiverMethod(targetObj, method);
            for (int id : eventIds) {
                if (handlers.containsKey(id)) {
                    // duplicated event ids keep the previously registered handler
                    continue;
                }
                handlers.put(id, receiverMethod);
            }
        }
        registered = true;
    }

    boolean isRegistered() {
        return registered;
    }

    /**
     * Returns false when no handler is mapped to eventId or when the handler reports failure.
     */
    @KeepIt
    protected boolean handle(int eventId, Object... args) {
        EventHandler handler = handlers.get(eventId);
        if (handler == null) {
            return false;
        }
        return handler.invoke(args);
    }

}
