// Stand-in for the IM SDK's displayed message (the chat server can't be had): wraps the SDK's raw message, of which there are none here.
package com.cyvorio.im.immessage;

public abstract class IMUIMessage {

    private final Object message;

    protected IMUIMessage(Object message) {
        this.message = message;
    }

    public abstract String getMessageType();

    public abstract String getDisplayText();

    public String getMessageId() {
        return message == null ? "" : String.valueOf(message.hashCode());
    }

    public String getSender() {
        return "";
    }

    public boolean isFromSelf() {
        return false;
    }

    public boolean isRecalled() {
        return false;
    }
}
