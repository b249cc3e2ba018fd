/*
 * Compiles rule files into Drools rule bases, caches them in a static table shared by every
 * instance, and runs one working memory per loaded rule instance. The constructors read the
 * logging flags from configuration, and the list-taking constructors then pass rule instances to
 * setRuleList. setRuleList builds or reuses a rule base for each instance, binds its parameters,
 * and stores a fresh working memory in memoryList. executeRules and executeProcessingRules walk
 * memoryList, assert the caller's objects, set application data and fire the rules; the second
 * collects actions and alerts in one RuleResult. runResultRules compiles and fires a separate
 * result ruleset, and handleFileModified drops a cached rule base so the next load recompiles it.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileMonitorCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.alerts.AlertUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertLog;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.util.DRLBuilder;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.drools.RuleBase;
import org.drools.WorkingMemory;
import org.drools.io.RuleBaseLoader;

/**
 * This class is responsible for running the RuleBase and ruleset objects.
 * 
 */
public class Rule implements FileMonitorCallBack
{

	/** The main logger. */
	static Logger logger = Logger.getLogger(Rule.class);

	/** The test logger. */
	static Logger perfLogger = Logger.getLogger("SystemRulesTest_Performance");

	/** The DRL logger. */
	private Logger drlLogger = Logger.getLogger("RuleInstanceLogger");

	/** The Rules Logger */
	static Logger rulesLogger = Logger.getLogger("RuleLog");

	protected HashMap rules = new HashMap();

	/** The app data. */

	private HashMap appData = new HashMap();

	/** The working memory. */
	WorkingMemory workingMemory = null;

	/*
	 * Working memories keyed by rule file name and list position. Multiple RuleInstances can
	 * share one RuleBase from the static RuleBase list.
	 */
	HashMap memoryList = new HashMap();

	/** The RuleBaselist. */
	static Hashtable ruleBaseList = new Hashtable();

	/** The callback to use to reload rules. */
	private static final Rule rcCallBack = new Rule(null);

	/** The tracker session infomation. */
	VCryptTrackerSession trackerSession = null;

	/**
	 * The flag to indicate if we need to log performance. logPerformance =
	 * infoPerformance || perfLogger.isDebugEnabled()
	 */
	boolean logPerformance = false;

	/**
	 * The flag to indicate if performance is logged at info level.
	 */
	boolean infoPerformance = false;

	/**
	 * The flag to indicate if we only care about user-level rules.
	 */
	boolean useOnlyUser = true;

	/*
	 * Reads the logging and rule selection flags from the configuration.
	 */
	public Rule(VCryptTrackerSession trackerSession)
	{

		// These three flags are fixed at construction. logPerformance is true when info-level
		// timing is configured or the performance logger has debug on. Each timing block below
		// then logs at info when infoPerformance holds and at debug otherwise.
		infoPerformance = AlvotoConfig.getBoolean(
				"performanceLog.rule", false);
		useOnlyUser = AlvotoConfig.getBoolean(
				"vcrypt.traker.rules.only.user", true);
		logPerformance = infoPerformance || perfLogger.isDebugEnabled();
		// The static callback instance passes null here; the session is dereferenced only when the
		// logAllRules option is on.
		this.trackerSession = trackerSession;
	}

	/**
	 * Loads rule instances for a profile type and turns them into working memories. If loading
	 * throws, the error is logged and memoryList stays empty, so later execute calls return an
	 * empty list or an empty RuleResult.
	 */
	public Rule(int profileType, Map nvList, VCryptTrackerSession trackerSession)
	{
		this(trackerSession);

		if (logger.isDebugEnabled())
			logger.debug("In RulesController constructor");
		RulesDataMgr rulesDataMgr = null;

		Date start = null;

		// start is set only under this flag and read only under the same flag, so getTime is never
		// called on null.
		if (logPerformance)
		{
			start = new Date();
		}

		try
		{
			List ruleList;

			if (logger.isDebugEnabled())
				logger.debug("Creating RuleDataMgr");
			rulesDataMgr = new RulesDataMgr();

			if (logger.isDebugEnabled())
				logger.debug("Getting RuleInstances by profileType="
						+ profileType);

			// With useOnlyUser the instances are chosen by the session's user; otherwise they are
			// filtered by the name-value list.
			if (useOnlyUser)
			{
				ruleList = rulesDataMgr.getRuleInstancesByUser(profileType,
						trackerSession);
			}
			else
			{
				ruleList = rulesDataMgr.getRuleInstances(profileType, nvList);
			}

			setRuleList(ruleList);

		}
		catch (Exception e)
		{
			logger.error("Unable to create RulesController", e);
		}
	
		// display performance info here. 
		if (logPerformance)
		{
			Date finish = new Date();
			if (infoPerformance)
			{
				perfLogger.info("RuleController construction took: "
						+ (finish.getTime() - start.getTime()) + " ms");		
			}
			else 
			{
				perfLogger.debug("RuleController construction took: "
					+ (finish.getTime() - start.getTime()) + " ms");

			}
		}

	}

	/**
	 * Takes an already loaded list of rule instances and skips the data manager.
	 */
	public Rule(VCryptTrackerSession trackerSession, List ruleList)
	{
		this(trackerSession);
		setRuleList(ruleList);
	}

	/**
	 * Sets the rule list.
	 * 
	 * @param ruleList
	 *            the new rule list
	 */
	private void setRuleList(List ruleList)
	{
		Date start2 = null;

		if (logPerformance)
		{
			start2 = new Date();
		}

		if (ruleList != null)
		{
			if (logger.isDebugEnabled())
				logger.debug("Got " + ruleList.size() + " rule instances");
		}
		else
		{
			if (logger.isDebugEnabled())
				logger.debug("Got null rule instances");
		}
		// display performance info here.
		if (logPerformance)
		{
			Date finish = new Date();
			int ruleCount = (ruleList == null) ? 0 : ruleList.size();
			if (infoPerformance)
			{
				perfLogger
						.info("Getting "
								+ ruleCount
								+ " ruleInstances took: "
								+ (finish.getTime() - start2.getTime()) + " ms");	
			}
			else
			{
				perfLogger
						.debug("Getting "
								+ ruleCount
								+ " ruleInstances took: "
								+ (finish.getTime() - start2.getTime()) + " ms");

			}
		}

		if (logger.isDebugEnabled())
			logger.debug("Processing results");
		// The condition tolerates a null list. Each element has its own try, so a bad instance is
		// logged and skipped and the rest still load.
		for (int i = 0; ruleList != null && i < ruleList.size(); i++)
		{
			try
			{
				RuleBase ruleBase;

				RuleInstance rule = (RuleInstance) ruleList.get(i);
				// This string is the cache key in ruleBaseList and the prefix of the memoryList
				// key.
				String fileName = rule.getRuleFileData();
				String ruleName = rule.getRuleName();
				List paramList = rule.getParamInstances();

				if (logger.isDebugEnabled())
					logger.debug("Loading RuleBase with filename: " + fileName);
				// A rule file is compiled only the first time it is seen in the static table.
				// Later instances in any Rule object reuse that compiled RuleBase.
				if (!ruleBaseList.containsKey(fileName))
				{

					if (logger.isDebugEnabled())
						logger.debug("Creating new DRLBuilder object");
					// The builder wraps the rule file text with the imports and application data
					// declarations that the rule text may refer to.
					DRLBuilder builder = new DRLBuilder();

					if (logger.isDebugEnabled())
						logger.debug("Adding default imports");
					builder.addImport("java.util.Date");
					builder.addImport("com.alvoto.vcrypt.bean.*");
					builder.addImport("com.alvoto.vcrypt.tracker.rules.*");
					builder
							.addImport("com.alvoto.vcrypt.tracker.rules.intf.*");
					builder
							.addImport("com.alvoto.vcrypt.auth.intf.VCryptAuthResult");
					builder
							.addImport("com.alvoto.vcrypt.tracker.util.TimeUnit");
					builder
							.addImport("com.alvoto.common.logger.AlvotoAlert");
					builder
							.addImport("com.alvoto.rules.util.RulesUtil");
					builder
							.addImport("com.alvoto.vcryptdemo.util.RuleHelper");	
					
					if (logger.isDebugEnabled())
						logger.debug("Adding default app data");
					// Declared names: ruleInstance is bound below, logger and result are bound by
					// the execute methods, and other names come from addApplicationData or the
					// rule parameters.
					builder.addAppData("logger",
							"com.alvoto.common.logger.Logger");
					builder.addAppData("alert",
							"com.alvoto.common.logger.AlvotoAlert" );
					builder.addAppData("result", "RuleResult");
					builder.addAppData("ruleInstance", "RuleInstance");

					if (logger.isDebugEnabled())
						logger.debug("Adding rule with rulefile: " + fileName);
					builder.addRuleFile(fileName);

					// The parameter declarations come from whichever instance loads the file
					// first. Later instances that share the file reuse that same rule base.
					if (paramList != null)
					{
						if (logger.isDebugEnabled())
							logger
									.debug("Adding parameters to drl application declarations");
						for (int x = 0; x < paramList.size(); x++)
						{
							RuleParameter p = (RuleParameter) paramList.get(x);
							builder.addAppData(p.getName(), p.getType());
							if (logger.isDebugEnabled())
								logger
										.debug("Added parameter " + p.getName()
												+ " to ruleset " + fileName);
						}
					}
					else
					{
						if (logger.isDebugEnabled())
							logger.debug("No parameters found");
					}

					if (logger.isDebugEnabled())
						logger.debug("Built DRL:\n" + builder.buildDRL());
					// The DRL text is compiled into a RuleBase that can create many working
					// memories.
					ruleBase = RuleBaseLoader.loadFromReader(new StringReader(
							builder.buildDRL()));

					if (logger.isDebugEnabled())
						logger.debug("Adding to ruleBaseList: " + fileName);
					ruleBaseList.put(fileName, ruleBase);

					// monitor the rule file so a change drops the cached rule base
					RulesUtil.getInstance().setMonitorOnRule(fileName,
							rcCallBack, 10);

				}
				else
				{
					if (logger.isDebugEnabled())
						logger.debug("Loading from ruleBaseList: " + fileName);
					ruleBase = (RuleBase) ruleBaseList.get(fileName);
				}

				// Each instance gets its own working memory even when the rule base is shared, so
				// parameter values and facts stay per instance. The workingMemory field is
				// overwritten on each pass.
				workingMemory = ruleBase.newWorkingMemory();				

				if (logger.isDebugEnabled())
					logger.debug("Adding parameters to working memory");
				
				// This lets the rules read the rule instance that owns this memory.
				workingMemory.setApplicationData("ruleInstance", rule);
				
				if (paramList != null)
				{
					for (int x = 0; x < paramList.size(); x++)
					{
						RuleParameter p = (RuleParameter) paramList.get(x);
						// Binds each parameter's value under the name that was declared from it.
						workingMemory.setApplicationData(p.getName(), p
								.getValue());
						if (logger.isDebugEnabled())
							logger.debug("Added parameter " + p.getName()
									+ " to ruleset " + fileName);
					}
				}
				
				// if logging option is on.
				
				boolean addRulesLog = AlvotoConfig.getBoolean(
						"vcrypt.tracker.rules.logAllRules", false);

				// The option is read for each rule. It only writes the rule's actions and template
				// alert messages to the rules log; nothing is stored.
				if (addRulesLog)
				{
					List vAlertLogsList = null;
					
					if (logger.isDebugEnabled())
						logger.debug("Creating alert logs list");
					
					// Builds one alert log entry per alert template, each tagged with this
					// session's request id.
					vAlertLogsList = createAlertLogsList(rule, trackerSession.getRequestId());
	
					List ruleActions = rule.getActionList();
					
					rulesLogger.info("Loaded rule "+ruleName + " using file " + fileName  + " with values:");

					if (ruleActions != null)
					{
						Iterator it = ruleActions.iterator();
						while(it.hasNext())
						{
							RuleAction a = (RuleAction) it.next();
							rulesLogger.info("--->Action: "+ a.getActionValue());
						}
					}
					
					if (vAlertLogsList != null)
					{
						Iterator it = vAlertLogsList.iterator();
						while(it.hasNext())
						{
							VAlertLog a = (VAlertLog) it.next();
							rulesLogger.info("--->Alert: "+ a.getAlertMessage());
						}
					}
				}
				
				
				// Keyed by file name and list position, so instances that share a rule file each
				// keep their own working memory. The workingMemory field ends up pointing at the
				// last one loaded.
				memoryList.put(fileName + "#" + i, workingMemory);

			}
			catch (Exception e)
			{
				// This instance gets no working memory, so it does not run in later execute calls.
				logger.error("Error creating rule instance", e);
			}
		}
	}

	/**
	 * Run result rules.
	 * 
	 * @param fileName
	 *            the file name
	 * @param actionList
	 *            the action list
	 * 
	 * @return the string
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public String runResultRules(String fileName, List actionList)
			throws Exception
	{
		if (logger.isDebugEnabled())
			logger.debug("runResultRules() fileName=" + fileName);

		Date start = null;

		RuleBase ruleBase;

		// An empty file name or a null action list returns null before any rule base is built or
		// fired.
		if (StringUtil.isEmpty(fileName))
		{
			logger.error("fileName is empty for runResultRules()");
			return null;
		}
		
		// Trimmed before the cache lookup, so " a.drl " and "a.drl" share one entry.
		fileName = fileName.trim();

		if (actionList == null)
		{
			if (logger.isDebugEnabled())
				logger.debug("runResultRules() actionList is null");
			return null;
		}

		if (logPerformance)
		{
			start = new Date();
		}

		// Uses the same static table as setRuleList, keyed by the same kind of string. This path
		// registers no file monitor, so the entry stays until handleFileModified removes that key.
		if (!ruleBaseList.containsKey(fileName))
		{

			DRLBuilder builder = null;

			if (logger.isDebugEnabled())
				logger.debug("Creating new DRLBuilder object");
			builder = new DRLBuilder();

			if (logger.isDebugEnabled())
				logger.debug("Adding default imports");
			// The result ruleset sees only java.util.List as an import, with logger and
			// finalAction as application data.
			builder.addImport("java.util.List");

			if (logger.isDebugEnabled())
				logger.debug("Adding default app data");
			builder.addAppData("logger", "com.alvoto.common.logger.Logger");

			builder.addAppData("finalAction", "java.lang.StringBuffer");

			if (logger.isDebugEnabled())
				logger.debug("Adding rule file: " + fileName);
			builder.addRuleFile(fileName);

			if (logger.isDebugEnabled())
				logger.debug("Built DRL:\n" + builder.buildDRL());

			ruleBase = RuleBaseLoader.loadFromReader(new StringReader(builder
					.buildDRL()));

			if (logger.isDebugEnabled())
				logger.debug("Adding to ruleBaseList: " + fileName);
			ruleBaseList.put(fileName, ruleBase);
		}
		else
		{
			if (logger.isDebugEnabled())
				logger.debug("Loading from ruleBaseList: " + fileName);
			ruleBase = (RuleBase) ruleBaseList.get(fileName);

		}

		// A fresh working memory is made for every call and also replaces the workingMemory field.
		workingMemory = ruleBase.newWorkingMemory();

		if (logger.isDebugEnabled())
			logger.debug("WorkingMemory created");

		if (logger.isDebugEnabled())
			logger.debug("Adding logger object as application data");
		
		
		workingMemory.setApplicationData("logger", drlLogger);

		if (logger.isDebugEnabled())
			logger.debug("Adding RuleResult object as a fact");
		
		// The whole list is asserted as a single fact, not one fact per element.
		workingMemory.assertObject(actionList);

		if (logger.isDebugEnabled())
			logger.debug("Adding finalAction string object");
		// Rules append to this buffer, and its text is the return value. It is empty if no rule
		// appends.
		StringBuffer finalAction = new StringBuffer();
		workingMemory.setApplicationData("finalAction", finalAction);

		workingMemory.fireAllRules();

		if (logPerformance)
		{
			Date finish = new Date();
			if (infoPerformance)
			{
				perfLogger.info("runResultRules took: "
						+ (finish.getTime() - start.getTime()) + " ms");			
			}
			else 
			{
				perfLogger.debug("runResultRules took: "
					+ (finish.getTime() - start.getTime()) + " ms");

			}
		}

		return finalAction.toString();
	}

	/**
	 * Executes RuleInstance Ruleset. This function differs from
	 * executeProcessingRules, in that no RuleResult is added to the
	 * WorkingMemory. Working memory should have fully modifiable objects
	 * 
	 * @param objectList
	 *            List of objects
	 * 
	 * @return List List of resulting objects from processing the WorkingMemory
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public List executeRules(List objectList) throws Exception
	{
		// Collects the facts from every working memory.
		List outList = new ArrayList();

		Date start = null;

		if (logPerformance)
		{
			start = new Date();
		}

		try
		{
			Iterator iterator;
			// HashMap iteration order is unspecified, so the rule sets run in no fixed order.
			Iterator memIterator = memoryList.keySet().iterator();

			while (memIterator.hasNext())
			{
				String name, key = (String) memIterator.next();
				Object value;
				workingMemory = (WorkingMemory) memoryList.get(key);

				if (logger.isDebugEnabled())
					logger.debug("Running workingmemory for " + key);
				Date start2 = null;
				if (logPerformance)
				{
					// This per-memory line is logged at info whenever timing is on, regardless of
					// infoPerformance.
					perfLogger.info("Running workingmemory for " + key);
					start2 = new Date();					
				}

				// The same object references go into every memory, so a change made by one rule
				// set is visible to the rule sets that run after it.
				if (objectList != null)
				{
					for (int i = 0; i < objectList.size(); i++)
					{
						if (logger.isDebugEnabled())
							logger.debug("Asserting new object");
						workingMemory.assertObject(objectList.get(i));
					}
				}

				// Add object for logging DRL comments
				if (logger.isDebugEnabled())
					logger.debug("Adding logger object as application data");
				workingMemory.setApplicationData("logger", drlLogger);

				// Add application data objects
				iterator = appData.keySet().iterator();
				// Application data is applied after logger, so an entry named logger replaces
				// drlLogger in this memory.
				while (iterator.hasNext())
				{
					name = (String) iterator.next();
					value = appData.get(name);
					if (logger.isDebugEnabled())
						logger.debug("Adding application data: " + name + ", "
								+ value.getClass().getName());
					workingMemory.setApplicationData(name, value);
				}

				// Run it
				try
				{
					if (logger.isDebugEnabled())
						logger.debug("Firing rule");
					// A failure in one rule set is logged, and the loop moves on to the next
					// memory.
					workingMemory.fireAllRules();
				}
				catch (Exception e)
				{
					logger.error("RULE FAILURE", e);
				}

				// Every fact in each memory is added. An object asserted into several memories
				// appears once per memory: with 3 memories and 2 objects, outList gets at least 6
				// entries.
				outList.addAll(workingMemory.getObjects());

				if (logPerformance)
				{
					Date finish = new Date();
					if (infoPerformance)
					{
						perfLogger.info("working memory took: "
								+ (finish.getTime() - start2.getTime()) + " ms");		
					}
					else
					{
						perfLogger.debug("working memory took: "
								+ (finish.getTime() - start2.getTime()) + " ms");

					}
				}

			}
		}
		catch (Exception e)
		{
			// An exception outside fireAllRules ends the loop, and the list gathered so far is
			// still returned.
			logger.error(
					"Caught general exception while executing rules: "
							+ e.getMessage(), e);
		}
		if (logger.isDebugEnabled())
			logger.debug("Printing resulting object list");

		if (logger.isDebugEnabled())
		{
			String message = "Ruleset returned objects: ";
			for (int i = 0; i < outList.size(); i++)
			{
				message = message + outList.get(i).getClass().getName() + " ";
			}
			logger.debug(message);
		}

		// logging performance information
		if (logPerformance)
		{
			Date finish = new Date();
			if (infoPerformance)
			{
				perfLogger.info("executeRules took: "
						+ (finish.getTime() - start.getTime()) + " ms");			
			}
			else
			{
				perfLogger.debug("executeRules took: "
						+ (finish.getTime() - start.getTime()) + " ms");

			}
		}

		return outList;
	}

	/**
	 * Executes the rule sets with a shared RuleResult collecting the actions
	 * and alerts.
	 */
	public RuleResult executeProcessingRules(List objectList) throws Exception
	{
		Date start = null;

		if (logPerformance)
		{
			start = new Date();
		}

		// One result is shared by all memories, so actions and alerts from every rule set
		// accumulate in it.
		RuleResult result = new RuleResult();

		try
		{
			Iterator iterator;
			Iterator memIterator = memoryList.keySet().iterator();

			while (memIterator.hasNext())
			{
				String name, key = (String) memIterator.next();
				Object value;
				workingMemory = (WorkingMemory) memoryList.get(key);

				if (logger.isDebugEnabled())
					logger.debug("Running workingmemory for " + key);
				Date start2 = null;
				if (logPerformance)
				{
					perfLogger.info("Running workingmemory for " + key);
					start2 = new Date();
				}

				if (objectList != null)
				{
					for (int i = 0; i < objectList.size(); i++)
					{
						workingMemory.assertObject(objectList.get(i));
					}
				}

				// Add object for logging DRL comments
				if (logger.isDebugEnabled())
					logger.debug("Adding logger object as application data");
				workingMemory.setApplicationData("logger", drlLogger);

				// Add the result collecting actions and alerts
				if (logger.isDebugEnabled())
					logger.debug("Adding RuleResult object as application data");
				// result is set before the appData loop, so an appData entry named result would
				// replace it.
				workingMemory.setApplicationData("result", result);

				// Add application data objects
				iterator = appData.keySet().iterator();
				while (iterator.hasNext())
				{
					name = (String) iterator.next();
					value = appData.get(name);

					if (logger.isDebugEnabled())
						logger.debug("Adding application data: " + name + ", "
								+ value.getClass().getName());
					workingMemory.setApplicationData(name, value);
				}

				// Run it
				try
				{
					if (logger.isDebugEnabled())
						logger.debug("Firing rule");
					workingMemory.fireAllRules();
					if (logger.isDebugEnabled())
						logger.debug("Rule completed");
				}
				catch (Exception e)
				{
					// When a rule set fails, the configured error action (default "error") is
					// added, so the caller can see the failure in the result. The loop then
					// continues.
					String errorAction = AlvotoConfig.get(
							"vcrypt.tracker.rules.action.error",
							"error");
					result.addAction(errorAction);
					logger.error("RULE FAILURE", e);
				}
				if (logPerformance)
				{
					Date finish = new Date();  
					if (infoPerformance)
					{
						perfLogger.info("working memory took: "
								+ (finish.getTime() - start2.getTime()) + " ms");		
					}
					else
					{
						perfLogger.debug("working memory took: "
								+ (finish.getTime() - start2.getTime()) + " ms");

					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception here stops the remaining memories; whatever the result holds so far is
			// returned.
			logger.error(
					"Caught general exception while executing rules: "
							+ e.getMessage(), e);
		}

		if (logger.isDebugEnabled())
			logger.debug("Displaying all actions and alerts in the rule result...");
		if (logger.isDebugEnabled())
		{
			// Lists every collected action and alert at debug level.
			List temp = result.getAllActions();
			for (int i = 0; i < temp.size(); i++)
			{
				if (logger.isDebugEnabled())
					logger.debug("Rule ACTION: " + temp.get(i));
			}
			temp = result.getAllAlerts();
			for (int i = 0; i < temp.size(); i++)
			{
				if (logger.isDebugEnabled())
					logger.debug("Rule ALERT: " + temp.get(i));
			}
		}
		// logging performance information
		if (logPerformance)
		{
			Date finish = new Date();
			if (infoPerformance)
			{
				perfLogger.info("executeProcessingRules took: "
						+ (finish.getTime() - start.getTime()) + " ms");			
			}
			else
			{
				perfLogger.debug("executeProcessingRules took: "
						+ (finish.getTime() - start.getTime()) + " ms");

			}
		}

		return result;
	}

	/**
	 * Adds the application data.
	 * 
	 * @param name
	 *            the name
	 * @param obj
	 *            the obj
	 */
	public void addApplicationData(String name, Object obj)
	{
		// Stored values are pushed into every working memory on each execute call. A repeated name
		// overwrites the earlier value.
		appData.put(name, obj);
	}

	/**
	 * Gets the all application data.
	 * 
	 * @return the all application data
	 */
	public HashMap getAllApplicationData()
	{
		// Returns the live map, so changes made through it affect later executions.
		return appData;
	}

	/**
	 * Gets the application data.
	 * 
	 * @param name
	 *            the name
	 * 
	 * @return the application data
	 */
	public Object getApplicationData(String name)
	{
		return appData.get(name);
	}

	/**
	 * Builds alert log entries from the alert templates of the rule instance.
	 */
	private List createAlertLogsList(RuleInstance ruleInstance, String requestId)
	{
		// Returns an empty list when the instance has no alert templates. Each template becomes a
		// VAlert with its level and message, the request id, and the rule instance id as source,
		// and is then converted by AlertUtil.
		List ruleAlerts = ruleInstance.getAlertList();
		ArrayList vAlertLogsList = new ArrayList();

		if (ruleAlerts != null)
		{
			for (int i = 0; i < ruleAlerts.size(); i++)
			{

				VAlertTemplate ra = (VAlertTemplate) ruleAlerts.get(i);

				VAlert alert = new VAlert();
				alert.setAlertLevel(ra.getAlertLevel());
				alert.setAlertMessage(ra.getAlertMessage());
				alert.setRequestId(requestId);
				alert
						.setSourceId(new Long(ruleInstance.getRuleInstanceId()));

				vAlertLogsList.add(AlertUtil.toVAlertLog(alert));

			}
		}

		return vAlertLogsList;
	}

	/**
	 * implementation of a callback when a rule changes.
	 * 
	 * @param file
	 *            The rulefile which has been changed.
	 */
	@Override
	public void handleFileModified(File file)
	{
		if (logger.isDebugEnabled())
			logger.debug("In method handleFileModified");
		// Only the file's bare name is used as the key. Rule bases cached under a longer path
		// string are not removed by this.
		String fileName = file.getName();

		if (logger.isDebugEnabled())
			logger.debug("Removing file from rulebase: " + fileName);
		// The next load of this key recompiles the file. Working memories already created keep the
		// old rule base.
		ruleBaseList.remove(fileName);

	}

}
