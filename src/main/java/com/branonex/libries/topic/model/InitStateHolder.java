package com.branonex.libries.topic.model;

/** Whether the video tools have been set up (the video screens wait for it). */
public class InitStateHolder {

    public static final InitStateHolder INSTANCE = new InitStateHolder();

    private static volatile boolean init;

    public static boolean isInit() {
        return init;
    }

    public static void setInit(boolean value) {
        init = value;
    }
}
