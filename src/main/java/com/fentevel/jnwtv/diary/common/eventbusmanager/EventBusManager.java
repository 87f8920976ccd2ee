/*
 * Process-wide wrapper over the default EventBus whose register and unregister check the current
 * registration first.
 */
package com.fentevel.jnwtv.diary.common.eventbusmanager;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 管理，基于 EventBus.getDefault()
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // EventBus throws when the same subscriber registers twice, so this check turns repeated
        // register calls into no-ops.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
