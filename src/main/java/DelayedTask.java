/**
 * Waits up to two seconds on its own monitor, then clears the screen's SMS-ready flag and repaints
 * it, even after an interrupt.
 */
final class DelayedTask implements Runnable {
	
	private final SmsSendTask task;
	
	DelayedTask(SmsSendTask task) {
		this.task = task;
	}

	public final void run() {
		synchronized (this) {
			try {
				wait(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ContentScreen.setSmsReady(SmsSendTask.getScreen(task), false);
			SmsSendTask.getScreen(task).requestRepaint();
		}
	}
}
