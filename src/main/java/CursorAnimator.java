public final class CursorAnimator implements Runnable {

	public boolean scrolling = true;
	public SudokuCanvas canvas;
	public Thread thread;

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
		while (thread !=null) {
			// counts one second per pass while the flag is set
			while (scrolling) {
				try {
					Thread.sleep(1000);
					canvas.elapsedTime++;
				}catch(Exception e){}
			}
			Thread.yield();
		}
	}
}
