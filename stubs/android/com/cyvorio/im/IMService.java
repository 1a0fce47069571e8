// Stand-in for the IM SDK service "service_im" (the chat server can't be had): keeps the message listeners; no message ever arrives, so nothing is unread; keeps the last message sent and its group, and hands the sent message to the sender's callback.
package com.cyvorio.im;

import com.cyvorio.im.immessage.IMUIMessage;
import com.solsabex.framework.utils.UiThreadHandler;

import java.util.ArrayList;
import java.util.List;

public class IMService {

    private final IMMessageObserver mObserver = new IMMessageObserver();
    private String mLastGroupId;
    private String mLastMessage;

    public IMMessageObserver getMessageObserver() {
        return mObserver;
    }

    public int getUnreadCount() {
        return 0;
    }

    /** Sends the text to the group's chat; the callback, if any, gets the sent message once it is sent. */
    public void sendMessage(String groupId, final String text, final IMMessageListener callback) {
        mLastGroupId = groupId;
        mLastMessage = text;
        if (callback != null) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMessageReceived(new IMUIMessage(text) {
                        @Override
                        public String getMessageType() {
                            return "message_type_text";
                        }

                        @Override
                        public String getDisplayText() {
                            return text;
                        }
                    });
                }
            });
        }
    }

    public String getLastGroupId() {
        return mLastGroupId;
    }

    public String getLastMessage() {
        return mLastMessage;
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
