package app.ui;

/**
 * Receives the queue items that ItemRunnable hands over.
 */
public interface Presenter {
    /**
     * ItemRunnable calls this with each item it hands over.
     */
    void processItem(QueueItem item);
}
