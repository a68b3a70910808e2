public final class GameTimer implements Runnable {

	public volatile boolean counting = true;
	public GameCanvas gc;
	public volatile Thread thread;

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
		// run ends within a second, even while counting is set.
		thread = null;
	}

	public final void run() {
		while (thread == Thread.currentThread()) {
			// counts one second per pass while the flag is set, until stop() or a newer start()
			while (counting && thread == Thread.currentThread()) {
				try {
					Thread.sleep(1000);
					gc.elapsedTime++;
				}catch(Exception e){}
			}
			Thread.yield();
		}
	}
}
