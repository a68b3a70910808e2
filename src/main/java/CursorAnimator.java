public final class CursorAnimator implements Runnable {

	public volatile boolean scrolling = true;
	public SudokuCanvas canvas;
	public volatile Thread thread;

	public CursorAnimator(SudokuCanvas canvas) {
		this.canvas = canvas;
	}

	public final void updateAnimation() {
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
			while (scrolling && thread == Thread.currentThread()) {
				try {
					Thread.sleep(1000);
					canvas.elapsedTime++;
				}catch(Exception e){}
			}
			Thread.yield();
		}
	}
}
