/*
 * Keeps the process-wide connection status as a volatile int in a lazily created singleton that
 * starts idle. Only 1 (idle) and 3 (connected) are named, but setState accepts any int; a value
 * such as 2 makes both isConnected and isIdle return false.
 */
package com.zenririo.tcsdk.voc.state;

public class ConnectionState {

    /**
     * 连接状态（空闲）
     */
    public static final int STATE_IDLE 		= 1;

    /**
     * 连接状态（已连接）
     */
    public static final int STATE_CONNECTED = 3;

    /**
     * 当前连接状态
     */
    private volatile int state = STATE_IDLE;

    /**
     * 构造连接状态
     */
    private ConnectionState() {
        state = STATE_IDLE;
    }

    /**
     * 获取连接状态对象
     * @return 连接状态对象
     */
    public static ConnectionState getInstance() {
        // The instance is created once, when the holder class is first initialized.
        return ConnectionState.ConnectionStateHolder.instance;
    }

    /**
     * 设置连接状态
     * @param state 连接状态
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 是否已连接
     * @return 已连接则返回true，否则返回false
     */
    public boolean isConnected() {
        return (state == STATE_CONNECTED);
    }

    /**
     * 是否空闲状态
     * @return 是空闲状态则返回true，否则返回false
     */
    public boolean isIdle() {
        return (state == STATE_IDLE);
    }

    /**
     * 连接状态持有者
     */
    private static class ConnectionStateHolder {

        /**
         * 当前连接状态
         */
        private static ConnectionState instance = new ConnectionState();
    }
}
