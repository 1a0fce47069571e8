package com.cyvorio.rc.teacher.modules.utils.lame;

public enum PCMFormat {
    /**
     * PCM_8BIT stores 1 byte per frame, PCM_16BIT stores 2.
     */
    PCM_8BIT(1, 3), PCM_16BIT(2, 2);
    private int bytesPerFrame;
    private int channelConfig;

    PCMFormat(int bytesPerFrame, int channelConfig) {
        this.bytesPerFrame = bytesPerFrame;
        this.channelConfig = channelConfig;
    }
}
