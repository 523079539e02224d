package com.zenririo.tcsdk.voc.timer;

/**
 * 定时器计数回调
 */
public interface TickListener{
	
	/**
	 * 计数回调触发
	 * @param tickCount 触发计数大小
	 */
	void onTick(long tickCount);
}
