/*
 * Declares the attribute set for searching scheduled jobs and passes it to the OARMQuery base.
 * Unlike the log search, it also registers a default sort, so a new query orders its results by
 * creation time.
 */
package oracle.oaam.server.admin.schedule.request;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

@SuppressWarnings({"all"})
public class OARMJobSearchQuery extends OARMQuery {
	private static final long serialVersionUID = 1L;
      public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	static{
	      myAttributes.add(SchedulerQueryAttributes.JOB_NAME);
              myAttributes.add(SchedulerQueryAttributes.JOB_TYPE);
	      myAttributes.add(SchedulerQueryAttributes.JOB_STATUS);
              myAttributes.add(SchedulerQueryAttributes.JOB_PRIORITY);
              myAttributes.add(SchedulerQueryAttributes.CREATE_TIME);
              myAttributes.add(SchedulerQueryAttributes.PROC_START_TIME);
              myAttributes.add(SchedulerQueryAttributes.JOB_SCHEDULE_TYPE);
              myAttributes.add(SchedulerQueryAttributes.JOB_RECURRENCE_TYPE);
              myAttributes.add(SchedulerQueryAttributes.JOB_START_DATE);
              myAttributes.add(SchedulerQueryAttributes.JOB_END_DATE);
	      myAttributes.add(SchedulerQueryAttributes.JOB_ID);
	}
      // CREATE_TIME is already in the attribute list above, so the default ordering refers to a
      // registered attribute.
      public OARMJobSearchQuery() {
	super(myAttributes);
        addDefaultOrderBy(SchedulerQueryAttributes.CREATE_TIME,false);//set default descending order by create_time
      }
}
