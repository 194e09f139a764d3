/*
 * Runs after the exit delay: shuts down App.connectionManager, then kills the process through
 * FileUtils.killApp.
 */
package app.ui;

import uk.hebe3.comm.App;

final class ShutdownTask implements Runnable {
    private ExitDialogListener owner;

    ShutdownTask(final ExitDialogListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        App.connectionManager.shutdown();
        FileUtils.killApp();
    }
}
