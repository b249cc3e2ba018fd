/*
 * Declares administration of scheduled jobs of four kinds: monitor data rollup, load, run, and
 * load-and-run. Each kind has a build call that takes only the context and returns a job model,
 * plus create and update calls that take and return that model. The signatures therefore let a
 * caller build a model, fill it in and pass it to create. Queue, log and job listings return Lists
 * inside an OARMQueryResponse. Control calls act on job ids typed as Number.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.monitor.data.OARMMonitorDataRollupJob;
import oracle.oaam.server.admin.offline.data.OARMLoadAndRunJob;
import oracle.oaam.server.admin.offline.data.OARMLoadJob;
import oracle.oaam.server.admin.offline.data.OARMRunJob;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;
import oracle.oaam.server.admin.schedule.data.OARMJobLogRecord;
import oracle.oaam.server.admin.schedule.data.OARMJobQueueRecord;
import oracle.oaam.server.admin.schedule.request.OARMJobLogSearchQuery;
import oracle.oaam.server.admin.schedule.request.OARMJobSearchQuery;

public abstract interface ScheduleManager
{
  /**
   * Takes no query, unlike getJobLog and getJobs, yet still returns an OARMQueryResponse.
   */
  public abstract OARMQueryResponse<List<OARMJobQueueRecord>> getJobQueue(OARMClientContext context);

  public abstract OARMQueryResponse<List<OARMJobLogRecord>> getJobLog(OARMClientContext context, OARMJobLogSearchQuery query);

  public abstract OARMQueryResponse<List<OARMJobDetailRecord>> getJobs(OARMClientContext context, OARMJobSearchQuery query);

  public abstract OARMResponse<OARMMonitorDataRollupJob> buildMonitorDataRollupJobModel(OARMClientContext context);

  public abstract OARMResponse<OARMLoadJob> buildLoadJobModel(OARMClientContext context);

  public abstract OARMResponse<OARMRunJob> buildRunJobModel(OARMClientContext context);

  public abstract OARMResponse<OARMLoadAndRunJob> buildLoadAndRunJobModel(OARMClientContext context);

  public abstract OARMResponse<OARMMonitorDataRollupJob> createMonitorDataRollupJob(OARMClientContext context, OARMMonitorDataRollupJob job);

  public abstract OARMResponse<OARMLoadJob> createLoadJob(OARMClientContext context, OARMLoadJob job);

  public abstract OARMResponse<OARMRunJob> createRunJob(OARMClientContext context, OARMRunJob job);

  public abstract OARMResponse<OARMLoadAndRunJob> createLoadAndRunJob(OARMClientContext context, OARMLoadAndRunJob job);

  public abstract OARMResponse<OARMMonitorDataRollupJob> updateMonitorDataRollupJob(OARMClientContext context, OARMMonitorDataRollupJob job);

  public abstract OARMResponse<OARMLoadJob> updateLoadJob(OARMClientContext context, OARMLoadJob job);

  public abstract OARMResponse<OARMRunJob> updateRunJob(OARMClientContext context, OARMRunJob job);

  public abstract OARMResponse<OARMLoadAndRunJob> updateLoadAndRunJob(OARMClientContext context, OARMLoadAndRunJob job);

  /**
   * Job ids are java.lang.Number rather than Long, so Integer, Long or BigDecimal values all
   * type-check. Pause, resume and cancel return one Boolean for the whole list.
   */
  public abstract OARMResponse<Boolean> pause(OARMClientContext context, List<Number> jobIds);

  public abstract OARMResponse<Boolean> resume(OARMClientContext context, List<Number> jobIds);

  public abstract OARMResponse<Boolean> cancel(OARMClientContext context, List<Number> jobIds);

  /**
   * Enable, disable and delete return a List of Boolean rather than a single Boolean. The
   * signature does not fix how its entries line up with jobIds.
   */
  public abstract OARMResponse<List<Boolean>> enable(OARMClientContext context, List<Number> jobIds);

  public abstract OARMResponse<List<Boolean>> disable(OARMClientContext context, List<Number> jobIds);

  /**
   * Takes a single job id rather than a list.
   */
  public abstract OARMResponse<Boolean> processNow(OARMClientContext context, Number jobId);

  public abstract OARMResponse<List<Boolean>> delete(OARMClientContext context, List<Number> jobIds);
}
