/*
 * Callback that Timer's run invokes on each firing, passing the timer itself.
 */
package com.welremex.common;

public interface TimerObserver {
	public void onTick(Timer t);
}
