/*
 * A thread that reads length-prefixed frames from the socket input: a 4-byte length field that
 * counts itself, followed by the body. Each frame is rebuilt as header plus body in one Packet and
 * handed to SocketConnection.dispatchPacket. End of stream, an IOException (a read timeout
 * included) or an interrupt stops the loop. run() then frees its buffer, counts the shared latch
 * down and calls the close listener given by SocketConnection.
 */
package com.zenririo.tcsdk.voc.socket;

import com.zenririo.tcsdk.util.bytes.PacketBuffer;
import com.zenririo.tcsdk.voc.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * 通过Socket通道，接收TCP服务器发送的数据包的线程类。<br>
 * 信息分发采用独立线程并采用阻塞队列实现。<br>
 */
public class SocketReader extends Thread {

	private InputStream inputStream = null;

	/**
	 * Reused for every frame: it is reset before the header and again before the body.
	 */
	private ByteArrayOutputStream buffer = null;

	private volatile boolean stopped = false;

	private CountDownLatch startLatch = null;

	private CloseListener closeListener = null;

	public SocketReader(InputStream inputStream, CountDownLatch startLatch,
			CloseListener closeListener) {
		this.inputStream = inputStream;
		this.startLatch = startLatch;
		this.closeListener = closeListener;

		buffer = new ByteArrayOutputStream(4096);
	}

	private void reportPacket(Packet packet) {
		SocketConnection connection = SocketConnection.getInstance();
		connection.dispatchPacket(packet);

	}

	private void releaseResources() {
		try {
			buffer.close();
		} catch (IOException iox) {
		}
		buffer = null;

		inputStream = null;

		Logger2.logVerbose(Thread.currentThread().getName()+"清除资源完成");
	}

	private void readPacket() {
		try {
			// Each frame waits 12 ms first; an interrupt here skips straight to stopReader.
			Thread.sleep(12L);

			try {
				buffer.reset();

				// InputStream.read()不能保证一次读完所需的全部字节，需循环读取直至凑足长度
				int packetLengthField = 4;
				int bodyLengthValue = 0, readBodyBytes = 0;

				int readHeaderBytes = 0;
				// Keeps reading until all 4 length bytes are in, since one read may return fewer.
				while (readHeaderBytes < packetLengthField) {
					int remainBytes = packetLengthField - readHeaderBytes;
					byte[] readBuffer = new byte[remainBytes];
					int currentReadBytes = inputStream.read(readBuffer, 0, remainBytes);
					if (currentReadBytes != -1) {// 当读到-1说明到了流的结尾
						readHeaderBytes += currentReadBytes;
						buffer.write(readBuffer, 0, currentReadBytes);
					} else {
						//此处应该是文件尾（EL/EOF）异常（流中断）
						stopReader();
						return;
					}
				}
				
				byte[] headerBuffer = buffer.toByteArray();

				PacketBuffer lengthBuffer = new PacketBuffer(headerBuffer, 1);
				// The length counts its own 4 bytes: a value of 20 gives a 16-byte body, and a
				// value of 4 or less gives no body.
				bodyLengthValue = lengthBuffer.getInt() - packetLengthField;

				byte[] bodyBuffer;
				if (bodyLengthValue > 0) {
					buffer.reset();
					
					while (readBodyBytes < bodyLengthValue) {
						int remainBytes = bodyLengthValue - readBodyBytes;
						// Reads at most 4096 bytes per call; for example, a 10000-byte body takes
						// at least three reads of 4096, 4096 and 1808.
						byte[] readBuffer = new byte[Math.min(remainBytes, 4096)];
						int currentReadBytes = inputStream.read(readBuffer, 0, readBuffer.length);
						if (currentReadBytes != -1) {//当读到-1说明到了流的结尾
							readBodyBytes += currentReadBytes;
							buffer.write(readBuffer, 0, currentReadBytes);
						} else {
							//此处应该是文件尾（EL/EOF）异常（流中断）
							stopReader();
							return;
						}
					}
					
					bodyBuffer = buffer.toByteArray();
				} else {
					//只有包头无包体，也属正常报文，正常过，不阻塞
					bodyBuffer=new byte[0];
				}

				// The Packet keeps the length field as well, so consumers see the whole frame as
				// it arrived.
				PacketBuffer packetbuffer = new PacketBuffer();
				packetbuffer.putBytes(headerBuffer);
				packetbuffer.putBytes(bodyBuffer);

				Packet packet = new Packet(packetbuffer.toBytes());

				reportPacket(packet);
				return;
			} catch (IOException iox) {
			}
		} catch (InterruptedException ix) {
		}
		// Reached only after an IOException or an interrupt, because the success and end-of-stream
		// paths return earlier.
		stopReader();
	}

	public void stopReader() {
		stopped = true;
		interrupt();
	}

	public void startReader() {
		stopped = false;
		start();
	}

	public void run() {
		Logger2.logWarn(Thread.currentThread().getName()+"线程，run()方法开始");
		startLatch.countDown();
		while (!stopped && !isInterrupted()) {
			readPacket();
		}
		releaseResources();
		Logger2.logInfo(Thread.currentThread().getName()+"线程，run()方法结束");
		// The latch is counted down before the listener runs, because the listener calls
		// SocketConnection.close(), which waits for the latch to reach zero.
		startLatch.countDown();
		startLatch = null;

		this.closeListener.onClosed();
		closeListener = null;
	}

}
