package com.solsabex.framework.servcie.event;

import com.solsabex.framework.servcie.BaseService;

/**
 * 事件服务
 */
public interface EventChainService extends BaseService {

    /** Events are taken in order of priority, the highest first. */
    public void addEvent(Event event);

    /**
     * A null or empty name takes the first event, whatever its name.
     */
    public Event takeEvent(String eventName);
}
