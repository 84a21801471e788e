package net.rim.device.api.system;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/*
 * Stand-in for the BlackBerry platform's Application, written for this project:
 * the one event lock, one event-dispatch thread that runs invokeLater's
 * runnables in order under that lock, and the application-wide key and
 * trackwheel listeners.
 */
public class Application {

    private static final Object eventLock = new Object();

    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private Thread dispatcher;
    protected final Vector keyListeners = new Vector();
    protected final Vector trackwheelListeners = new Vector();

    /**
     * The lock held by the event thread while it handles an event; other
     * threads hold it while they change what is on the screen.
     */
    public static Object getEventLock() {
        return eventLock;
    }

    /**
     * Queues the runnable for the event thread, which runs it under the event lock.
     */
    public void invokeLater(Runnable runnable) {
        synchronized (queue) {
            if (dispatcher == null) {
                dispatcher = new Thread(this::dispatch, "event-dispatch");
                dispatcher.setDaemon(true);
                dispatcher.start();
            }
        }
        queue.add(runnable);
    }

    private void dispatch() {
        while (true) {
            try {
                Runnable runnable = (Runnable) queue.take();
                synchronized (eventLock) {
                    runnable.run();
                    eventDone();
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called under the event lock after each event; does nothing here.
     */
    protected void eventDone() {
    }

    public void addKeyListener(KeyListener listener) {
        keyListeners.addElement(listener);
    }

    public void addTrackwheelListener(TrackwheelListener listener) {
        trackwheelListeners.addElement(listener);
    }
}
