package com.welremex.common;

import java.util.TimerTask;

/**
 * A TimerTask can be scheduled only once, so calling a start method again, or after stop, throws
 * IllegalStateException.
 */
public class Timer extends TimerTask {
	
	private TimerObserver	_target = null;
	private java.util.Timer	_timer = null;
	private volatile long	_ticks = 0;
	private long 			_period = 0;
	private Object			_tag = null;
	
	public Timer(TimerObserver target) {
		super();
		_target = target;
	}

	public void run() {
		// Runs on the java.util.Timer background thread.
		_ticks++;
		
		if (_target != null)
			_target.onTick(this);
	}
	
	public void startPeriodic(long initialDelay, long interval) {
		_period = interval;
		final java.util.Timer timer = new java.util.Timer();
		// Fixed rate: late ticks are run in a burst to catch up. A second start throws before
		// _timer changes, so stop still cancels the running timer.
		timer.scheduleAtFixedRate(this, initialDelay, interval);
		_timer = timer;
	}
	
	public void startDisposable(long delay) {
		// A daemon thread, so a fired one-shot timer that is never stopped does not keep the
		// process alive.
		final java.util.Timer timer = new java.util.Timer(true);
		timer.schedule(this, delay);
		_timer = timer;
	}
	
	public void stop() {
		if (_timer != null) {
			_timer.cancel();
		}
		// The period is kept; only the tick count resets.
		_ticks = 0;		
	}

	public Object getTag() {
		return _tag;
	}
	
	public void setTag(Object tag) {
		_tag = tag;
	}
	
	public long getTickCount() {
		return _ticks;
	}
	
	public long getPeriod() {
		return _period;
	}
	
}
