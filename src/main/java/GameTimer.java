public final class GameTimer implements Runnable {

	public boolean paused = true;
	public GameCanvas gc;
	public Thread thread;

	public GameTimer(GameCanvas gc) {
		this.gc = gc;
	}

	public final void start() {
		gc.elapsedTime = 0;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void stop() {
		// run only ends once paused is false, because the inner loop never checks thread.
		thread = null;
	}

	public final void run() {
		while (thread !=null) {
			// counts one second per pass while the flag is set
			while (paused) {
				try {
					Thread.sleep(1000);
					gc.elapsedTime++;
				}catch(Exception e){}
			}
			Thread.yield();
		}
	}
}
