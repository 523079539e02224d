/*
 * Keeps the process-wide session status as a volatile int in a lazily created singleton. It starts
 * at STATE_NONE (6), so isReady stays false until setState is called with STATE_IDLE (5). Every
 * other value, including 6, reads as not ready.
 */
package com.zenririo.tcsdk.voc.state;

public class SessionState {

    /**
     * 会话状态（空闲）
     */
    public static final int STATE_IDLE 		= 5;

    /**
     * 会话状态（未知）
     */
    public static final int STATE_NONE 		= 6;

    /**
     * 当前会话状态
     */
    private volatile int state = STATE_NONE;

    /**
     * 构造会话状态
     */
    private SessionState() {
        state = STATE_NONE;
    }

    /**
     * 获取会话状态对象
     * @return 会话状态对象
     */
    public static SessionState getInstance() {
        return SessionState.SessionStateHolder.instance;
    }

    /**
     * 设置会话状态
     * @param state 会话状态
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 会话是否就绪
     * @return 是则返回true，否则返回false
     */
    public boolean isReady() {
        return (state == STATE_IDLE);
    }

    /**
     * 会话状态持有者
     */
    private static class SessionStateHolder {

        /**
         * 当前会话状态
         */
        private static SessionState instance = new SessionState();
    }
}
