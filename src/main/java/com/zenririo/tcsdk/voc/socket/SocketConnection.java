/*
 * Manages one process-wide TCP connection and the three worker threads built around it. connect()
 * opens a fresh Socket to the address from setAddress, builds a dispatcher, writer and reader that
 * share one CountDownLatch, starts them and returns once three counts are off the latch.
 * sendPacket queues outgoing packets on the writer, and dispatchPacket hands packets to the
 * dispatcher. close() shuts the socket, stops the threads and waits for the latch to reach zero.
 * When the reader reports a close, the connection closes itself and then tells the listener from
 * setCloseListener.
 */
package com.zenririo.tcsdk.voc.socket;

import com.zenririo.tcsdk.voc.log.Logger2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Socket连接的类。<br>
 * 即Socket通道，它包含底层Socket的创建，Socket读写。<br>
 */
public class SocketConnection {
    
    /**
     * 静态类
     */
    private static class Holder {
        /**
         * Built when getInstance first touches Holder, so class initialization creates the
         * singleton lazily.
         */
        private static SocketConnection INSTANCE = new SocketConnection();
    }
    /**
     * Host and port are read only inside connectSocket, so a setAddress call applies to the next
     * connect.
     */
    private volatile int port = 0;

    private volatile String host = "";


    private volatile Socket socket = null;

 
    /**
     * Set to six for a live connection; connectSocket waits while its count is above three, and
     * close waits for zero. The failure paths replace it with a zero-count latch.
     */
    private volatile CountDownLatch startLatch = null;

    /**
     * Set by close and cleared by the reader's close callback; while it is true, close does
     * nothing.
     */
    private volatile boolean closed = false;

    private volatile SocketDispatcher dispatchThread = null;


    private SocketWriter writerThread = null;


    private SocketReader readerThread = null;

    private volatile CloseListener closeListener = null;


    private volatile boolean connected = false;

    // 计数三个线程每次生成Socket时都不一样
    private volatile int threadIndex = 0;

    private SocketConnection() {
    }

    public static SocketConnection getInstance(){
        return Holder.INSTANCE;
    }

    private boolean connectSocket() {
        if(!connected) {
            //socket需要重新创建，否则已关闭的原对象无法重连
            socket=new Socket();
            try {
                Logger2.logInfo("======正在连接socket["+host+":"+port+"]");
                // Reads time out after 12000 ms; the connect below waits at most 3000 ms, and a
                // timeout or refusal goes to the IOException branch as a failed connect.
                socket.setSoTimeout(12000);
                socket.setKeepAlive(true);
                socket.connect(new InetSocketAddress(host, port),3000);
                if (socket.isConnected()) {
                    //与原startLatch对象地址有别，同步阻塞仍然有效
                    startLatch = new CountDownLatch(6);

                    threadIndex++;

                    dispatchThread = new SocketDispatcher(startLatch);
                    dispatchThread.setName("SocketHandlerThread-" + threadIndex);

                    writerThread = new SocketWriter(socket.getOutputStream(),
                            startLatch);
                    writerThread.setName("SocketEmitterThread-" + threadIndex);

                    readerThread = new SocketReader(socket.getInputStream(),
                            startLatch, new CloseListener() {

                                @Override
                                public void onClosed() {
                                    // close() sets closed to true; clearing it right after keeps
                                    // close() from being skipped after a later reconnect, and the
                                    // upper listener is told only once teardown is done.
                                    close();
                                    closed = false;
                                    Logger2
                                            .logTrace("===============onClosed()调用执行完成，通知上层使用者socket channel关闭===================");
                                    closeListener.onClosed();
                                }

                            });
                    readerThread.setName("SocketReceiverThread-" + threadIndex);

                    dispatchThread.startDispatcher();
                    writerThread.startWriter();
                    readerThread.startReader();
                    //阻塞至写线程、读线程和分发线程完成启动（为保证连接成功的告警准确）
                    while(startLatch.getCount()>3L) {
                        try {
                            startLatch.await(18L, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                    
                        }
                    }
                    Logger2.logInfo("---TCP连接：3大线程全部启动完成，返回连接成功。");
                
                    Logger2.logInfo("---TCP连接：连接socket["+host+":"+port+"]，连接=======accept====成功=====");
                    return true;
                } else {
                    //与原startLatch对象地址有别，同步阻塞仍然有效
                    startLatch = new CountDownLatch(0);
                    Logger2.logInfo("---TCP连接：连接socket["+host+":"+port+"]，连接fail");
                }
            } catch(IOException connex) {
                //与原startLatch对象地址有别，同步阻塞仍然有效
                startLatch = new CountDownLatch(0);
                Logger2.logMessage("---TCP连接：连接socket["+host+":"+port+"]，连接fail");
            }
        }
        return false;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public synchronized void sendPacket(Packet packet) {
        if (writerThread != null) {
            writerThread.enqueue(packet);
        }
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // Not synchronized: the writer calls it, and a sender may hold the lock while waiting on the
    // writer's full queue.
    public void dispatchPacket(Packet packet) {
        // One read of the volatile field, so a close() that nulls it between the check and the
        // call cannot cause a NullPointerException.
        SocketDispatcher dispatcher = dispatchThread;
        if (dispatcher != null) {
            dispatcher.enqueue(packet);
        }
    }

    public synchronized boolean connect() {
        // The result of connectSocket is stored in connected, and the lock keeps this from
        // interleaving with sendPacket or close.
        return connected = connectSocket();
    }

    public synchronized void close() {
        if (!closed && socket != null) {
            // Input and output are shut down before the socket closes so threads blocked on its
            // streams are released; each IOException is ignored so teardown goes on.
            if (socket.isConnected()) {
                if (!socket.isInputShutdown()) {
                    try {
                        socket.shutdownInput();
                    } catch (IOException ex) {
                    }
                }
                if (!socket.isOutputShutdown()) {
                    try {
                        socket.shutdownOutput();
                    } catch (IOException ex) {
                    }
                }
            }
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException ex) {
                }
            }
            socket = null;

            dispatchThread.stopDispatcher();
            dispatchThread = null;

            writerThread.stopWriter();
            writerThread = null;

            readerThread.stopReader();
            readerThread = null;

            try {
                // Close returns only after the latch reaches zero; an interrupt ends the wait
                // early, and teardown still finishes.
                startLatch.await();
            } catch (InterruptedException ex) {
            }
            startLatch = null;

            closed = true;
            connected = false;
           
            Logger2
                    .logTrace("===============toClose()调用执行完成===================");
        }
    }

}
