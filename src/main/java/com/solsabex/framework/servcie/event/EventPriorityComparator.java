/*
 * Orders events by descending priority when the event chain sorts them.
 */
package com.solsabex.framework.servcie.event;

import java.util.Comparator;

class EventPriorityComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareByPriority((Event) lhs, (Event) rhs);
    }

    public int compareByPriority(Event event1, Event event2) {
        // With priorities 5 and 2 this gives 2 - 5 = -3, so the priority-5 event sorts first.
        return event2.getPriority() - event1.getPriority();
    }
}
