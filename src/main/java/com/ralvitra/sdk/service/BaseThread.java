/*
 * Runs a subclass's loop() on its own thread, pausing sleepTime milliseconds between rounds.
 * startThread and stopThread only flip a shared volatile flag, and run() decides at the top of
 * each round whether that round is the final one.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.util.Log;

/**
 * A thread that calls loop() every sleepTime milliseconds until stopThread().
 * stopThread() lets one more loop() run, so that a close that was asked for is carried out.
 */
public abstract class BaseThread extends Thread {
	/**
	 * Read before each sleep, so a subclass can change the pace while running.
	 */
	protected volatile int sleepTime = 50;
	private volatile boolean running = true;

	protected abstract void loop() throws InterruptedException;

	public synchronized void startThread() {
		running = true;
		if (getState() == State.NEW) {
			// A thread that has already ended is not started again; only the flag changes.
			start();
		}
	}

	public void stopThread() {
		running = false;
		// The interrupt cuts a sleep short: the caught exception leaves last false, the next round
		// sees last true, calls loop() once more and exits.
		interrupt();
	}

	@Override
	public void run() {
		while (true) {
			// Captured before loop(), so a stop arriving during this round still gets one more
			// round afterwards.
			boolean last = !running;
			try {
				loop();
				if (last && stopped()) {
					break;
				}
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				if (last && stopped()) {
					break;
				}
			} catch (RuntimeException e) {
				// A loop() failure is logged and the thread keeps going, unless this was the final
				// round.
				Log.e(getName(), "loop: " + e);
				if (last && stopped()) {
					break;
				}
			}
		}
	}

	/** Still stopped after the last loop, that is, not started again meanwhile. */
	private synchronized boolean stopped() {
		return !running;
	}
}
