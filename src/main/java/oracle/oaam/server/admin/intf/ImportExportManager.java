/*
 * Declares the administrative import and export calls, paired for each kind of configuration
 * record such as policies, questions, patterns, groups and properties. Each import method takes a
 * raw byte array and returns an ImportExportResult inside an OARMResponse. Each export method
 * takes a selection and returns a byte array in the same wrapper. Every method takes an
 * OARMClientContext as its first argument. The interface declares no fields, so its calls share no
 * state here and need no set order.
 */
package oracle.oaam.server.admin.intf;

import com.alvoto.vcrypt.utility.importExport.ImportExportResult;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impexp.data.ImpExpPropertiesArgs;
import oracle.oaam.server.admin.response.OARMResponse;

public abstract interface ImportExportManager
{
  public abstract OARMResponse<ImportExportResult> importPolicies(OARMClientContext context, byte[] data);

  /**
   * exportAll is a boxed Boolean, so the type accepts null as well as true and false. What null,
   * or an empty ids list, selects is up to the implementation, so a caller that means one case
   * should pass an explicit value. The same ids-plus-flag shape repeats for every export below
   * except properties.
   */
  public abstract OARMResponse<byte[]> exportPolicies(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importKBAQuestions(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportKBAQuestions(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importDynamicActions(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportDynamicActions(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importTransactions(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportTransactions(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importPatterns(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportPatterns(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importEntities(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportEntities(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importConditions(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportConditions(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importGroups(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportGroups(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importPolicySets(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportPolicySets(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importAnswerHints(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportAnswerHints(OARMClientContext context, List<Long> ids, Boolean exportAll);

  /**
   * Properties have two import overloads. This one takes raw bytes like every other kind. The next
   * one takes an ImpExpPropertiesArgs object in place of the bytes.
   */
  public abstract OARMResponse<ImportExportResult> importProperties(OARMClientContext context, byte[] data);

  public abstract OARMResponse<ImportExportResult> importProperties(OARMClientContext context, ImpExpPropertiesArgs args);

  /**
   * Properties are the only kind selected by String names rather than Long ids. The overload after
   * this one replaces both the names and the flag with an ImpExpPropertiesArgs object.
   */
  public abstract OARMResponse<byte[]> exportProperties(OARMClientContext context, List<String> names, Boolean exportAll);

  public abstract OARMResponse<byte[]> exportProperties(OARMClientContext context, ImpExpPropertiesArgs args);

  public abstract OARMResponse<ImportExportResult> importQuestionsTranslation(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportQuestionsTranslation(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importValidations(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportValidations(OARMClientContext context, List<Long> ids, Boolean exportAll);

  public abstract OARMResponse<ImportExportResult> importTaskGroups(OARMClientContext context, byte[] data);

  public abstract OARMResponse<byte[]> exportTaskGroups(OARMClientContext context, List<Long> ids, Boolean exportAll);
}
