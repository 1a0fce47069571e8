// Stand-in for the IM SDK's message callback (the chat server can't be had): told of new messages and of unread-count changes.
package com.cyvorio.im;

import com.cyvorio.im.immessage.IMUIMessage;

public class IMMessageListener {

    /** A message has arrived. */
    public void onMessageReceived(IMUIMessage message) {
    }

    /** The count of unread messages has changed (a message was read or removed). */
    public void onUnreadCountChanged(IMUIMessage message) {
    }
}
