/*
 * Immutable snapshot of cleaning progress, either a start state or a result carrying the freed
 * byte count. It can be built only through the two factories.
 */
package com.bradetro.battery.engine.uninstall;

public class CleanState {

    // 开始正在清理的状态
    public static final int TYPE_START = 1;
    // 清理完毕
    public static final int TYPE_RESULT = 2;

    private int type;
    /**
     * Stays 0 in the start state.
     */
    private long freedBytes;

    public static CleanState createStart() {
        CleanState state = new CleanState();
        state.type = TYPE_START;

        return state;
    }

    public static CleanState createResult(long freedBytes) {
        CleanState state = new CleanState();
        state.type = TYPE_RESULT;
        state.freedBytes = freedBytes;

        return state;
    }

    public int getType() {

        return type;
    }

    public long getFreedBytes() {
        return freedBytes;
    }
}
