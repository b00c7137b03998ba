package com.ralvitra.sdk.service;

import com.ralvitra.sdk.util.Log;

/**
 * A thread that calls loop() every sleepTime milliseconds until stopThread().
 * stopThread() lets one more loop() run, so that a close that was asked for is carried out.
 */
public abstract class BaseThread extends Thread {
	protected volatile int sleepTime = 50;
	private volatile boolean running = true;

	protected abstract void loop() throws InterruptedException;

	public void startThread() {
		running = true;
		if (getState() == State.NEW) {
			start();
		}
	}

	public void stopThread() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		while (true) {
			boolean last = !running;
			try {
				loop();
				if (last) {
					break;
				}
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				if (last) {
					break;
				}
			} catch (RuntimeException e) {
				Log.e(getName(), "loop: " + e);
				if (last) {
					break;
				}
			}
		}
	}
}
