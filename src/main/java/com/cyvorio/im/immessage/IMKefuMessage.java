/*
 * A chat message kind with the fixed type key message_type_kefu; it shows a placeholder label, or
 * a recall notice once it is recalled.
 */
package com.cyvorio.im.immessage;

import com.cyvorio.im.IMProfileFetcher;

/**
 * 客服消息类型
 */
public class IMKefuMessage extends IMUIMessage {

    @Override
    public String getMessageType() {
        return "message_type_kefu";
    }

    @Override
    public String getDisplayText() {
        // A recall by the current user gets a fixed text; a recall by anyone else builds its text
        // from the sender and passes it through formatText.
        return isRecalled() ? isFromSelf() ? "你撤回了一条消息" : IMProfileFetcher.getInstance().formatText(getSender() + "撤回了一条消息") : "[客服类型消息]";
    }

    @Override
    public String toString() {
        return getMessageId() + "," + getMessageType();
    }

    protected IMKefuMessage() {
        super(null);
    }
}
