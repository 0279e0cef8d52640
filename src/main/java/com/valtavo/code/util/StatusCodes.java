/*
 * Public static numbers naming connection states 0, 3, 4, 5 and 6, plus two longs and a shared
 * timestamp. None is final, so any code can reassign them. Idle, connecting and running match the
 * codes ConnectionStateManager.setState acts on.
 */
package com.valtavo.code.util;

public class StatusCodes {
    public static int STATE_CONNECTING = 3;
    public static int STATE_CONNECTED = 4;
    public static int STATE_RUNNING = 5;
    public static int STATE_STOPPING = 6;
    public static long lastTimestamp;
    public static long VALUE_ONE = 1;
    public static long VALUE_TWO = 2;
    public static int STATE_IDLE = 0;

}
