/*
 * Lazily created singleton that publishes an event id and parameters to each live BaseReceiver,
 * registering its Subscribe methods on first delivery before calling handle.
 */
package com.cyvenor.fusion.event;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class EventBus {

    private static class Holder {
        private static EventBus INSTANCE = new EventBus();
    }

    @KeepIt
    public static EventBus instance() {
        return Holder.INSTANCE;
    }

    private BaseReceiver.Dispatcher<BaseReceiver> dispatcher = new BaseReceiver.Dispatcher<BaseReceiver>() {
        @Override
        public void accept(BaseReceiver receiver, int eventId, Object... params) {
            // The reflection scan runs on the publishing thread the first time a receiver gets an
            // event.
            if (!receiver.isRegistered()) {
                receiver.register(receiver);
            }
            receiver.handle(eventId, params);
        }
    };

    @KeepIt
    public void publish(int eventId, Object... params) {
        BaseReceiver.dispatch(dispatcher, eventId, params);
    }

}
