/*
 * Holds per-question analytics for a knowledge-based question: the question and category
 * identifiers, a category name, picked and registration counts, and percentage figures kept as
 * strings. Every String setter routes its argument through trim, so stored text has no surrounding
 * whitespace, while the numeric setters store their argument as given. getAuditDataMap copies all
 * nine fields into an AuditDataMap under their field names, and getTraceDataXml supplies a fixed
 * label for tracing.
 */
package oracle.oaam.server.admin.kba.data;

import java.io.Serializable;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * The question analytics data.
 */
public class OARMQuestionStats extends OARMBaseDTO implements Serializable, TraceData
{
    Long            questionId                 = null;
    Long            questionCategory           = null;
    String          questionCategoryName       = null;
    /**
     * pickedCount and regCount start at zero, so getAuditDataMap can unbox them on a fresh
     * instance; passing null to their setters removes that guarantee.
     */
    Integer         pickedCount                = new Integer(0);
    String          percentReg                 = null;
    Integer         regCount                   = new Integer(0);
    /**
     * The three challenge percentages have no initializer and so start as null, like percentReg.
     */
    String          percentSuccessfulChallenges;
    String          percentUnsuccessfulChallenges;
    String          percentMultiAttemptChallenges;

    @Override
    public String getTraceDataXml()
    {
        // Returns the simple class name as a fixed label; no field values go into the trace text.
        return "OARMQuestionStats";
    }

    public Long getQuestionId()
    {
        return questionId;
    }

    public void setQuestionId(Long questionId)
    {
        this.questionId = questionId;
    }

    public Long getQuestionCategory()
    {
        return questionCategory;
    }

    public void setQuestionCategory(Long questionCategory)
    {
        this.questionCategory = questionCategory;
    }

    public String getQuestionCategoryName()
    {
        return questionCategoryName;
    }

    public void setQuestionCategoryName(String questionCategoryName)
    {
        this.questionCategoryName = trim(questionCategoryName);
    }

    public Integer getPickedCount()
    {
        return pickedCount;
    }

    public void setPickedCount(Integer pickedCount)
    {
        this.pickedCount = pickedCount;
    }

    public String getPercentReg()
    {
        return percentReg;
    }

    public void setPercentReg(String percentReg)
    {
        this.percentReg = trim(percentReg);
    }

    public Integer getRegCount()
    {
        return regCount;
    }

    public void setRegCount(Integer regCount)
    {
        this.regCount = regCount;
    }

    public String getPercentSuccessfulChallenges()
    {
        return percentSuccessfulChallenges;
    }

    public void setPercentSuccessfulChallenges(String percentSuccessfulChallenges)
    {
        this.percentSuccessfulChallenges = trim(percentSuccessfulChallenges);
    }

    public String getPercentUnsuccessfulChallenges()
    {
        return percentUnsuccessfulChallenges;
    }

    public void setPercentUnsuccessfulChallenges(String percentUnsuccessfulChallenges)
    {
        this.percentUnsuccessfulChallenges = trim(percentUnsuccessfulChallenges);
    }

    public String getPercentMultiAttemptChallenges()
    {
        return percentMultiAttemptChallenges;
    }

    public void setPercentMultiAttemptChallenges(String percentMultiAttemptChallenges)
    {
        this.percentMultiAttemptChallenges = trim(percentMultiAttemptChallenges);
    }

    /**
     * Null-tolerant trim: null comes back as null, and a string such as "  12.5% " comes back as
     * "12.5%".
     */
    private static String trim(String str)
    {
        if (str != null)
            return str.trim();
        else
            return str;
    }
    
  /**
   * Fields are added in alphabetical order of key. The Long and Integer fields are unboxed with
   * longValue and intValue, so questionId and questionCategory must be set first and neither count
   * may have been set to null, or a NullPointerException is thrown; the String fields may be null.
   */
  public AuditDataMap getAuditDataMap()
  {
    AuditDataMap auditDataMap = new AuditDataMap();
    auditDataMap.addAuditableField("percentMultiAttemptChallenges", percentMultiAttemptChallenges);
    auditDataMap.addAuditableField("percentReg", percentReg);
    auditDataMap.addAuditableField("percentSuccessfulChallenges", percentSuccessfulChallenges);
    auditDataMap.addAuditableField("percentUnsuccessfulChallenges", percentUnsuccessfulChallenges);
    auditDataMap.addAuditableField("pickedCount", pickedCount.intValue());
    auditDataMap.addAuditableField("questionCategory", questionCategory.longValue());
    auditDataMap.addAuditableField("questionCategoryName", questionCategoryName);
    auditDataMap.addAuditableField("questionId", questionId.longValue());
    auditDataMap.addAuditableField("regCount", regCount.intValue());
    return auditDataMap;
  }
}
