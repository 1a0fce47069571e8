package com.solsabex.framework.servcie.event;

import java.util.Comparator;

class EventPriorityComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        return this.compareByPriority((Event) arg0, (Event) arg1);
    }

    public int compareByPriority(Event event1, Event event2) {
        // Descending by priority: priorities 5 and 2 give -3, so 5 sorts first.
        return event2.getPriority() - event1.getPriority();
    }
}
