/*
 * Exercises the scheduler end to end and a few of its rules in isolation. The schedule helper
 * stores an enabled task group that recurs every minute, together with its task and config
 * properties. After TaskExecutor starts, the tests poll that task's execution records in the
 * database until the first run is complete and the next one has been written, then check its
 * status and final log entry. The other tests need no running executor: interval arithmetic,
 * status transitions, refusing pause, abort and resume on a completed record, number property
 * checks, ActionThread restarts and rollup type lookup. Every task a test creates stays in the
 * database, so each test marks its tasks disabled.
 */
package com.alvoto.common.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.scheduler.intervals.DailyInterval;
import com.alvoto.common.scheduler.intervals.HourlyInterval;
import com.alvoto.common.scheduler.intervals.MinuteInterval;
import com.alvoto.common.scheduler.intervals.MonthlyInterval;
import com.alvoto.common.scheduler.intervals.WeeklyInterval;
import com.alvoto.common.util.ActionThread;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.dataaccess.impl.VRADataAccessImpl;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.Closure;
import org.junit.jupiter.api.Test;

/**
 * The scheduler as the admin server starts it (TaskExecutor.getInstance().start()): recurring
 * tasks of each type run when due, each run is logged, and the next run is scheduled one interval
 * later. The offline load reads sessions from an H2 database of its own, named by its settings,
 * and the run plays them through the rules.
 */
public class SchedulerJobTest {

    /**
     * Settings come in name/value pairs. Each pair sets every property with that name, and a name
     * that matches no property is passed over without error. If a value is refused, assertTrue
     * fails with the property name as its message. An odd count of settings fails at settings[i +
     * 1].
     */
    static TaskExecutionRecord schedule(String type, String... settings) throws Exception {
        int typeValue = UserDefEnum.getElementValue("schedule.subtask.type.enum", type);
        SchedulerUtil util = SchedulerUtil.getInstance();
        List<TaskConfigProperty> properties = util.createTaskConfigProperties(typeValue);
        for (int i = 0; i < settings.length; i += 2) {
            for (TaskConfigProperty p : properties) {
                if (p.getPropertyName().equals(settings[i])) {
                    assertTrue(p.setSelectedValue(settings[i + 1]), settings[i]);
                }
            }
        }
        // The nanoTime suffix gives each call its own task name and global id, so repeated runs
        // never reuse an earlier task.
        String name = "test-" + type + "-" + System.nanoTime();
        VSchedulerTaskGroup group = new VSchedulerTaskGroup();
        group.setGroupName(name);
        group.setStatus(UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "enabled"));
        group.setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "recurring"));
        // The group recurs once a minute, so the second record of a task is the run scheduled one
        // minute after the first.
        group.setRecurrenceType(UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum", "minute"));
        group.setRecurrenceFrequency(1);
        // The start time is one second in the past, so the first run is already due when the
        // executor starts.
        group.setStartTime(new Date(System.currentTimeMillis() - 1000));
        // the schedule ends after its second run, so no run of it is left behind for later starts
        group.setEndTime(new Date(System.currentTimeMillis() + 90_000));
        VSchedulerTask task = new VSchedulerTask();
        task.setTaskName(name);
        task.setGlobalId(name);
        task.setTaskType(typeValue);
        task.setStatus(UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "enabled"));
        // The returned record carries the task id that records() and disable() use to find this
        // task again.
        return util.create(group, task, properties);
    }

    /**
     * Loads all execution records of the job's task in ascending id order. The callers read index
     * 0 as the first run and index 1 as the record that follows it.
     */
    static List<VSchedulerTaskExecRecord> records(TaskExecutionRecord job) throws Exception {
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select r from VSchedulerTaskExecRecord r");
        query.addCompare("r.taskId", AlvotoConditionExpr.OPER_EQUAL_TO, job.getTaskId());
        query.addOrderByAsc("r.taskExecRecordId");
        return new VCryptDataAccessMgr().executeDBQuery(query);
    }

    /**
     * Polls every 500 ms for up to 90 s. It returns once the task has at least two records and the
     * first has a complete time, that is, the first run finished and its successor was written. On
     * timeout it still returns the first record, so the caller's status check reports the failure.
     * With no records at all, get(0) throws.
     */
    static VSchedulerTaskExecRecord awaitFirstRun(TaskExecutionRecord job) throws Exception {
        long end = System.currentTimeMillis() + 90_000;
        while (System.currentTimeMillis() < end) {
            List<VSchedulerTaskExecRecord> list = records(job);
            if (list.size() > 1 && list.get(0).getCompleteTime() != null) {
                return list.get(0);
            }
            Thread.sleep(500);
        }
        return records(job).get(0);
    }

    /**
     * Reloads the task by id, sets its status to disabled and saves it, so the task no longer
     * stays enabled in the database after the test.
     */
    static void disable(TaskExecutionRecord job) throws Exception {
        VSchedulerTask task = SchedulerUtil.getInstance().getVSchedulerTask(job.getTaskId());
        task.setStatus(UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "disabled"));
        SchedulerUtil.getInstance().save(task);
    }

    @Test
    void tasksOfEachTypeRunOnScheduleAndAreLogged() throws Exception {
        // offline sessions in a database of their own
        String tag = String.valueOf(System.nanoTime());
        // a day of its own between 2010 and 2018, so the session set holds only these sessions
        String day = new java.sql.Date(Timestamp.valueOf("2010-01-01 00:00:00").getTime() + (System.nanoTime() / 1000 % 3000) * 86_400_000L).toString();
        // A file-based H2 database named after the tag, in Oracle mode. The same url goes to the
        // load task as mapping.db.url, so the task reads the rows written here.
        String url = "jdbc:h2:file:" + new File("offline-" + tag).getAbsolutePath() + ";MODE=Oracle";
        // The try-with-resources block closes the connection before any task runs. The file
        // database keeps the table and its rows.
        try (Connection c = DriverManager.getConnection(url, "off", "off"); Statement s = c.createStatement()) {
            s.execute("create table OAAM_LOAD_DATA_VIEW (LOGIN_TIMESTAMP timestamp, USER_ID varchar(64), LOGIN_ID varchar(64), "
                + "DEVICE_ID varchar(64), GROUP_ID varchar(64), IP_ADDRESS varchar(32), USER_AGENT varchar(256), "
                + "FLASH_FINGERPRINT varchar(256), SESSION_ID varchar(64), DIGITAL_COOKIE varchar(64), SECURE_COOKIE varchar(64), "
                + "EXP_DIGITAL_COOKIE varchar(64), EXP_SECURE_COOKIE varchar(64), AUTH_STATUS int, CLIENT_TYPE int)");
            // Three sessions on the chosen day at 01:00, 02:00 and 03:00, with IP addresses ending
            // in 0, 1 and 2 and session ids ending -0, -1 and -2. Both the load and the run are
            // expected to log exactly these three.
            for (int i = 0; i < 3; i++) {
                s.execute("insert into OAAM_LOAD_DATA_VIEW values (timestamp '" + day + " 0" + (i + 1) + ":00:00', 'offline" + tag
                    + "', 'offline" + tag + "', null, 'offlinegroup', '10.1.2." + i + "', 'Mozilla/5.0', null, 'offline-" + tag + "-" + i
                    + "', null, null, null, null, 0, 1)");
            }
        }
        // The set spans 00:00 to 23:00 of the same day, so all three inserted sessions fall inside
        // it.
        VRASessionSet set = new VRASessionSet();
        set.setGlobalId("offlineset-" + tag);
        set.setName("offlineset-" + tag);
        set.setSetType(2);
        set.setBeginTime(Timestamp.valueOf(day + " 00:00:00"));
        set.setEndTime(Timestamp.valueOf(day + " 23:00:00"));
        // The set is stored before the tasks are created, because both the load and the run name
        // it by its global id.
        new VRADataAccessImpl(new VCryptDataAccessMgrInitializer().getDataManager().getDatabaseMgr()).createVRASessionSet(set);

        TaskExecutionRecord rollup = schedule("monitor_rollup", "rollupType", "4", "cutoff", "60", "batchSize", "20");
        TaskExecutionRecord load = schedule("load", "sessionset", set.getGlobalId(), "mapping.db.class", "2",
            "mapping.db.url", url, "mapping.db.user", "off", "mapping.db.password", "off");
        // The executor starts only after both tasks exist. The finally block stops it even when an
        // assertion fails.
        TaskExecutor.getInstance().start();
        try {
            // The tasks are awaited in turn, so the 90-second wait for the load begins only after
            // the rollup has been checked.
            for (TaskExecutionRecord job : new TaskExecutionRecord[] {rollup, load}) {
                VSchedulerTaskExecRecord first = awaitFirstRun(job);
                assertEquals(ExecutionStatusEnum.getCompleteStatus(), first.getStatus(), job.toString());
                assertNotNull(SchedulerUtil.getInstance().getTaskExecLog(first.getTaskExecRecordId(), "final", "completed"));
                // The record after the first run must be in the scheduled state with a later start
                // time, which shows the recurrence produced the next run.
                VSchedulerTaskExecRecord next = records(job).get(1);
                assertEquals(ExecutionStatusEnum.getScheduledState(), next.getStatus());
                assertTrue(next.getStartTime().after(first.getStartTime()));
            }
            assertEquals("3 records.", SchedulerUtil.getInstance().getTaskExecLog(records(load).get(0).getTaskExecRecordId(),
                "final", "completed").getLogValue());

            // The run task is created after the load has completed, while the executor is still
            // running. It plays the same session set through the rules.
            TaskExecutionRecord run = schedule("run", "sessionset", set.getGlobalId());
            VSchedulerTaskExecRecord played = awaitFirstRun(run);
            assertEquals(ExecutionStatusEnum.getCompleteStatus(), played.getStatus());
            assertEquals("3 records.", SchedulerUtil.getInstance().getTaskExecLog(played.getTaskExecRecordId(), "final", "completed").getLogValue());
            // The run is disabled inside the try block. The finally block covers the rollup and
            // the load.
            disable(run);
        } finally {
            TaskExecutor.getInstance().stop();
            disable(rollup);
            disable(load);
        }
    }

    // ---- intervals

    static Date at(int year, int month, int day, int hour, int minute) {
        // clear() resets the seconds and milliseconds to zero, and month - 1 converts the 1-based
        // month to Calendar's 0-based field, so results compare exactly with equals.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    void intervalsStepFromTheBaseTimePastTheReferenceTime() {
        // The base is Saturday 31 January 2026 at 10:00, and every expected time below is a whole
        // number of steps after it.
        Date base = at(2026, 1, 31, 10, 0);
        // Steps of one minute go 10:02, then 10:03. The reference is 10:02:30, so the first step
        // not before it is 10:03.
        assertEquals(at(2026, 1, 31, 10, 3), new MinuteInterval().getNextRecurrenceAfter(base, new Date(at(2026, 1, 31, 10, 2).getTime() + 30_000), 1));
        // With frequency 2 the steps are 10:00, 10:02 and 10:04. The step 10:02 lies before 10:03,
        // so 10:04 is returned.
        assertEquals(at(2026, 1, 31, 10, 4), new MinuteInterval().getNextRecurrenceAfter(base, at(2026, 1, 31, 10, 3), 2));
        assertEquals(at(2026, 1, 31, 12, 0), new HourlyInterval().getNextRecurrenceAfter(base, at(2026, 1, 31, 11, 30), 1));
        // 1 February at 10:00 lies before the reference of 11:00 that day, so the next daily step
        // is 2 February.
        assertEquals(at(2026, 2, 2, 10, 0), new DailyInterval().getNextRecurrenceAfter(base, at(2026, 2, 1, 11, 0), 1));
        // Every second week from 31 January gives 14 February, the first such step after 1
        // February.
        assertEquals(at(2026, 2, 14, 10, 0), new WeeklyInterval().getNextRecurrenceAfter(base, at(2026, 2, 1, 0, 0), 2));
        // a time equal to a step is returned; the month clamps the 31st to the 28th
        assertEquals(at(2026, 1, 31, 11, 0), new HourlyInterval().getNextRecurrenceAfter(base, at(2026, 1, 31, 11, 0), 1));
        assertEquals(at(2026, 2, 28, 10, 0), new MonthlyInterval().getNextRecurrenceAfter(base, at(2026, 2, 1, 0, 0), 1));
        // each step counts from the base time, so a later month keeps the 31st (or its own last day)
        assertEquals(at(2026, 4, 30, 10, 0), new MonthlyInterval().getNextRecurrenceAfter(base, at(2026, 4, 1, 0, 0), 1));
    }

    // ---- state changes

    @Test
    void stateChangesFollowTheNextStatesOfEachStatus() {
        int scheduled = ExecutionStatusEnum.getScheduledState();
        int running = ExecutionStatusEnum.getRunningStatus();
        int complete = ExecutionStatusEnum.getCompleteStatus();
        // A scheduled run can only be asked to start. Jumping straight to complete is refused, as
        // the fourth check shows.
        assertTrue(ExecutionStatusEnum.isStateChangeValid(scheduled, ExecutionStatusEnum.getStartRequestedStatus()));
        assertTrue(ExecutionStatusEnum.isStateChangeValid(running, complete));
        assertTrue(ExecutionStatusEnum.isStateChangeValid(running, ExecutionStatusEnum.getPauseRequestedStatus()));
        assertFalse(ExecutionStatusEnum.isStateChangeValid(scheduled, complete));
        // A complete run cannot go back to running, and it is not among the active states.
        assertFalse(ExecutionStatusEnum.isStateChangeValid(complete, running));
        assertTrue(ExecutionStatusEnum.getActiveStates().contains(running));
        assertFalse(ExecutionStatusEnum.getActiveStates().contains(complete));
    }

    @Test
    void pausingOrAbortingAFinishedRunIsRefused() throws Exception {
        // The task is created only to get a first execution record. Disabling it at once leaves
        // nothing enabled for a later start.
        TaskExecutionRecord job = schedule("monitor_rollup", "rollupType", "4", "cutoff", "60");
        disable(job);
        VSchedulerTaskExecRecord record = records(job).get(0);
        // The record is marked complete directly through save, without the executor, to get a
        // finished run.
        record.setStatus(ExecutionStatusEnum.getCompleteStatus());
        SchedulerUtil.getInstance().save(record);
        TaskExecutionRecord finished = SchedulerUtil.getInstance().getTaskExecutionRecord(record.getTaskExecRecordId());
        // the status change is the record's last update
        assertEquals(record.getUpdateTime().getTime(), finished.getUpdateTime().getTime());
        // Each of pause, abort and resume must throw for the completed record.
        assertThrows(IllegalTaskStateChangeException.class, () -> TaskExecutor.getInstance().pause(finished));
        assertThrows(IllegalTaskStateChangeException.class, () -> TaskExecutor.getInstance().abort(finished));
        assertThrows(IllegalTaskStateChangeException.class, () -> TaskExecutor.getInstance().resume(finished));
    }

    @Test
    void aNumberPropertyRefusesAValueThatIsNoNumber() throws Exception {
        int typeValue = UserDefEnum.getElementValue("schedule.subtask.type.enum", "monitor_rollup");
        TaskConfigProperty cutoff = null;
        // If several properties were named cutoff, the last one would be kept. If none were,
        // cutoff stays null and the next check throws.
        for (TaskConfigProperty p : SchedulerUtil.getInstance().createTaskConfigProperties(typeValue)) {
            if (p.getPropertyName().equals("cutoff")) {
                cutoff = p;
            }
        }
        // cutoff is optional: an empty value is kept, text that holds no number is refused
        assertTrue(cutoff.setSelectedValue(""));
        assertFalse(cutoff.setSelectedValue("abc"));
    }

    /**
     * The scheduler's monitor (an ActionThread) ends only on two failures in a row, and can then be
     * started again.
     */
    @Test
    void aMonitorThreadEndsOnTwoFailuresInARowAndStartsAgain() throws Exception {
        // An AtomicInteger because the count is written by the monitor thread and read by the test
        // thread.
        final AtomicInteger runs = new AtomicInteger();
        ActionThread monitor = new ActionThread(new Closure() {
            public void execute(Object o) {
                // fails on runs 1, 3, 4 and from 5 on; run 2 succeeds
                if (runs.incrementAndGet() != 2) {
                    throw new IllegalStateException("run " + runs.get());
                }
            }
        }, "test-monitor");
        monitor.start();
        long until = System.currentTimeMillis() + 10_000;
        // Waits until at least three runs have happened and the thread has stopped, for at most 10
        // s. Trace: run 1 fails, run 2 succeeds, and runs 3 and 4 fail in a row, so the thread
        // ends with the count at 4.
        while ((runs.get() < 3 || monitor.isRunning()) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertFalse(monitor.isRunning());
        assertEquals(4, runs.get());
        // Restarting the same ActionThread object must work. Run 5 is the first run of the second
        // start.
        monitor.start();
        until = System.currentTimeMillis() + 10_000;
        while (runs.get() < 5 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(5, runs.get());
    }

    @Test
    void aMonitorRollupTaskNeedsAKnownRollupType() throws Exception {
        // A config map built by hand with only a rollupType property, in the same form getRollup
        // reads.
        java.util.Map<String, TaskConfigProperty> props = new java.util.HashMap<String, TaskConfigProperty>();
        TaskConfigProperty type = new TaskConfigProperty("rollupType", "rollupType", null);
        // 99 is no known rollup type, so getRollup must throw ValidationException.
        type.setSelectedValue("99");
        props.put("rollupType", type);
        assertThrows(com.alvoto.common.exception.ValidationException.class,
            () -> com.alvoto.common.monitoring.MonitorDataRollupTask.getRollup(props));
        // Type 2 must select the class DailyMonitorDataRollup.
        type.setSelectedValue("2");
        assertEquals("DailyMonitorDataRollup", com.alvoto.common.monitoring.MonitorDataRollupTask.getRollup(props).getClass().getSimpleName());
    }
}
