/*
 * Caches compiled Drools RuleBase objects keyed by RuleBaseKey, building each on first request
 * either from a rule file or from a RuleInstance's rule data plus parameter declarations assembled
 * by DRLBuilder. getRuleBase reads the shared map and, on a miss, builds and stores the rule base
 * under the class lock. incrementHitCount counts calls and, once the count passes the configured
 * limit, queues a Date so that processRequest rebuilds every cached key into a fresh map and swaps
 * it in. refreshCache drops the map at once, or during a rebuild sets a flag that makes the swap
 * end in a clear, while handleFileModified evicts the entry for a changed file's name. Every map
 * swap and flag change synchronizes on RuleBuilder.class.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.FileMonitorCallBack;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.MTQueue;
import com.alvoto.vcrypt.tracker.rules.util.DRLBuilder;

import java.io.File;
import java.io.StringReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.drools.RuleBase;
import org.drools.io.RuleBaseLoader;

public class RuleBuilder implements GenericCallBack, FileMonitorCallBack
{
    private static Logger logger = Logger.getLogger(RuleBuilder.class);
    /**
     * Call count above which a full rebuild is queued; with the default 100000, the 100001st call
     * to incrementHitCount after a reset triggers it.
     */
    private static AlvotoPropertyInt ruleCacheAutoFlushCount = new AlvotoPropertyInt("tracker.rules.cache.autoFlushCount", 100000);

    private static RuleBuilder instance = null;
    private Hashtable ruleBaseMap = new Hashtable();
    /**
     * processRequest casts its item to Date, matching what incrementHitCount puts on this queue.
     */
    private MTQueue ruleBaseQueue = new MTQueue("BaseRuleBuilder",this);

    private int hitCounter = 0;
    /**
     * True from the moment a rebuild is queued until processRequest's finally block, so at most
     * one rebuild is pending or running at a time.
     */
    private boolean isCacheRebuildInProgress = false;
    /**
     * Set by refreshCache during a rebuild, so the flush happens after the swap instead of being
     * lost when the swap replaces the map.
     */
    private boolean isCacheRefreshRequested = false;

    /**
     * Lazily creates the single shared instance, re-checking under the class lock so concurrent
     * first callers get the same object.
     */
    public static RuleBuilder getInstance()
    {
        if (instance == null)
        {
            synchronized (RuleBuilder.class)
            {
                if (instance == null)
                {
                    instance = new RuleBuilder();
                }
            }
        }
        return instance;
    }
    public void incrementHitCount()
    {
        this.hitCounter++;

        // nothing cached yet, so there is nothing to rebuild
        if (ruleBaseMap.size() == 0)
            return;

        if ((isCacheRebuildInProgress == false) && (this.hitCounter > ruleCacheAutoFlushCount.getValue()))
        {
            synchronized (RuleBuilder.class)
            {
                // Re-checked under the lock because another thread may have queued a rebuild
                // between the first test and acquiring the lock.
                if ((isCacheRebuildInProgress == false) && (this.hitCounter > ruleCacheAutoFlushCount.getValue()))
                {
                    logger.info("RulesController Requesting Cache Rebuild, ruleBaseMap size="+ruleBaseMap.size()
                            +", isCacheRebuildInProgress="+isCacheRebuildInProgress);
                    this.isCacheRebuildInProgress = true;
                    ruleBaseQueue.addItem(new Date());
                }
            }
        }
    }
    public void refreshCache()
    {
        logger.info("refreshCache() enter");
        synchronized (RuleBuilder.class)
        {
            // Clearing now would be undone when processRequest assigns its rebuilt map, so the
            // request is deferred to the end of that rebuild.
            if(this.isCacheRebuildInProgress)
            {
                isCacheRefreshRequested = true;
            }
            else
            {
                logger.info("RulesController Force Cache Rebuild. Resetting ruleBaseMap. ruleBaseMap size="+ruleBaseMap.size()
                        +", isCacheRebuildInProgress="+isCacheRebuildInProgress);
                this.ruleBaseMap = new Hashtable();
            }
        }
        logger.info("refreshCache() exit");
    }

    /**
     * Builds from a rule file: the DRL gets only the java.util.List import and the logger and
     * finalAction declarations before the file's rules are added, then the text is compiled by
     * RuleBaseLoader.
     */
    private RuleBase createRuleBase(String fileName) throws Exception
    {
        DRLBuilder builder;

        if (logger.isDebugEnabled())
            logger.debug("Creating new DRLBuilder object");
        builder = new DRLBuilder();
        if (logger.isDebugEnabled())
            logger.debug("Adding default imports");
        builder.addImport("java.util.List");

        if (logger.isDebugEnabled())
            logger.debug("Adding default app data");
        builder.addAppData("logger", logger.getClass().getName());
        builder.addAppData("finalAction", "java.lang.StringBuffer");
        if (logger.isDebugEnabled())
            logger.debug("Adding rule file: " + fileName);
        builder.addRuleFile(fileName);
        if (logger.isDebugEnabled())
            logger.debug("Built DRL:\n" + builder.buildDRL());

        return RuleBaseLoader.loadFromReader(new StringReader(builder.buildDRL()));
    }

    /**
     * Returns null instead of throwing when building from a RuleInstance fails, so getRuleBase
     * stores nothing and retries on the next call, and processRequest leaves that key out of the
     * rebuilt map.
     */
    private RuleBase createRuleBase(RuleBaseKey ruleInstanceQItem) throws Exception
    {
        // A file name takes priority; this branch sits outside the try, so its exceptions
        // propagate to the caller.
        if (ruleInstanceQItem.getFileName() != null)
           return createRuleBase(ruleInstanceQItem.getFileName());

        DRLBuilder builder;
        RuleInstance ruleInstance;
        List paramList;
        RuleParameter p;
        String ruleName = null;

        try
        {

            ruleInstance = ruleInstanceQItem.getRuleInstance();
            ruleName = ruleInstance.getRuleName();

            if (logger.isDebugEnabled())
                logger.debug("createRuleBase ruleName=" + ruleName);
            builder = createDRLBuilder();

			// Without a map id the whole rule's data is compiled; with one, only the data for that
			// single condition, which is how sub-rules get their own rule base.
			if (ruleInstanceQItem.getMapId() == null) 
			{
				builder.addRuleTag(ruleInstance.getRuleFileData());
			}
			else
			{
           		String ruleData = ruleInstance.getRuleFileDateForOneCondition(ruleInstanceQItem.getMapId());
				builder.addRuleTag(ruleData);
			}

            // Each parameter becomes an application data declaration by name and type, so rules
            // can refer to values the caller supplies under those names.
            paramList = ruleInstanceQItem.getParamList();
            if (paramList != null)
            {
                if (logger.isDebugEnabled())
                    logger.debug("createRuleBase Adding parameters to drl application declarations");
                for(int x=0; x<paramList.size(); x++)
                {
                    p = (RuleParameter) paramList.get(x);
                    builder.addAppData(p.getName(), p.getType());
                    if (logger.isDebugEnabled())
                        logger.debug("createRuleBase Added parameter "+p.getName()+" to ruleset ");
                }
            }
            else if (logger.isDebugEnabled())
                logger.debug("createRuleBase No parameters found");

            if (logger.isDebugEnabled())
                logger.debug("createRuleBase Built DRL:\n" + builder.buildDRL());
            return RuleBaseLoader.loadFromReader(new StringReader(builder.buildDRL()));
        }
        catch (Throwable t)
        {
            logger.error("createRuleBase Error building DRL. ruleInstance="+ruleInstanceQItem, t);
            return null;
        }
    }

    /**
     * Shared starting point for RuleInstance-based DRL: fixed imports plus the logger, alert,
     * result and ruleInstance declarations that every such rule set expects.
     */
    private static DRLBuilder createDRLBuilder()
    {
        String funcName = "createDRLBuilder()";
        if (logger.isDebugEnabled())
            logger.debug(funcName+":Entering.");


        DRLBuilder builder = new DRLBuilder();
        if (logger.isDebugEnabled())
            logger.debug(funcName+", Adding default imports");
        builder.addImport("java.util.Date");
        builder.addImport("com.alvoto.vcrypt.bean.*");
        builder.addImport("com.alvoto.vcrypt.tracker.rules.*");
        builder.addImport("com.alvoto.vcrypt.tracker.rules.intf.*");
        builder.addImport("com.alvoto.vcrypt.auth.intf.VCryptAuthResult");
        builder.addImport("com.alvoto.vcrypt.tracker.util.TimeUnit");
        builder.addImport("com.alvoto.common.logger.AlvotoAlert");
        builder.addImport("com.alvoto.rules.util.RulesUtil");
        builder.addImport("com.alvoto.vcryptdemo.util.RuleHelper");
        builder.addImport("com.alvoto.vcrypt.tracker.deviceId.DeviceData");

        if (logger.isDebugEnabled())
            logger.debug(funcName+", Adding default app data");
        builder.addAppData("logger", logger.getClass().getName());
        builder.addAppData("alert", "com.alvoto.common.logger.AlvotoAlert");
        builder.addAppData("result", "RuleSetResult");
        builder.addAppData("ruleInstance", "RuleInstance");
        if (logger.isDebugEnabled())
            logger.debug(funcName+": Exiting, returning builder="+builder);
        return builder;
    }
    public RuleBase getRuleBase(String fileName) throws Exception
    {
        return getRuleBase(new RuleBaseKey(fileName));
    }
    public RuleBase getRuleBase(RuleInstance ruleInstance) throws Exception
    {
        return getRuleBase(new RuleBaseKey(ruleInstance));
    }

    /**
     * Rebuilds every cached key into a new map without holding the class lock, so lookups keep
     * using the old map meanwhile.
     */
    public void processRequest(String eventId, Object obj)
    {
        long startMillis = System.currentTimeMillis();
        // Stays -1 in the error log if the copy of the keys fails before its size is read.
        int orgSize = -1;
        Hashtable rebuiltMap = new Hashtable();
        try
        {
            Iterator itr;
            RuleBaseKey ruleBaseKey;
            Date date = (Date)obj;
            if (logger.isDebugEnabled())
                logger.debug("processRequest started, queued time="+date);
            // This iterates the key set of a copy of the map, taken under the map's own lock, so
            // getRuleBase and handleFileModified can change the live map at the same time.
            Set keySet = ((Hashtable) ruleBaseMap.clone()).keySet();
            orgSize = keySet.size();
            if (orgSize > 0)
            {
                itr = keySet.iterator();
                while(itr.hasNext())
                {
                    ruleBaseKey = (RuleBaseKey)itr.next();
                    if (rebuiltMap.get(ruleBaseKey) != null)
                        continue;
                    try
                    {
                        long startInstanceMillis = (new Date()).getTime();
                        // A failure for one key is logged and skipped, so the other keys still
                        // rebuild.
                        RuleBase ruleBase = createRuleBase(ruleBaseKey);
                        if (ruleBase != null)
                            rebuiltMap.put(ruleBaseKey, ruleBase);
                        if (logger.isDebugEnabled())
                            logger.debug("processRequest loading="+ruleBaseKey+", took="+(System.currentTimeMillis() - startInstanceMillis)+" millis.");
                    }
                    catch(Throwable t)
                    {
                        logger.error("processRequest, failed to reload="+ruleBaseKey, t);
                    }
                }
                logger.info("processRequest, requested="+keySet.size()+", loaded="+rebuiltMap.size()+", took="+(System.currentTimeMillis() - startMillis)+" millis.");
            }
        }
        catch(Throwable t)
        {
            logger.error("processRequest failed to build none of rules"+obj, t);
        }
        finally
        {
            synchronized (RuleBuilder.class)
            {
            	// If nothing was rebuilt, for example all three of three keys failed, the old map
            	// is kept rather than replaced by an empty one.
            	if (rebuiltMap.size() == 0) 
            	{
            		logger.error("processRequest failed to build none of rules, requested count="+orgSize);
            	} else {
                	// Keys that failed to rebuild, and entries added to the live map during the
                	// rebuild, are not carried over; getRuleBase rebuilds them on their next
                	// request.
                	ruleBaseMap = rebuiltMap;
            	}

                // if cache refresh was requested, flush the cache again
                if(isCacheRefreshRequested==true)
                {
                    logger.info("Cache refresh was requested while refreshing. Resetting ruleBaseMap");
                    ruleBaseMap = new Hashtable();
                    isCacheRefreshRequested = false;
                }
                this.isCacheRebuildInProgress = false;
                // Resetting here means another full limit's worth of calls is needed before the
                // next rebuild is queued.
                hitCounter = 0;
            }
        }
    }

    /**
     * The key includes the parameter list and map id, so each combination for one RuleInstance is
     * cached separately.
     */
    public RuleBase getRuleBaseForSubRule(RuleInstance ruleInstance, List paramList, Long mapId) throws Exception
    {
        return getRuleBase(new RuleBaseKey(ruleInstance,paramList, mapId));
    }

    /**
     * The first lookup runs without the class lock; on a miss the second lookup under the lock
     * keeps two threads from building the same key, and because building happens while holding the
     * lock, builds are serialized with refreshCache and the rebuild swap.
     */
    private RuleBase getRuleBase(RuleBaseKey ruleBaseKey) throws Exception
    {
        RuleBase ruleBase;

        ruleBase = (RuleBase) ruleBaseMap.get(ruleBaseKey);
        if (ruleBase == null)
        {
            synchronized(RuleBuilder.class)
            {
                ruleBase = (RuleBase) ruleBaseMap.get(ruleBaseKey);
                if (ruleBase == null)
                {
                    ruleBase = createRuleBase(ruleBaseKey);
                    if (ruleBase != null)
                        ruleBaseMap.put(ruleBaseKey, ruleBase);
                }
            }
        }
        return ruleBase;
    }

    public void handleFileModified(File file)
    {
        if (file != null)
        {
            String fileName = file.getName();
            if (logger.isDebugEnabled())
                logger.debug("Removing file from rulebase: " + fileName);
            // Only the file's name, not its path, forms the key, so the next getRuleBase for that
            // name recompiles the file.
            ruleBaseMap.remove(new RuleBaseKey(fileName));
        }
    }
}
