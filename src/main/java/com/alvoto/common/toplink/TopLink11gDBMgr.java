/*
 * Builds one EclipseLink EntityManagerFactory when constructed and serves it as the persistence
 * layer behind the AlvotoDBMgr contract. The constructor gathers connection settings (optionally
 * credentials from the CSF store plus an extra properties file) and creates the factory. It then
 * tunes the live ServerSession for the database platform (sequence preallocation on Oracle,
 * isolation level on SQL Server), attaches logging and profiling, and registers extra named
 * queries. createSession hands out EntityManagers whose transaction field has been replaced by a
 * wrapper, and the begin, commit and rollback methods take those as untyped session objects. Data
 * operations are delegated to TopLink11gBaseDAO action objects built with this manager.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.db.AlvotoDBSession;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.spi.PersistenceUnitTransactionType;

import oracle.oaam.common.util.CSFUtil;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.internal.helper.ConversionManager;
import org.eclipse.persistence.internal.jpa.EntityManagerFactoryImpl;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.platform.database.OraclePlatform;
import org.eclipse.persistence.platform.database.SQLServerPlatform;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.ValueReadQuery;
import org.eclipse.persistence.sequencing.Sequence;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.eclipse.persistence.tools.schemaframework.SchemaManager;

public class TopLink11gDBMgr extends AlvotoDBMgr
{
	static Logger logger = Logger.getLogger(TopLink11gDBMgr.class);
	/**
	 * Left null if building the factory throws, because the constructor only logs that failure;
	 * createSession, logout and getServerSession all read it.
	 */
	protected EntityManagerFactory  emf;

	int retries = 3;
	long retryDelayMs = 1000L;

	/**
	 * Read through a named property that defaults to false; when true on an Oracle platform, the
	 * constructor turns off rownum filtering.
	 */
	static AlvotoPropertyBoolean disableFirstRowsHint = new AlvotoPropertyBoolean("alvoto.db.disable.first_rows.hint", false);
	
	/**
	 * Maps a table name to a map of column name to column size, filled lazily by getColumnsSize;
	 * entries are only added, never removed.
	 */
	HashMap<String,HashMap<String,Long>> columnDetailsCache = new HashMap<String,HashMap<String,Long>>();
    /**
     * Creates the EntityManagerFactory and configures the underlying server session.
     *
     */
    public TopLink11gDBMgr()
    {
        // Declared outside the try so the finally block can close it; it is only assigned when an
        // additional properties file is configured.
        InputStream inputStream = null;
    	try
        {
    		// Toplink credentials read from CSF
    		// Other Toplink properties read from oaam_core.properties
    		Map properties = new HashMap();
    		
    		// When false, the properties map stays empty and the factory is built purely from the
    		// "default" persistence unit's own configuration.
    		boolean useCredentialsFromCSF = AlvotoConfig.getBoolean("oaam.db.toplink.useCredentialsFromCSF", false);
    		if (useCredentialsFromCSF)
    		{
    			logger.info("Initializing Toplink using credentials from CSF");
    			
    			// The map name and key together locate the database password credential, with
    			// "oaam" and "oaam_db_key" used when not configured.
    			String dbCredentialKey = AlvotoConfig.get("oaam.csf.dbcredential.key", "oaam_db_key");
    			String oaamCSFMapName = AlvotoConfig.get("oaam.csf.map.name", "oaam");
    			String jdbcURL = AlvotoConfig.get("oaam.db.url");
    			
    			String provider = AlvotoConfig.get("oaam.db.provider", "org.eclipse.persistence.jpa.PersistenceProvider");
    			String transactionType = AlvotoConfig.get("oaam.db.transaction-type", PersistenceUnitTransactionType.RESOURCE_LOCAL.name());
    			String jdbcDriver = AlvotoConfig.get("oaam.db.driver", "oracle.jdbc.driver.OracleDriver");
    			
    			// Pool sizes stay strings because they are passed straight through as persistence
    			// property values.
    			String minReadConnections = AlvotoConfig.get("oaam.db.min.read-connections", "1");
    			String maxReadConnections = AlvotoConfig.get("oaam.db.max.read-connections", "25");
    			String minWriteConnections = AlvotoConfig.get("oaam.db.min.write-connections", "1");
    			String maxWriteConnections = AlvotoConfig.get("oaam.db.max.write-connections", "25");
    				    			
    			
    			String userName = null;
    			String password = null;
    			
    			// The URL and driver are checked before the credential lookup. Each thrown
    			// Exception is caught by the Throwable handler below and only logged, so
    			// construction continues with emf still null.
    			if (StringUtil.isEmpty(jdbcURL))
    			{
    				String message = "OAAM DB JDBC URL is not specified. Check the property 'oaam.db.url' in oaam_core.properties";
    				logger.error(message);
    				throw new Exception(message);
    			}
    			
    			if (StringUtil.isEmpty(jdbcDriver))
    			{
    				String message = "OAAM DB JDBC Driver is not specified. Check the property 'oaam.db.driver' in oaam_core.properties";
    				logger.error(message);
    				throw new Exception(message);
    			}

    			Credential cred = CSFUtil.getCredential(oaamCSFMapName, dbCredentialKey);
    			
    			// Only a PasswordCredential yields a user and password; a null or any other
    			// credential type leaves both null and fails the emptiness check below.
    			if (cred != null && cred instanceof PasswordCredential)
    			{
    				PasswordCredential dsc = (PasswordCredential)cred;
    				userName = dsc.getName();
    				password = new String(dsc.getPassword());
    			}
    			
    			if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password))
    			{
    				String message = "OAAM DB credentials not found in CSF. Make sure DB password credential is created under the mapName ["+oaamCSFMapName+"] with the key [" + dbCredentialKey + "]";
    				logger.error(message);
    				throw new Exception(message);
    			}
    			
    			
    			// These keys are EclipseLink persistence properties, so they override the matching
    			// values declared in the persistence unit.
    			properties.put("eclipselink.jdbc.url", jdbcURL);
    			properties.put("eclipselink.jdbc.user", userName);
    			properties.put("eclipselink.jdbc.password", password);
    			properties.put("provider", provider);
    			properties.put("transaction-type", transactionType);
    			properties.put("eclipselink.jdbc.driver", jdbcDriver);
    			properties.put("eclipselink.jdbc.read-connections.min", minReadConnections);
    			properties.put("eclipselink.jdbc.read-connections.max", maxReadConnections);
    			properties.put("eclipselink.jdbc.write-connections.min", minWriteConnections);
    			properties.put("eclipselink.jdbc.write-connections.max", maxWriteConnections);

    						
				// The file is merged last with putAll, so its entries replace computed ones; for
				// example a line eclipselink.jdbc.read-connections.max=50 replaces the "25" set
				// above.
				String additionalPropertiesFile = AlvotoConfig.get("oaam.db.additional.properties.file");
				if (!StringUtil.isEmpty(additionalPropertiesFile))
				{
					inputStream = FileUtil.getInputStream(additionalPropertiesFile);
					if (inputStream != null)
					{
    					Properties additionalProperties = new Properties();
    					additionalProperties.load(inputStream);
    					properties.putAll(additionalProperties);
					}
					else
					{
						logger.warn("Unable to load additional properties file ["+additionalPropertiesFile+"] for initializing Toplink");
					}
				}
 		}

    		// The persistence unit name "default" is the same name later given to setDatabaseName.
    		emf = Persistence.createEntityManagerFactory("default", properties);
        }
        catch (Throwable t)
        {
            logger.fatal("Error creating EntityManagerFactory", t);
        }
        finally
        {
        	// Runs whether or not factory creation succeeded, so an opened additional properties
        	// stream is released either way.
        	FileUtil.closeStream(inputStream);
        }
		
        if (emf != null)
        {
            // Swaps in the process-wide default conversion manager, but only once a factory
            // exists.
            ConversionManager.setDefaultManager(new VCrypt11gTypeConversionManager());
        }
		
		
		// Everything below changes the live server session before any EntityManager is handed out
		// by createSession.
		ServerSession serverSession = getServerSession();
		
		// Batch writing is opt-in and defaults to off.
		if (AlvotoConfig.getBoolean("alvoto.db.batchwriting.enabled", false))
		{
			DatabaseLogin login =(DatabaseLogin) serverSession.getDatasourceLogin();
			login.useBatchWriting();
		}
		
		// Oracle gets sequence preallocation and optional hint removal, SQL Server gets an
		// isolation level and a read-committed flag, and other platforms get neither.
		if (serverSession.getPlatform() instanceof OraclePlatform)
		{
			setupOracleSequences(serverSession);

			if (disableFirstRowsHint.getValue())
			{
				OraclePlatform platform = (OraclePlatform)serverSession.getPlatform();
				platform.setShouldUseRownumFiltering(false);
				logger.info("calling OraclePlatform.setShouldUseRownumFiltering(false) to override/remove the first_rows hint");
			}
		}
		else if (serverSession.getPlatform() instanceof SQLServerPlatform)
		{
			// The value -1 means leave the login's isolation untouched; any other value is passed
			// as is, so it must be one of the JDBC isolation constants.
			int transactionIsolationLevel = AlvotoConfig.getInt("alvoto.db.transaction.isolation.level", -1);

			if (transactionIsolationLevel != -1)
			{
				logger.info("Setting transactionIsolation to " + transactionIsolationLevel);
				serverSession.getLogin().setTransactionIsolation(transactionIsolationLevel);
			}

			//ensure this for SQL server
			logger.info("alvoto.db.read.committed.supported set to false");
			// Overwrites the shared configuration value, so any code reading this property
			// afterwards sees "false" on SQL Server.
			AlvotoConfig.setProperty("alvoto.db.read.committed.supported", "false");
		}
		
		logger.info("Loaded " + serverSession.getDescriptors().size() + " descriptors.");
		logger.info("Datasource login = " + serverSession.getDatasourceLogin());
		logger.info("Project = " + serverSession.getProject());
		logger.info("Platform=" + serverSession.getPlatform().getClass().getName());
		
		serverSession.setSessionLog(new org.eclipse.persistence.logging.JavaLog());
		serverSession.setProfiler(new OAAMPerformanceProfiler());

        // Named queries are registered only after the session is fully configured, and postInit
        // runs last, with everything above in place.
        setDatabaseName("default");
		addNamedQueries();
		
		postInit();
    }
    
    /**
     * Called only for Oracle platforms. A master flag decides whether preallocation is touched at
     * all; a second flag chooses between reading each sequence's increment from the database and
     * reading sizes from properties.
     */
    void setupOracleSequences(ServerSession serverSession)
    {
		String funcName = "setupOracleSequences";
		
		if (AlvotoConfig.getBoolean("alvoto.db.sequence.prealloc.enabled", true))
		{
			if (AlvotoConfig.getBoolean("oracle.db.auto.sequence.preallocation", true))
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ": Setting sequence preallocation automatically by inspecting the sequences in the database.");
				}
				
				initializeSequencePreallocationFromSequences(serverSession);
			}
			else
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(funcName + ": Setting sequence preallocation according to the property values.");
				}

				initializeSequencePreallocationFromProperties(serverSession);
			}
		}
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(funcName + ": Skipping sequence preallocation setup because alvoto.db.sequence.prealloc.enabled is false.");
			}
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entered method.");
		}
    }
    
    void initializeSequencePreallocationFromSequences(ServerSession serverSession)
    {
		String funcName = "initializeSequencePreallocationFromSequences";

		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entered method");
		}
    	
		// The query returns one value, the first column of the first row, or null when no row
		// matches. It is built once and reused for every descriptor.
		ValueReadQuery query = new ValueReadQuery("select increment_by from user_sequences where sequence_name=#eachSequenceName");
    	query.addArgument("eachSequenceName", String.class);
    	// The list holds exactly one argument slot; the placeholder element exists only so that
    	// set(0, ...) can overwrite it for each sequence.
    	List<String> args = new ArrayList(1);
    	args.add("dummy");
    	
    	for (ClassDescriptor eachDescriptor : serverSession.getDescriptors().values())
    	{
    		Sequence eachSequence = eachDescriptor.getSequence();
    		
    		if (eachSequence == null)
    		{
    			if (logger.isDebugEnabled())
    			{
    				logger.debug(funcName + ": No sequence for descriptor for class " + eachDescriptor.getJavaClassName() + ".");
    			}
    			
    			continue;
    		}
    		
    		// Only native database sequences are looked up; other sequence types keep whatever
    		// preallocation they already have.
    		if (!eachSequence.isNative())
    		{
    			continue;
    		}
    		
    		// The name is matched as given, with no case change, unlike the property-based path,
    		// which uppercases it.
    		String eachSequenceName = eachSequence.getName();
    		args.set(0, eachSequenceName);
    		
    		try
    		{
    			Number increment = (Number)serverSession.executeQuery(query, args);
        		
        		// A null result means no row in user_sequences, so the sequence keeps its existing
        		// preallocation.
        		if (increment == null)
        		{
        			if (logger.isDebugEnabled())
        			{
        				logger.debug(funcName + ": Native sequence " + eachSequenceName + " not found in database.");
        			}
        			
        			continue;
        		}
        		
        		// Matches preallocation to the database's INCREMENT BY, so the block of ids
        		// EclipseLink assumes per fetched value equals the range the sequence hands out;
        		// for example, an increment of 50 makes EclipseLink take 50 ids per fetch.
        		eachSequence.setPreallocationSize(increment.intValue());
        		
    			if (logger.isDebugEnabled())
    			{
    				logger.debug(funcName + ": Setting sequence preallocation for " + eachSequenceName + " sequence on descriptor for class " + eachDescriptor.getJavaClassName() + " to " + increment + ".");
    			}
    		}
    		catch (Exception ex)
    		{
    			// Failures are logged per descriptor and the loop continues, so one unreadable
    			// sequence does not stop the others from being configured.
    			logger.error(funcName + ": Exception retrieving preallocation size for " + eachSequenceName + " sequence on descriptor for class " + eachDescriptor.getJavaClassName() + ".", ex);
    		}
    	}
    	

		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entered method");
		}
    }
    
    void initializeSequencePreallocationFromProperties(ServerSession serverSession)
    {
		String funcName = "initializeSequencePreallocationFromProperties";
		
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entered method.");
		}
		
		// Used for any sequence with no property of its own; 100 when the default property is
		// absent.
		int defaultPreallocationSize = AlvotoConfig.getInt("oracle.db.sequence.preallocation.default", 100);
		
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Default sequence preallocation is " + defaultPreallocationSize);
		}

    	for (ClassDescriptor eachDescriptor : serverSession.getDescriptors().values())
    	{
    		Sequence eachSequence = eachDescriptor.getSequence();
    		
    		if (eachSequence == null)
    		{
    			if (logger.isDebugEnabled())
    			{
    				logger.debug("No sequence for descriptor for class " + eachDescriptor.getJavaClassName() + ".");
    			}
    			
    			continue;
    		}

    		// Unlike the database path, every sequence is configured here, native or not. A
    		// sequence named "user_seq" reads the key oracle.db.sequence.preallocation.USER_SEQ
    		// and falls back to the default when it is absent.
    		String eachSequenceName = eachSequence.getName().toUpperCase();

    		int preallocationSize = AlvotoConfig.getInt("oracle.db.sequence.preallocation." + eachSequenceName, defaultPreallocationSize);
    		
    		if (logger.isDebugEnabled())
    		{
    			logger.debug(funcName + ": Preallocation size for sequence " + eachSequenceName + " = " + preallocationSize);
    		}

    		eachSequence.setPreallocationSize(preallocationSize);
    	}
    	
		if (logger.isDebugEnabled())
		{
			logger.debug(funcName + ": Entered method.");
		}
    }

    /**
     * Adds the additional named queries to the server session,
     * unless they have already been added.
     */
    protected void addNamedQueries()
    {
    	// One known query acts as a marker: if it resolves, the whole additional set is assumed to
    	// be registered already, which keeps the queries from being added twice.
    	if (getNamedQuery("vcrypttracker.getAllVCryptTrackerNodeHistorysByNodeId") != null)
    	{
    		return;
    	}
    	
    	new AdditionalNamedQueries11G().addNamedQueriesToSession(getServerSession());
    }
    DatabaseQuery getNamedQuery(String name)
    {
    	try
    	{
    		// Any exception is turned into null, so callers cannot tell a missing query from a
    		// lookup failure.
    		return getServerSession().getQuery(name);
    	}
    	catch (Exception ex)
    	{
    		return null;
    	}
    }

    ServerSession getServerSession()
    {
    	// Requires the factory to be EclipseLink's own implementation; emf must be non-null here.
    	return ((EntityManagerFactoryImpl)emf).getServerSession();
    }
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#beginTransaction(java.lang.Object)
     */
    public void beginTransaction(Object session) throws AlvotoDBException, ClassCastException 
    {
    	// A session that is not an EntityManager raises the declared ClassCastException.
    	EntityManager em = (EntityManager) session;
    	
    	beginTransaction(em);
    }
    
    public void beginTransaction(EntityManager em) 
    {
    	EntityTransaction transaction = em.getTransaction();
    	
    	// Starting only when inactive makes nested begin calls no-ops that join the running
    	// transaction.
    	if (!transaction.isActive())
    	{
    		transaction.begin();
    	} 
    }
    
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#closeSession(java.lang.Object)
     */
    public void closeSession(Object session) throws AlvotoDBException, ClassCastException 
    {
    	((EntityManager)session).close();
    }

	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#commitTransaction(java.lang.Object)
     */
    public void commitTransaction(Object session) throws AlvotoDBException, ClassCastException 
    {
    	EntityManager em = (EntityManager) session;
    	
    	commitTransaction(em);
    }
    
    public void commitTransaction(EntityManager em) 
    {
    	EntityTransaction transaction = em.getTransaction();
    	
    	// With no active transaction this silently does nothing, whereas rollbackTransaction
    	// throws in the same situation.
    	if (transaction.isActive())
    	{
    		if (transaction.getRollbackOnly())
    		{
    			// The throwaway exception is logged only to capture the caller's stack trace
    			// showing where commit was requested.
    			logger.info("Rolling back transaction because getRollbackOnly() returned true.", new Exception("---STACK TRACE---"));
    			
    			transaction.rollback();
    		}
    		else
    		{
    			transaction.commit();
    		}
    	}  
    }
    
    public void clearRollbackOnlyFlag() throws ClassCastException 
    {
    	// Without a current session, or without a native EntityManager in it, there is nothing to
    	// clear.
    	AlvotoDBSession currentSession = getCurrentSession();
    	if (currentSession == null)
    	{
    		return;
    	}
    	
    	EntityManager em = (EntityManager) currentSession.getNativeSessionObject();
    	if (em == null)
    	{
    		return;
    	}
    	
    	// Relies on createSession having installed the Alvoto transaction wrapper; any other
    	// transaction type throws ClassCastException.
    	AlvotoEntityTransactionImpl transaction = (AlvotoEntityTransactionImpl)em.getTransaction();
    	
    	// The flag is only cleared on an active transaction; an inactive one is left alone.
    	if (transaction.isActive())
    	{
    		transaction.clearRollbackOnly();
    	} 
    }

	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#createSession()
     */
	public Object createSession() throws AlvotoDBException 
    {
		// Casting to EntityManagerImpl so I can use reflection to change some behavior of the underlying transaction object
		EntityManagerImpl em = (EntityManagerImpl)emf.createEntityManager(); 

		try
		{
			// This essentially replaces the transaction object deeply embedded inside every
			// EntityManagerImpl instance.
			Field transactionField = EntityManagerImpl.class.getDeclaredField("transaction");
			// Reflection swaps the private transaction field of EntityManagerImpl, so every
			// EntityManager from this method uses AlvotoEntityTransactionWrapper. This depends on
			// the field still being named "transaction".
			transactionField.setAccessible(true);
			// The wrapper receives the EntityManager it belongs to. Done once per created
			// EntityManager, before it is returned.
			transactionField.set(em, new AlvotoEntityTransactionWrapper(em));

			return em;
		}
		catch (Exception e) 
		{
			// Reflection failures, such as a missing or inaccessible field, are wrapped in an
			// AlvotoDBException instead of returning an unwrapped EntityManager.
			throw AlvotoDBException.createDBException(e);
		}

    }

	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#delete(java.lang.Object)
     */
    public void delete(Object bean)
	    throws AlvotoDBException 
	{
		(new TopLink11gBaseDAO.DeleteObjectByReferenceAction(this, bean)).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#delete(java.lang.Class, java.io.Serializable)
     */
	public void delete(Class beanClass, Serializable id)
	    throws AlvotoDBException 
	{
		(new TopLink11gBaseDAO.DeleteObjectByIDAction(this, beanClass, id)).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#executeDBQuery(com.alvoto.common.db.AlvotoDBQuery)
     */
	public List executeDBQuery(AlvotoDBQuery dbQuery) throws AlvotoDBException 
    {
		// Like the other data methods, this builds a one-shot action bound to this manager;
		// performAction returns Object, so the result is cast to the expected type here.
		return (List) new TopLink11gBaseDAO.ExecuteDBQueryAction(this, dbQuery).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#executeRawSQLQuery(com.alvoto.common.db.AlvotoDBQuery)
     */
	public List executeRawSQLQuery(AlvotoDBQuery dbQuery) throws AlvotoDBException 
    {
		return (List) new TopLink11gBaseDAO.ExecuteRawSQLQueryAction(this, dbQuery).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#executeUpdate(com.alvoto.common.db.AlvotoDBQuery)
     */
	public Integer executeUpdate(AlvotoDBQuery dbQuery) throws AlvotoDBException 
    {
		return (Integer) new TopLink11gBaseDAO.ExecuteUpdateQueryAction(this, dbQuery).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#get(java.lang.Class, java.io.Serializable)
     */
	public Object get(Class beanClass, Serializable id) 
	    throws AlvotoDBException 
	{
		return (new TopLink11gBaseDAO.GetObjectByIDAction(this, beanClass, id)).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#getAll(java.lang.Class)
     */
	public List getAll(Class beanClass) 
    throws AlvotoDBException 
	{
		return (List) new TopLink11gBaseDAO.GetAllAction(this, beanClass).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#getAllInRange(java.lang.Class, int, int)
     */
	public List getAllInRange(Class beanClass, int fromIndex, int numberOfObjects) 
    throws AlvotoDBException 
	{
		return (List) new TopLink11gBaseDAO.GetAllInRangeAction(this, beanClass, fromIndex, numberOfObjects).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#getIntFromQuery(java.lang.String)
     */
	public int getIntFromQuery(String queryName) throws AlvotoDBException 
    {
		// Any Number is accepted, such as the BigDecimal the database may return for a count. A
		// null result becomes 0, so "no value" and zero look the same to callers.
		Object result = new TopLink11gBaseDAO.GetObjectFromQueryAction(this, queryName).performAction();
		
		if (result != null)
		{
			return ((Number)result).intValue();
		}
		
		return 0;
	}
	
	/**
	 * Same conversion as the no-argument version, with args bound to the named query's parameters.
	 */
	public int getIntFromQuery(String queryName, Object args[])
	throws AlvotoDBException
	{
		Object result = (new TopLink11gBaseDAO.GetObjectFromQueryWithArgsAction(this, queryName, args)).performAction();
		
		if (result != null)
		{
			return ((Number)result).intValue();
		}
		
		return 0;
	}
	
	public List getListFromQuery(String queryName, Object args[])
	throws AlvotoDBException
	{
		return (List) (new TopLink11gBaseDAO.GetListFromQueryWithArgsAction(this, queryName, args)).performAction();
	}
	
	public List getListFromQuery(String queryName, Object args[], int fromIndex, int numberOfObjects)
	throws AlvotoDBException
	{
		// fromIndex and numberOfObjects page through the query's results instead of returning them
		// all.
		return (List) (new TopLink11gBaseDAO.GetListFromQueryWithArgsInRangeAction(this, queryName, args, fromIndex, numberOfObjects)).performAction();
	}
	
	public Object getObjectFromQuery(String queryName, Object args[])
	throws AlvotoDBException
	{
		return (new TopLink11gBaseDAO.GetObjectFromQueryWithArgsAction(this, queryName, args)).performAction();
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#insert(java.lang.Object)
     */
	public Object insert(Object bean) 
	    throws AlvotoDBException 
	{
		return (new TopLink11gBaseDAO.InsertObjectAction(this, bean)).performAction();
	}

	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#rollbackTransaction(java.lang.Object)
     */
	public void rollbackTransaction(Object session) throws AlvotoDBException, ClassCastException 
    {
		EntityManager em = (EntityManager) session;
    	EntityTransaction transaction = em.getTransaction();
    	
    	// Rolling back with no active transaction is treated as an error, unlike commit, which
    	// ignores it.
    	if (!transaction.isActive())
    	{
    		throw AlvotoDBException.createDBTransactionRollbackException("No Active Transaction");
    	}
    	
    	transaction.rollback();
	}

	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#update(java.lang.Object)
     */
	public Object update(Object bean) 
	    throws AlvotoDBException 
	{
		return (new TopLink11gBaseDAO.UpdateObjectAction(this, bean)).performAction();
	}
	
	public void logout()
	{
		// The guard lets logout be called on a manager whose factory failed to build, and lets it
		// be called more than once.
		if (emf != null && emf.isOpen())
		{
			emf.close();
		}
	}
	
	/*
     * (non-Javadoc)
     * @see com.alvoto.common.db.AlvotoDBMgr#getColumnsSize(java.lang.String)
     */
	public HashMap getColumnsSize(String tableName) {
		if (logger.isDebugEnabled())
		logger.info("Entered in method Toplink11gDBMgr.getColumnSize()");
		  // Cache hits return without taking the lock.
		  if(columnDetailsCache.get(tableName)!=null)
		  {
			  return columnDetailsCache.get(tableName);
		  }
		  
		  HashMap<String,Long> columnDetails = new HashMap<String, Long>();
		  synchronized (columnDetailsCache) {
		  // Checked again inside the lock, so two threads missing the cache for the same table do
		  // not both read the metadata.
		  if(columnDetailsCache.get(tableName)!=null)
		  {
			  return columnDetailsCache.get(tableName);
		  }
		  ServerSession serverSession = getServerSession();
		  SchemaManager smgr = new SchemaManager(serverSession);
	      // Null catalog, schema and column pattern ask for every column of the table; rows carry
	      // JDBC column-metadata names such as COLUMN_NAME and COLUMN_SIZE.
	      Vector records = smgr.getColumnInfo(null, null, tableName, null);
	      Iterator itr = records.iterator();
		  while (itr.hasNext()) {
				DatabaseRecord dr = (DatabaseRecord) itr.next();
				String name = (String) dr.get("COLUMN_NAME");
				// Assumes a non-null numeric column size for every column of the table.
				Number size = (Number) dr.getValues("COLUMN_SIZE");
				columnDetails.put(name, size.longValue());
			}
			// Stored even when empty; an unknown table caches an empty map, and later calls return
			// that map from the cache instead of querying again.
			columnDetailsCache.put(tableName, columnDetails);
		}
		if (logger.isDebugEnabled())
		logger.info("Exiting from method Toplink11gDBMgr.getColumnSize()");
		// Returns the newly built map, the same instance that was placed in the cache.
		return columnDetails;
  }
}
