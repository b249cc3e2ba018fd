/*
 * Extends the user session data with the time a session was linked to a case and the notes given
 * for that link. The constructors pass the session parts to the parent and keep the two link
 * values themselves. getTraceDataXml adds those two values after the parent's trace XML and wraps
 * the whole result in a LinkedSession element.
 */
package oracle.oaam.server.admin.cases.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.data.OARMTransactionInfo;
import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;

@SuppressWarnings("serial")
public class LinkedSession extends UserSessionData implements TraceData
{

   private static final long serialVersionUID = 4403707409722538437L;
   protected Date linkTime;
   protected String linkingNotes;

   /**
    * Passes null for every session part to the five-argument parent constructor; the link time and
    * notes stay null.
    */
   public LinkedSession()
   {
      super(null, null, null, null, null);
   }

   public LinkedSession(OARMTrackerUserNodeLog aLog, OARMTrackerNode aNode,
            String uAgent, OARMLocationData aLoc, List<OARMAlert> aList, Date linkTime,
            String linkingNotes)
   {
      super(aLog, aNode, uAgent, aLoc, aList);
      this.linkTime = linkTime;
      this.linkingNotes = linkingNotes;
   }

    /**
     * Matches the constructor above but also hands a transaction info list to the parent's
     * six-argument constructor.
     */
    public LinkedSession(OARMTrackerUserNodeLog aLog, OARMTrackerNode aNode,
            String uAgent, OARMLocationData aLoc, List<OARMAlert> aList, Date linkTime,
            String linkingNotes, List<OARMTransactionInfo> trxInfoList )
    {
        super(aLog, aNode, uAgent, aLoc, aList, trxInfoList);
        this.linkTime = linkTime;
        this.linkingNotes = linkingNotes;
    }

    public String getTraceDataXml()
    {
        StringBuffer buffer = new StringBuffer();
        // The parent's XML comes first, so the link elements follow it inside the outer
        // LinkedSession element.
        buffer.append(super.getTraceDataXml());

        buffer.append(VCryptCommonUtil.getXmlElement("linkTime", linkTime));
        buffer.append(VCryptCommonUtil.getXmlElement("linkingNotes", linkingNotes));

        buffer = VCryptCommonUtil.getXmlElement("LinkedSession", buffer);
        return buffer.toString();
    }

    public Date getLinkTime()
    {
        return linkTime;
    }
    public String getLinkingNotes()
    {
        return linkingNotes;
    }
}
