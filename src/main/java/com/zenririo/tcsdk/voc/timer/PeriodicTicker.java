/*
 * Calls a listener repeatedly on one background thread, passing a count that starts at 0 and rises
 * by one per tick. Fixed-delay scheduling measures each gap from the end of the previous onTick.
 * stop shuts the executor down, so start cannot be called again afterwards.
 */
package com.zenririo.tcsdk.voc.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 周期定时器
 */
public class PeriodicTicker {
	
	private ScheduledExecutorService executor;
	private long initialDelay;
	private long period;
	private TickListener listener; 
	private volatile long tickCount=0;
	
	/**
	 * @param initialDelay 初始计时延迟（毫秒）
	 * @param tickPeriod 计时周期（毫秒）
	 * @param listener TickListener
	 */
	public PeriodicTicker(long initialDelay,long tickPeriod,TickListener listener){
		this.executor= Executors.newSingleThreadScheduledExecutor();
		this.initialDelay=initialDelay;
		this.period=tickPeriod;
		this.listener=listener;
	}
	
	public void start(){
		Runnable task=new Runnable(){
			@Override
			public void run() {
				// The value before the increment is passed: 0, 1, 2 and so on. If onTick throws,
				// the executor stops repeating the task.
				listener.onTick(tickCount++);
			}};
		// For example, with initialDelay 1000, period 5000 and an onTick that takes 200 ms, ticks
		// start at about 1000, 6200 and 11400 ms.
		executor.scheduleWithFixedDelay(task, initialDelay, period, TimeUnit.MILLISECONDS);
	}

	public void stop(){
		// shutdownNow interrupts a tick that is running and cancels all later ticks.
		executor.shutdownNow();
	}
}
