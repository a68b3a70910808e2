/**
 * Counts seconds into canvas.elapsedTime on its own thread: start() zeroes the count and starts a
 * thread only when none is set, and stop() clears the field so run() ends at its next check.
 */
public final class SudokuTimer implements Runnable {

	public volatile boolean counting = true;
	public SudokuCanvas canvas;
	public volatile Thread thread;

	public SudokuTimer(SudokuCanvas canvas) {
		this.canvas = canvas;
	}

	public final void start() {
		canvas.elapsedTime = 0;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void stop() {
		thread = null;
	}

	public final void run() {
		while (thread == Thread.currentThread()) {
			// counts one second per pass while the flag is set, until stop() or a newer start()
			while (counting && thread == Thread.currentThread()) {
				try {
					Thread.sleep(1000);
					canvas.elapsedTime++;
				}catch(Exception e){}
			}
			Thread.yield();
		}
	}
}
