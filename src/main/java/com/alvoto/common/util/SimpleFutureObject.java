package com.alvoto.common.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This is a simple implmentation of the Future that wraps an object in
 * the result and an Exception in case there is a problem. The design is
 * intended for only one result to be set, though multiple get calls can
 * be made.
 */

public class SimpleFutureObject<V> implements Future<V> {

    /**
     * Volatile so the values written by setResult or setException are seen by readers that check
     * done without taking the lock.
     */
    volatile V object;
    volatile Exception exception;
    volatile boolean done = false;

    Object lock = new Object();

    public SimpleFutureObject() {
    }

    /**
     * Cancellation is not supported; this always returns false.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    public V get() throws InterruptedException, ExecutionException {
        try {
            // Waits as long as it can. The timeout branch is then effectively unreachable, so null
            // only comes from a normal result.
            return get(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (TimeoutException tex) {
        }

        return null;
    }

    public V get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        if (isDone()) {
            return getResult();
        }

        // Checking isDone again inside the lock stops a notify from being missed between the first
        // check and wait.
        synchronized (lock) {
            if (isDone()) {
                return getResult();
            }

            // Waits again after a spurious wakeup until completion or the deadline passes.
            long remaining = unit.toNanos(timeout);
            long deadline = System.nanoTime() + remaining;
            while (!isDone() && remaining > 0) {
                lock.wait(remaining / 1000000L, (int) (remaining % 1000000L));
                remaining = deadline - System.nanoTime();
            }

            if (!isDone()) {
                throw new TimeoutException();
            }

            return getResult();
        }
    }

    private V getResult() throws ExecutionException {
        // The exception takes precedence, so if both are set, get always throws.
        if (exception != null) {
            throw new ExecutionException(exception);
        }

        return object;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return done;
    }

    public void setResult(V anObject) {
        // The value is written before done, so a reader that sees done also sees the value.
        object = anObject;
        done = true;

        synchronized (lock) {
            lock.notifyAll();
        }
        Thread.yield();
    }

    public void setException(Exception ex) {
        exception = ex;
        done = true;

        synchronized (lock) {
            lock.notifyAll();
        }
        Thread.yield();
    }

}
