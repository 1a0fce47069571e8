/*
 * Base for a unit of work with a name and a priority, which the event chain reads to pick and
 * order events, and which runs through execute.
 */
package com.solsabex.framework.servcie.event;

/**
 * 事件
 */
public abstract class Event {
    private String name;
    private int priority;

    protected String getName() {
        return name;
    }

    protected int getPriority() {
        return priority;
    }

    interface NextListener{

    }

    private NextListener nextListener;

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }

    // 实现事件的消费
    protected abstract void execute();

}
