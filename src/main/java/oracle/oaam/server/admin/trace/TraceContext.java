package oracle.oaam.server.admin.trace;

import java.util.Date;

/**
 * Handle of one traced invocation: the trace id written with BEGIN TRACE and the time the trace
 * began, from which END TRACE computes the duration.
 */
public class TraceContext {

  private Long traceHandle;

  /**
   * Neither field is checked for null, and there are no setters, so both keep their constructor
   * values.
   */
  private Date startTime;

  public TraceContext(Long traceHandle, Date startTime) {
    this.traceHandle = traceHandle;
    this.startTime = startTime;
  }

  public Long getTraceHandle() {
    return traceHandle;
  }

  public Date getStartTime() {
    return startTime;
  }

  public String toString() {
    return "TraceContext[traceHandle=" + traceHandle + ", startTime=" + startTime + "]";
  }
}
