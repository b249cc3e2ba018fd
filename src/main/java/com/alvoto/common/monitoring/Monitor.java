/*
 * Runs a background daemon thread that periodically collects MonitorData from registered
 * Monitorable processes and passes each non-empty record to every MonitorDataDestination. The
 * named constructor reads its settings from the element for that name in the "monitors.enum"
 * definition: an enabled flag (also gated by a global config switch), a sleep interval in seconds,
 * and a list of destination class names that are instantiated by reflection. Each cycle copies the
 * monitored set under its lock, opens a data-access session, and writes records, ending and
 * beginning the session every maxCommitSize records. It then closes the session and recalls
 * processes that reported nothing and ask to be recalled. stop() clears the run flag, then
 * interrupts and joins the thread; when the loop exits, the monitor passes itself to
 * MonitorFactory.recall.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class Monitor implements Runnable, NamedObjectFactoryProduct {
    static final Logger LOGGER = Logger.getLogger(Monitor.class);

    /**
     * Number of written records per data-access session before run() ends it and begins a new one;
     * defaults to 500.
     */
    private static AlvotoPropertyInt maxCommitSize =
        new AlvotoPropertyInt("vcrypt.tracker.monitor.commit.size", 500);

    /**
     * Guarded by synchronizing on the set itself; run() iterates over a copy taken under that
     * lock, so registrations during a write cycle do not disturb it. As a HashSet, registering the
     * same process twice keeps one entry.
     */
    Set<Monitorable> monitoredProcess = new HashSet<Monitorable>();
    /**
     * logMonitorData iterates over a copy, so destinations added or removed during delivery take
     * effect on the next record.
     */
    List<MonitorDataDestination> destinations = new ArrayList<MonitorDataDestination>();
    long monitorInterval;
    /**
     * Loop flag checked by the worker thread and changed from other threads by start() and stop().
     */
    boolean shouldRun;
    /**
     * Worker thread; isRunning() needs it non-null and alive, and run() sets it to null as it
     * finishes.
     */
    Thread myThread;
    String name;
    DataAccessMgr dataAccessMgr;

    /**
     * Goes through MonitorFactory rather than constructing a Monitor directly.
     */
    public static Monitor acquireMonitor(String aName) {
        return MonitorFactory.getInstance().acquireMonitor(aName);
    }

    Monitor(String aName) {
        name = aName;
        initialize(UserDefEnum.getEnumOrEmptyEnumIfUndefined("monitors.enum")
            .getElementByIdOrEmptyElementIfUndefined(aName));
    }

    /**
     * Order matters: shouldRun is decided first, then cleared if no data manager can be created,
     * and start() comes last so the thread sees the interval and destinations already set.
     */
    void initialize(UserDefEnumElement monitorDefinition) {
        LOGGER.info("Initializing " + this);
        // Both must hold: the global switch (default true) and the monitor's enabledByDefault
        // (default "false"); Boolean.valueOf is true only for "true", ignoring case.
        shouldRun =
            AlvotoConfig.getBoolean("monitor.global.property.for.enable", true)
            && Boolean.valueOf(monitorDefinition.getProperty("enabledByDefault", "false")).booleanValue();

        try {
            // A failure here is logged and leaves the monitor disabled, so it never starts without
            // database access.
            dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();
        } catch (Exception e) {
            LOGGER.error(e);
            shouldRun = false;
        }

        LOGGER.info(this + (shouldRun ? " is enabled." : " is disabled."));
        // Seconds to milliseconds, e.g. "60" gives 60000; a non-numeric value throws
        // NumberFormatException out of the constructor.
        monitorInterval =
                Long.valueOf(monitorDefinition.getProperty("sleepDurationInSeconds", "60")).longValue() * 1000;
        String destinationClasses = monitorDefinition.getProperty("destinations", "");
        // Names may be separated by commas, semicolons or whitespace, e.g. "a.B; c.D" gives two;
        // an empty value gives none. Each class needs a public no-argument constructor and must
        // implement MonitorDataDestination; a class failing either check is logged and skipped
        // while the rest are still added.
        StringTokenizer t = new StringTokenizer(destinationClasses, ",; \t\n\r\f");
        while (t.hasMoreTokens()) {
            String eachDestinationClassName = t.nextToken();
            try {
                destinations.add((MonitorDataDestination) Class.forName(eachDestinationClassName).newInstance());
            } catch (InstantiationException e) {
                LOGGER.error(
                    "The class "
                        + eachDestinationClassName
                        + " can not be used as a monitor destination for "
                        + this
                        + " because it is not a concrete class.",
                    e);
            } catch (IllegalAccessException e) {
                LOGGER.error(
                    "The class "
                        + eachDestinationClassName
                        + " can not be used as a monitor destination for "
                        + this
                        + " because does not have a default public constructor.",
                    e);
            } catch (ClassNotFoundException e) {
                LOGGER.error(
                    "The class "
                        + eachDestinationClassName
                        + " can not be used as a monitor destination for "
                        + this
                        + " because could not be found in the classpath.",
                    e);
            } catch (ClassCastException e) {
                LOGGER.error(
                    "The class "
                        + eachDestinationClassName
                        + " can not be used as a monitor destination for "
                        + this
                        + " because does not implement com.alvoto.common.monitoring.MonitorDataDestination.",
                    e);
            }
        }
        if (shouldRun) {
            start();
        }
    }

    /**
     * Skips initialize(): shouldRun stays false, there is no data manager and there are no
     * destinations, so run() returns at once unless start() is called; with a null dataAccessMgr
     * all session calls are skipped.
     */
    public Monitor(String aName, long sleepDurationInSeconds) {
        name = aName;
        monitorInterval = sleepDurationInSeconds * 1000;
    }

    public void run() {
        if (!shouldRun)
            return;

        myThread = Thread.currentThread();
        try {
            // Sleeps before the first write so the first cycle covers a whole interval; an
            // interrupt from stop() cuts the sleep short.
            sleepForInterval();
        } catch (InterruptedException ex) {
        }

        do {
            Collection<Monitorable> copy;
            synchronized (monitoredProcess) {
                copy = new ArrayList<Monitorable>(monitoredProcess);
            }

            if (LOGGER.isDebugEnabled())
                LOGGER.debug(
                    this + " beginning to write all monitor data for " + copy.size() + " monitored processes.");

            // Processes to recall are only collected here; they are recalled after the session is
            // closed.
            Collection<Monitorable> resets = new ArrayList<Monitorable>();
            int count = 0;
            try {
                if (dataAccessMgr != null)
                    dataAccessMgr.beginSession();
                Iterator<Monitorable> iter = copy.iterator();
                while (iter.hasNext()) {
                    Monitorable each = iter.next();
                    MonitorData monitorData = each.getMonitorData();
                    // Empty samples are never written; shouldRecall alone decides whether such a
                    // process is recalled.
                    if (monitorData.getCount() == 0) {
                        if (each.shouldRecall()) {
                            resets.add(each);
                        }
                    } else {
                        logMonitorData(monitorData);
                        // count covers only written records. With 500 and 1200 records the session
                        // is restarted after records 500 and 1000; the hasNext check skips a
                        // restart after the last element, since finally ends the session anyway.
                        if ((++count) % maxCommitSize.getValue() == 0 && iter.hasNext() && dataAccessMgr != null) {
                            // start a fresh session after every maxCommitSize entries
                            dataAccessMgr.endSession();
                            dataAccessMgr.beginSession();
                        }
                    }
                }
            } catch (Exception ex) {
                LOGGER.error("Exception writing monitor data: ", ex);
            } finally {
            	// Catches Throwable so a failure while closing the session cannot end the worker
            	// loop.
            	try {
            		if (dataAccessMgr != null)
            			dataAccessMgr.endSession();
            	} catch (Throwable t) {
            		LOGGER.error("Error closing session.",t);
            	}
            }
            if (dataAccessMgr != null) {
            	dataAccessMgr.checkAndCleanConnection();
            }
            // recall processes that reported no data, once the session is closed
            for (Monitorable monitorable : resets)
                monitorable.recall();

            LOGGER.debug(this + " finished writing all monitor data.");

            // stop() clears shouldRun and interrupts this sleep, so the loop exits without waiting
            // a full interval.
            if (shouldRun) {
                try {
                    sleepForInterval();
                } catch (InterruptedException ex) {
                }
            }
        } while (shouldRun);

        myThread = null;
        MonitorFactory.getInstance().recall(this, name);
    }

    /**
     * A destination that throws is logged and the remaining destinations still receive the record.
     */
    public void logMonitorData(MonitorData someMonitorData) {
        Collection<MonitorDataDestination> copy = new ArrayList<MonitorDataDestination>(destinations);
        for (MonitorDataDestination eachDestination : copy) {
            try {
                eachDestination.accept(someMonitorData);
            } catch (Throwable t) {
                LOGGER.error("MonitorDataDestination " + eachDestination + " could not accept " + someMonitorData, t);
            }
        }
    }

    public void sleepForInterval() throws InterruptedException {
        Thread.sleep(monitorInterval);
    }

    public void monitorProcess(Monitorable aMonitoredProcess) {
        synchronized (monitoredProcess) {
            LOGGER.debug(this + " now monitoring " + aMonitoredProcess);
            monitoredProcess.add(aMonitoredProcess);
        }
        // Restarts the thread lazily, e.g. after a worker has exited, but only while the monitor
        // is enabled; after stop() it is not restarted.
        if (shouldRun) {
            if (!isRunning())
                start();
        }
    }

    /**
     * Takes effect from the next cycle, since run() works on a copy of the set.
     */
    public void stopMonitoringProcess(Monitorable aMonitoredProcess) {
        synchronized (monitoredProcess) {
            LOGGER.debug(this + " no longer monitoring " + aMonitoredProcess);
            monitoredProcess.remove(aMonitoredProcess);
        }
    }

    public void addMonitorDataDestination(MonitorDataDestination aDestination) {
        LOGGER.info(this + " added monitor data destination " + aDestination);
        destinations.add(aDestination);
        if (shouldRun) {
            if (!isRunning())
                start();
        }
    }

    public void removeMonitorDataDestination(MonitorDataDestination aDestination) {
        destinations.remove(aDestination);
    }

    /**
     * Synchronized so concurrent callers create at most one thread. It sets shouldRun, so it also
     * enables a monitor that was configured disabled; the daemon thread does not keep the JVM
     * alive and is named like "Monitor-name".
     */
    public synchronized void start() {
        if (isRunning())
            return;
        LOGGER.info(this + " starting.");
        shouldRun = true;
        Thread thread = new Thread(this, toString());
        thread.setDaemon(true);
        myThread = thread;
        thread.start();
    }

    /**
     * The interrupt wakes the worker from its sleep. Joining repeats until the thread is dead; the
     * NullPointerException is caught because run() sets myThread to null as it finishes, which can
     * happen between isRunning() and join().
     */
    public void stop() {
        LOGGER.info(this + " stopping.");
        shouldRun = false;

        if (myThread != null) {
            myThread.interrupt();
            Thread.yield();

            while (isRunning()) {
                try {
                    myThread.join();
                } catch (InterruptedException ex) {
                } catch (NullPointerException ex) {
                }
            }
        }
    }

    public boolean isRunning() {
        return myThread != null && myThread.isAlive();
    }

    public String toString() {
        return "Monitor-" + name;
    }

    /**
     * Read-only view backed by the live list, so later additions and removals show through it.
     */
    public List<MonitorDataDestination> getDestinations() {
        return Collections.unmodifiableList(destinations);
    }

    /**
     * Calls when this object was produced.
     */
    public void produced() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(toString() + " produced.");
    }

    /**
     * Calls when this object was recalled.
     */
    public void recalled() {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(toString() + " recalled.");
        // Blocks until the worker thread has ended.
        stop();
    }

}
