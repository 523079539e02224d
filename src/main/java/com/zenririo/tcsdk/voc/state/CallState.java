/*
 * Holds the process-wide call status as one volatile int in a lazily created singleton reached
 * through getInstance(). Callers write it with setState and read it through the is-predicates or
 * getStateName; each of these reads the current value once. setState takes any int without
 * checking it against the five constants, so a value outside 0 to 4 makes every predicate false.
 */
package com.zenririo.tcsdk.voc.state;

public class CallState {

    /**
     * 呼叫状态（未知）
     */
    public static final int STATE_UNKNOWN	= 0;

    /**
     * 呼叫状态（空闲）
     */
    public static final int STATE_IDLE 		= 1;

    /**
     * 呼叫状态（呼出）
     */
    public static final int STATE_MAKING 	= 2;

    /**
     * 呼叫状态（通话中）
     */
    public static final int STATE_IN 		= 3;

    /**
     * 呼叫状态（错误）
     */
    public static final int STATE_ERROR     = 4;

    /**
     * 呼叫状态
     */
    private volatile int state = STATE_IDLE;

    /**
     * 获取呼叫状态对象
     * @return 呼叫状态对象
     */
    public static CallState getInstance() {
        // The holder class is initialized only on the first call. JVM class initialization makes
        // that single instance visible to all threads.
        return CallState.CallStateHolder.instance;
    }

    /**
     * 设置呼叫状态
     * @param state 呼叫状态
     */
    public void setState(int state) {
        // volatile makes the new value visible to other threads at once. No check or transition
        // rule is applied to it.
        this.state = state;
    }

    /**
     * 描述呼叫状态
     * @param state 呼叫状态
     * @return 呼叫状态描述语
     */
    public String describeState(int state) {
        // Any value that is not one of the five constants, for example 7, keeps this default and
        // is described as STATE_NO_NAME.
        String speaker = "STATE_NO_NAME";
        switch (state) {
            case STATE_IDLE:
                speaker = "STATE_IDLE";
                break;
            case STATE_MAKING:
                speaker = "STATE_MAKING";
                break;
            case STATE_IN:
                speaker = "STATE_IN";
                break;
            case STATE_ERROR:
                speaker = "STATE_ERROR";
                break;
            case STATE_UNKNOWN:
                speaker = "STATE_UNKNOWN";
                break;
        }

        return speaker;
    }

    /**
     * 构造呼叫状态
     */
    private CallState() {
        state = STATE_IDLE;
    }

    /**
     * 是否空闲状态
     * @return 是空闲返回true，否则返回false
     */
    public boolean isIdle() {
        return (state == STATE_IDLE);
    }

    /**
     * 是否在通话状态
     * @return 通话中则返回true，否则返回false
     */
    public boolean isIn() {
        return (state == STATE_IN);
    }

    /**
     * 是否为未知状态
     * @return 是未知状态则返回true，否则返回false
     */
    public boolean isUnknown() {
        return (state == STATE_UNKNOWN);
    }

    /**
     * 是否正在去电
     * @return 是去电状态则返回true，否则返回false
     */
    public boolean isMaking() {
        return (state == STATE_MAKING);
    }

    /**
     * 是否为错误状态
     * @return 是错误状态则返回true，否则返回false
     */
    public boolean isError() {
        return (state == STATE_ERROR);
    }

    /**
     * 返回呼叫状态描述语
     * @return 呼叫状态描述语
     */
    public String getStateName() {
        return describeState(state);
    }

    /**
     * 呼叫状态持有者
     */
    private static class CallStateHolder {

        /**
         * 呼叫状态
         */
        private static CallState instance = new CallState();
    }
}
