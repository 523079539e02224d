/*
 * Fails request callbacks that wait too long. Callers register a PendingAction under its request
 * id with addPending and take it back with removePending when the answer arrives. While started, a
 * periodic ticker calls onTick, which fails every entry older than 3000 ms with
 * RequestTimeoutError, and stop fails all remaining entries the same way. The singleton shares one
 * map across all callers, and start must run before entries can time out.
 */
package com.zenririo.tcsdk.voc.conf;

import com.zenririo.tcsdk.voc.error.RequestTimeoutError;
import com.zenririo.tcsdk.voc.timer.PeriodicTicker;
import com.zenririo.tcsdk.voc.timer.TickListener;
import com.zenririo.tcsdk.voc.log.Logger2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ActionTimeoutMonitor implements TickListener {

    private static class SingletonHolder {
        private static ActionTimeoutMonitor INSTANCE = new ActionTimeoutMonitor();
    }

    private volatile boolean running = false;
    private ConcurrentMap<Integer, PendingAction<?>> pendingActions = new ConcurrentHashMap<Integer, PendingAction<?>>();
    private PeriodicTicker timer = null;

    private ActionTimeoutMonitor() {

    }

    public static ActionTimeoutMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The test is strictly greater than 3000 ms: an entry created at 10000 is kept by a tick at
     * 13000 and failed by a tick at 13001.
     */
    private boolean isExpired(PendingAction pendingAction) {
        long createTime = pendingAction.getCreateTime();
        long current = System.currentTimeMillis();
        final int TIMEOUT = 3000;
        return (current - createTime) > TIMEOUT;
    }

    /**
     * Re-reads the entry under the lock shared with removePending, so an answer already removed is
     * never also failed. fail then runs on the ticker thread while that lock is held.
     */
    private synchronized void expireAction(int requestId) {
        PendingAction pendingAction = pendingActions.get(requestId);
        if (pendingAction != null && isExpired(pendingAction)) {
            pendingActions.remove(requestId);
            pendingAction.getAction().fail(new RequestTimeoutError());
        }
    }

    public synchronized PendingAction removePending(int requestId) {
        return pendingActions.remove(requestId);
    }

    @Override
    public void onTick(long tick) {
        Set<Integer> pendingKeys = pendingActions.keySet();
        for (int requestId : pendingKeys) {
            expireAction(requestId);
        }
    }

    /**
     * Returns false and keeps the existing entry when the id is already pending.
     */
    public boolean addPending(int requestId, PendingAction act){
        return pendingActions.putIfAbsent(requestId, act) == null;
    }

    public synchronized void start() {
        if (timer == null){
             timer = new PeriodicTicker(0, 1000, this);
            timer.start();
            running = true;
            Logger2.logInfo("=======================超时TimeoutActionMonitor启动============================");
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            running = false;
            timer.stop();
            timer = null;
            Logger2.logInfo("=======================超时TimeoutActionMonitor关闭============================");
            Set<Integer> keys = pendingActions.keySet();
            for (int key : keys) {
                PendingAction pendingAction = pendingActions.remove(key);
                pendingAction.getAction().fail(new RequestTimeoutError());
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

}
