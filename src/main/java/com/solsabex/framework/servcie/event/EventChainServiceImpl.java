/*
 * Holds events sorted with the highest priority first and hands out at most one of them: the first
 * match is removed, executed and returned.
 */
package com.solsabex.framework.servcie.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 事件
 */
public class EventChainServiceImpl implements EventChainService {
    private boolean consumed = false;
    private List<Event> events = new ArrayList<Event>();

    @Override
    public void addEvent(Event event) {
        events.add(event);
        Collections.sort(events, new EventPriorityComparator());
    }

    @Override
    public Event takeEvent(final String eventName) {
        // 消费过的就不能再消费了
        if (consumed) {
            return null;
        }

        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);

            // An empty or null name matches the first event in the list, which is the one with the
            // highest priority.
            if (TextUtils.isEmpty(eventName)
                    || TextUtils.equals(event.getName(), eventName)) {
                events.remove(event);

                event.setNextListener(new Event.NextListener() {
                });
                // The flag is set before execute and nothing here clears it, so every later call
                // returns null, even after releaseAll.
                consumed = true;
                event.execute();
                return event;
            }

        }
        return null;
    }

    @Override
    public void releaseAll() {
        events.clear();
    }

}
