package oracle.oaam.server.admin.trace;

/**
 * Implemented by DTOs that can describe themselves for tracing.
 */
public interface TraceData  {

  /**
   *  support function to retrieve trace data as reference Xml
   *  @return String
   */

  
 public String getTraceDataXml();
  
}
