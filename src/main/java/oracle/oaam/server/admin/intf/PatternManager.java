/*
 * Declares administration of patterns and their parameters. Patterns are searched through a
 * SearchPatternQuery and read, created and updated as OARMPatternDetail. Status changes and
 * deletes apply in bulk to lists of pattern ids. Parameters belong to a pattern id and have their
 * own add, update, read, delete and ordering calls. Two calls, doesMemberConfigExists and
 * isOkayToUpdatePattern, answer with a Boolean.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.patterns.data.OARMPattern;
import oracle.oaam.server.admin.patterns.data.OARMPatternDetail;
import oracle.oaam.server.admin.patterns.data.OARMPatternEntityElems;
import oracle.oaam.server.admin.patterns.data.OARMPatternParam;
import oracle.oaam.server.admin.patterns.request.SearchPatternQuery;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

public abstract interface PatternManager
{
  public abstract OARMQueryResponse<OARMPattern[]> searchPatterns(OARMClientContext context, SearchPatternQuery query);

  public abstract OARMResponse<Boolean> updatePatternsStatus(OARMClientContext context, List<Long> patternIds, int status);

  public abstract OARMResponse<Boolean> deletePatterns(OARMClientContext context, List<Long> patternIds);

  public abstract OARMResponse<OARMPatternDetail> createPattern(OARMClientContext context, OARMPatternDetail pattern);

  public abstract OARMResponse<Boolean> doesMemberConfigExists(OARMClientContext context, OARMPatternDetail pattern);

  public abstract OARMResponse<OARMPatternDetail> updatePattern(OARMClientContext context, OARMPatternDetail pattern);

  public abstract OARMResponse<OARMPatternParam[]> getPatternParams(OARMClientContext context, Long patternId);

  /**
   * addParam needs the owning patternId. updateParam and getParamDetails identify the parameter by
   * its own object or id alone.
   */
  public abstract OARMResponse<Boolean> addParam(OARMClientContext context, Long patternId, OARMPatternParam param);

  public abstract OARMResponse<Boolean> updateParam(OARMClientContext context, OARMPatternParam param);

  public abstract OARMResponse<OARMPatternParam> getParamDetails(OARMClientContext context, Long paramId);

  public abstract OARMResponse<Boolean> deleteParams(OARMClientContext context, Long patternId, List<Long> paramIds);

  /**
   * paramIds is an array here, where deleteParams takes a List. Its element order is the only
   * ordering information the call receives.
   */
  public abstract OARMResponse<Boolean> updateParamsOrder(OARMClientContext context, Long patternId, Long[] paramIds);

  /**
   * Takes a transaction definition id, not a pattern id, and returns a List rather than an array.
   */
  public abstract OARMResponse<List<OARMPatternEntityElems>> getTrxEntityElements(OARMClientContext context, Long transactionDefId);

  public abstract OARMResponse<OARMPatternDetail> getPatternDetails(OARMClientContext context, Long patternId);

  public abstract OARMResponse<Boolean> isOkayToUpdatePattern(OARMClientContext context, Long patternId);
}
