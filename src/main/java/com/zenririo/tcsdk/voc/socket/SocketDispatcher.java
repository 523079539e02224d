/*
 * A thread that drains a 32-slot queue and passes each packet, in arrival order, to
 * ConfKernelClient.onReceive. It counts the shared latch down once when run() starts and once
 * after the loop exits and the queue is cleared.
 */
package com.zenririo.tcsdk.voc.socket;

import com.zenririo.tcsdk.voc.conf.ConfKernelClient;
import com.zenririo.tcsdk.voc.log.Logger2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

/**
 * 处理接收到的消息队列的线程类。<br>
 * 信息分发采用独立线程并采用阻塞队列实现。<br>
 */
public class SocketDispatcher extends Thread {

	private BlockingQueue<Packet> queue = null;

	private CountDownLatch startLatch = null;

	private volatile boolean stopped = false;

	public SocketDispatcher(CountDownLatch startLatch) {
		this.startLatch = startLatch;
		queue = new ArrayBlockingQueue<Packet>(32);

	}

	private void deliver(Packet packet) {
		ConfKernelClient kernel = ConfKernelClient.getInstance();
		kernel.onReceive(packet);
	}

	private void releaseResources() {
		queue.clear();
		queue = null;
		Logger2.logVerbose(Thread.currentThread().getName()+"清除资源完成");
	}

	public void startDispatcher() {
		stopped = false;
		start();
	}

	/**
	 * Blocks while the queue is full; if interrupted while waiting, the packet is dropped.
	 */
	public void enqueue(Packet packet) {
		try {
			queue.put(packet);
		} catch (InterruptedException ix) {
		}
	}

	public void stopDispatcher() {
		// The flag, not the interrupt, is what ends the loop, because catching
		// InterruptedException in run() clears the interrupt status.
		stopped = true;
		interrupt();
	}

	public void run() {
		Logger2.logWarn(Thread.currentThread().getName()+"线程，run()方法开始。");
		startLatch.countDown();
		while (!stopped && !isInterrupted()) {
			try {
				deliver(queue.take());
			} catch (InterruptedException ix) {
				
			}
		}
		// Any packets still queued at this point are discarded without being delivered.
		releaseResources();
		Logger2.logInfo(Thread.currentThread().getName()+"线程，run()方法结束。");
		startLatch.countDown();
		startLatch = null;

	}

}
