package app.ui;

/**
 * The work of a BackgroundWorker, run on its worker thread.
 */
final class BackgroundTask implements Runnable {
    private final BackgroundWorker owner;

    BackgroundTask(BackgroundWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
