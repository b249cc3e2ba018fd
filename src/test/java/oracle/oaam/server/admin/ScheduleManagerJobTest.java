/*
 * Exercises the schedule manager. One test builds the model of each job type, schedules it an hour
 * ahead through inAnHour and creates it. It then takes a monitor data rollup job through pause,
 * resume, an immediate run and cancel, finds its queued instance with instanceOf and waits for the
 * run to show in the job log. The other test reads back the cancel duration after an update.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.ScheduleManager;
import oracle.oaam.server.admin.monitor.data.OARMMonitorDataRollupJob;
import oracle.oaam.server.admin.offline.data.OARMLoadAndRunJob;
import oracle.oaam.server.admin.offline.data.OARMLoadJob;
import oracle.oaam.server.admin.offline.data.OARMRunJob;
import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;
import oracle.oaam.server.admin.schedule.data.OARMJobLogRecord;
import oracle.oaam.server.admin.schedule.data.OARMJobQueueRecord;
import oracle.oaam.server.admin.schedule.data.OARMSchedule;
import oracle.oaam.server.admin.schedule.request.OARMJobLogSearchQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A job of each type, the load job's properties in their categories; the rollup job paused, resumed, run now, cancelled; its run in the job log. */
class ScheduleManagerJobTest {

  @BeforeAll
  static void start() {
    assertTrue(AdminTestSupport.startAdmin());
  }

  /**
   * Takes the start date and the start time from the same instant, 3,600,000 ms (one hour) after
   * now, and names the job and its description. It returns the same job object, so it can sit
   * between the build call and the create call.
   */
  static <J extends OARMJobDetailRecord> J inAnHour(J job, String name) {
    OARMSchedule schedule = job.getSchedule();
    long at = System.currentTimeMillis() + 3600000L;
    schedule.setScheduleType(2);
    schedule.setStartDate(new java.sql.Date(at));
    schedule.setStartTime(new java.sql.Time(at));
    job.getGeneralJob().setJobName(name);
    job.getGeneralJob().setDescription("job " + name);
    return job;
  }

  /**
   * Scans the job queue for the first record of the job. Ids are compared as long values because
   * Number.equals is false across types, such as a Long and an Integer with the same value.
   * Returns null when the job has no queued instance.
   */
  static Number instanceOf(ScheduleManager sm, OARMClientContext ctx, Number jobId) {
    for (OARMJobQueueRecord record : sm.getJobQueue(ctx).getObject()) {
      if (record.getJobId().longValue() == jobId.longValue()) {
        return record.getJobInstanceId();
      }
    }
    return null;
  }

  @Test
  void jobsOfEachTypeAndTheRollupJobsLife() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    ScheduleManager sm = ServerAdminFactoryImpl.getInstance().getScheduleManager();
    String name = AdminTestSupport.unique("job");
    // 86,400,000 ms is one day, so each job's data filter starts one day before now.
    Date dayAgo = new Date(System.currentTimeMillis() - 86400000L);

    OARMRunJob run = inAnHour(sm.buildRunJobModel(ctx).getObject(), name + "run");
    run.getDataFilters().setFromDate(dayAgo);
    assertTrue(sm.createRunJob(ctx, run).isSuccess());
    OARMLoadJob load = inAnHour(sm.buildLoadJobModel(ctx).getObject(), name + "load");
    // The built load job model must already carry these properties in their categories before
    // anything is set.
    assertNotNull(load.getDatabaseConnectionCategory().getProperty("mapping.db.url"));
    assertNotNull(load.getDataMappingCategory().getProperty("mapping.loader.file"));
    assertNotNull(load.getMiscellaneousCategory().getProperty("location.commit.size"));
    load.getDataFilters().setFromDate(dayAgo);
    assertTrue(sm.createLoadJob(ctx, load).isSuccess());
    OARMLoadAndRunJob loadAndRun = inAnHour(sm.buildLoadAndRunJobModel(ctx).getObject(), name + "loadrun");
    loadAndRun.getDataFilters().setFromDate(dayAgo);
    assertTrue(sm.createLoadAndRunJob(ctx, loadAndRun).isSuccess());

    OARMMonitorDataRollupJob rollup = sm.createMonitorDataRollupJob(ctx,
        inAnHour(sm.buildMonitorDataRollupJobModel(ctx).getObject(), name + "rollup")).getObject();
    // Pause, resume and cancel take instance ids, not job ids, so the rollup job must already have
    // a queued instance.
    Number instance = instanceOf(sm, ctx, rollup.getJobId());
    assertNotNull(instance);
    assertTrue(sm.pause(ctx, Arrays.asList(instance)).getObject());
    assertTrue(sm.resume(ctx, Arrays.asList(instance)).getObject());
    assertTrue(sm.processNow(ctx, rollup.getJobId()).getObject());

    boolean logged = false;
    // Polls at most 40 times with 250 ms sleeps, about 10 seconds in all, and looks for the job
    // name in the string form of the log records.
    for (int i = 0; i < 40 && !logged; i++) {
      Thread.sleep(250);
      List<OARMJobLogRecord> log = sm.getJobLog(ctx, new OARMJobLogSearchQuery()).getObject();
      logged = String.valueOf(log).contains(name + "rollup");
    }
    assertTrue(logged, "the run shows in the job log");
    // After the run, the queue may hold a new instance of the job; if it holds none, the instance
    // found before the run is cancelled instead.
    Number next = instanceOf(sm, ctx, rollup.getJobId());
    assertTrue(sm.cancel(ctx, Arrays.asList(next == null ? instance : next)).getObject());
  }

  @Test
  void anUpdatedCancelDurationIsStoredInSeconds() {
    OARMClientContext ctx = AdminTestSupport.context();
    ScheduleManager sm = ServerAdminFactoryImpl.getInstance().getScheduleManager();
    OARMMonitorDataRollupJob rollup = sm.createMonitorDataRollupJob(ctx,
        inAnHour(sm.buildMonitorDataRollupJobModel(ctx).getObject(), AdminTestSupport.unique("job") + "cancel")).getObject();
    rollup.getSchedule().setCancelExecution(true);
    // A duration of 2 at unit code 3 must be stored as 120 seconds, so that unit counts as 60
    // seconds.
    rollup.getSchedule().setCancelDuration(2);
    rollup.getSchedule().setCancelDurationUnits(3);
    assertEquals(120, sm.updateMonitorDataRollupJob(ctx, rollup).getObject().getSchedule().getCancelDurationInSeconds());
  }
}
