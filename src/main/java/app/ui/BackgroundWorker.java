/*
 * Holds a name, a running flag and a worker thread; start creates a BackgroundTask given this
 * object and runs it on that thread.
 */
package app.ui;

public final class BackgroundWorker extends Thread {
	public String name = null;
    public Thread worker;
    public boolean running = true;

    public final void start () {
        worker = new Thread(
        		new BackgroundTask(this)
        );
        worker.start();
    }
}
