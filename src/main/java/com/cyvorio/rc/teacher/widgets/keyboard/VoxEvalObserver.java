/*
 * Fans out recording and replay events to two lists of listeners. The add and remove methods
 * change those lists, and each notify method calls every listener in its list, in the order added.
 * Duplicates are kept, so a listener added twice is called twice per event.
 */
package com.cyvorio.rc.teacher.widgets.keyboard;

import java.util.ArrayList;
import java.util.List;

public class VoxEvalObserver {

    /**
     * Record listeners get start, volume and result events; replay listeners get start, progress
     * and end events.
     */
    private List<VoxEvalRecordListener> recordListeners = new ArrayList<>();
    private List<VoxEvalReplayListener> replayListeners = new ArrayList<>();

    public void notifyRecordVolume(int volume){
        // Each notify loop reads size() on every pass, so adding or removing listeners during a
        // notification changes which ones get called.
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onRecordVolume(volume);
        }
    }

    public void addRecordListener(VoxEvalRecordListener listener) {
        recordListeners.add(listener);
    }

    public void removeRecordListener(VoxEvalRecordListener listener) {
        // List.remove(Object) deletes only the first equal entry, and does nothing if the listener
        // is absent.
        recordListeners.remove(listener);
    }

    public void addReplayListener(VoxEvalReplayListener listener) {
        replayListeners.add(listener);
    }

    public void removeReplayListener(VoxEvalReplayListener listener) {
        replayListeners.remove(listener);
    }

    public void notifyRecordStart(){
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onRecordStart();
        }
    }

    public void notifyRecordResult(int resultLevel, boolean usePhone, String sentence, VoxResult result){
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onRecordResult(resultLevel, usePhone, sentence, result);
        }
    }

    /**
     * Sends a null VoxResult, so onRecordResult implementations must accept null.
     */
    public void notifyRecordResultWithoutData(int resultLevel, boolean usePhone, String sentence){
        notifyRecordResult(resultLevel,usePhone,sentence,null);
    }

    public void notifyReplayProgress(int progress){
        for (int i = 0; i < replayListeners.size(); i++) {
            replayListeners.get(i).onReplayProgress(progress);
        }
    }

    public void notifyReplayStart(){
        for (int i = 0; i < replayListeners.size(); i++) {
            replayListeners.get(i).onReplayStart();
        }
    }

    public void notifyReplayEnd(){
        for (int i = 0; i < replayListeners.size(); i++) {
            replayListeners.get(i).onReplayEnd();
        }
    }

}
