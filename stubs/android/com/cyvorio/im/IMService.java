// Stand-in for the IM SDK service "service_im" (the chat server can't be had): keeps the message listeners; no message ever arrives, so nothing is unread.
package com.cyvorio.im;

import java.util.ArrayList;
import java.util.List;

public class IMService {

    private final IMMessageObserver mObserver = new IMMessageObserver();

    public IMMessageObserver getMessageObserver() {
        return mObserver;
    }

    public int getUnreadCount() {
        return 0;
    }

    public static class IMMessageObserver {
        private final List<IMMessageListener> mListeners = new ArrayList<IMMessageListener>();

        public void addMessageListener(IMMessageListener listener) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removeMessageListener(IMMessageListener listener) {
            mListeners.remove(listener);
        }
    }
}
