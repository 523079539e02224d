/*
 * A callback with one method that is run when the socket channel has closed.
 */
package com.zenririo.tcsdk.voc.socket;

/**
 * Socket关闭的监听器。<br>
 */
public interface CloseListener {
	void onClosed();

}
