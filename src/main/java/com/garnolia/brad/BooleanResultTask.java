/*
 * Computes a boolean via the subclass, stores it in result, then wakes one thread waiting on the
 * supplied lock.
 */
package com.garnolia.brad;

abstract class BooleanResultTask implements Runnable {

    public boolean result = false;
    private Object lock;

    public BooleanResultTask(Object lock) {
        this.lock = lock;
    }

    public abstract boolean computeResult();

    @Override
    public void run() {
        result = computeResult();
        synchronized (lock) {
            lock.notify();
        }
    }
}
