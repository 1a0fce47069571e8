/*
 * Callbacks for whether a seek completed and for a reported position.
 */
package com.solsabex.framework.servcie.audio.listener;

public interface SeekCompleteListener {
    public void onSeekComplete(boolean completed);
    public void onSeekPosition(long pos);
}
