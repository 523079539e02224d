/*
 * A thread that takes packets from a 16-slot queue, writes each one's bytes to the socket output
 * and flushes. It then passes the same packet to SocketConnection.dispatchPacket, so the
 * dispatcher also sees outgoing packets. Like the other two threads, it counts the shared latch
 * down at start and after exit.
 */
package com.zenririo.tcsdk.voc.socket;

import com.zenririo.tcsdk.voc.log.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

/**
 * 通过Socket通道发送数据包的线程类（消息发送处理）。<br>
 * 信息发送同样采用独立线程并采用阻塞队列实现。<br>
 */
public class SocketWriter extends Thread {

	private BlockingQueue<Packet> sendQueue = null;

	private OutputStream outputStream = null;

	private volatile boolean stopped = false;

	private CountDownLatch startLatch = null;

	public SocketWriter(OutputStream outputStream, CountDownLatch startLatch) {
		this.outputStream = outputStream;
		this.startLatch = startLatch;

		sendQueue = new ArrayBlockingQueue<Packet>(16);
	}

	private void reportSent(Packet packet) {
		SocketConnection connection = SocketConnection.getInstance();
		connection.dispatchPacket(packet);

	}

	private void writeNext() {
		try {
			// Blocks until a packet arrives; the interrupt from stopWriter breaks the wait.
			Packet packet = sendQueue.take();

			// Spaces writes at least 12 ms apart.
			Thread.sleep(12L);

			try {
				outputStream.write(packet.getData());
				outputStream.flush();
				reportSent(packet);
			} catch (IOException iox) {
				// A failed write drops this packet, and the loop carries on with the next one.
				return;
			}
		} catch (InterruptedException ix) {
			// Catching the interrupt clears the thread's interrupt status, so run() depends on the
			// stopped flag to leave its loop.
			return;
		}
	}

	private void releaseResources() {
		// Packets still queued at this point are discarded without being sent.
		sendQueue.clear();
		sendQueue = null;

		outputStream = null;
		Logger2.logVerbose(Thread.currentThread().getName()+"清除资源完成");
	}

	public void startWriter() {
		stopped = false;
		start();
	}

	public void enqueue(Packet packet) {
		try {
			// Blocks while the queue is full; an interrupt drops the packet.
			sendQueue.put(packet);
		} catch (InterruptedException ix) {
		}
	}

	public void stopWriter() {
		stopped = true;
		interrupt();
	}

	public void run() {
		Logger2.logWarn(Thread.currentThread().getName()+"线程，run()方法开始");
		startLatch.countDown();
		while (!stopped && !isInterrupted()) {
			writeNext();
		}
		releaseResources();
		Logger2.logInfo(Thread.currentThread().getName()+"线程，run()方法结束");
		startLatch.countDown();
		startLatch = null;

	}

}
