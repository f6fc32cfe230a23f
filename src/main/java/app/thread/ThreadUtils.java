/*
 * Creates threads marked as daemons, so they do not keep the JVM alive.
 */
package app.thread;

public class ThreadUtils {
    public static Thread newDaemonThread(Runnable target) {
        Thread thread = new Thread(target);
        // Must run before start(), since a thread that is already running cannot change its daemon
        // status.
        thread.setDaemon(true);
        return thread;
    }

    public static Thread startDaemonThread(Runnable target) {
        Thread thread = newDaemonThread(target);
        thread.start();
        return thread;
    }
}
