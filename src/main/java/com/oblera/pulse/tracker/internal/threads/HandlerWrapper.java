package com.oblera.pulse.tracker.internal.threads;

import android.os.Handler;
import android.os.Looper;

/**
 * Schedules work on a {@link Handler}, or runs it synchronously when no {@link Looper} is given.
 */
public class HandlerWrapper {

	/**
	 * Posts to a real Handler, so runnables run later on the looper's thread and can still be
	 * cancelled.
	 */
	private static class RealHandlerWrapper extends HandlerWrapper {

		private final Handler handler;

		/* package */ RealHandlerWrapper(Looper looper) {
			this.handler = new Handler(looper);
		}

		@Override
		public boolean isSynchronous() {
			return false;
		}

		@Override
		public void post(Runnable r) {
			handler.post(r);
		}

		@Override
		public void postDelayed(Runnable r, long delayMillis) {
			handler.postDelayed(r, delayMillis);
		}

		@Override
		public void removeCallbacks(Runnable r) {
			handler.removeCallbacks(r);
		}
	}

	/**
	 * A null looper gives the synchronous base class, which isSynchronous reports.
	 */
	public static HandlerWrapper create(Looper looper) {
		if (looper != null) return new RealHandlerWrapper(looper);
		return new HandlerWrapper();
	}

	/* package */ HandlerWrapper() {
		// Instances are obtained through `create()`.
	}

	public boolean isSynchronous() {
		return true;
	}

	public void post(Runnable r) {
		r.run();
	}

	/**
	 * The delay is ignored and the runnable runs at once on the calling thread.
	 */
	public void postDelayed(Runnable r, long delayMillis) {
		r.run();
	}

	/**
	 * Nothing is queued, so there is nothing to remove.
	 */
	public void removeCallbacks(Runnable r) {
	}
}
