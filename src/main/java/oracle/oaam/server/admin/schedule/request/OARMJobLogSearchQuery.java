/*
 * Declares the fixed set of attributes for searching scheduler job execution logs and passes it to
 * the OARMQuery base at construction.
 */
package oracle.oaam.server.admin.schedule.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

@SuppressWarnings({"all"})
public class OARMJobLogSearchQuery extends OARMQuery {
	private static final long serialVersionUID = 1L;
	    public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
      static{
              myAttributes.add(SchedulerQueryAttributes.JOB_ID);
              myAttributes.add(SchedulerQueryAttributes.JOB_NAME);
              myAttributes.add(SchedulerQueryAttributes.JOB_TYPE);
              myAttributes.add(SchedulerQueryAttributes.JOB_STATE);
             myAttributes.add(SchedulerQueryAttributes.PROC_MESSAGE);
              myAttributes.add(SchedulerQueryAttributes.PROC_START_TIME);
              myAttributes.add(SchedulerQueryAttributes.PROC_END_TIME);
	}

	// Every instance is built over the same static list object.
	public OARMJobLogSearchQuery() {
		super(myAttributes);
	}

}
