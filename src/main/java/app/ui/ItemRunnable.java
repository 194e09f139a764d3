/*
 * Wraps one QueueItem so the presenter's processItem call can run wherever this Runnable is
 * executed.
 */
package app.ui;

public final class ItemRunnable implements Runnable {
	public ItemRunnable(Presenter presenter, QueueItem item) {
		owner = presenter;
		this.item = item;
	}

	public final void run() {
		owner.processItem(item);
	}

	private final QueueItem item;
	private Presenter owner;
}
