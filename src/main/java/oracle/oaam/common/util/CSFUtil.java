/*
 * Reads and writes credentials in the JPS credential store. It reaches the store in one of two
 * ways: directly through the JPS service locator, or remotely through the credential-store MBean
 * on a WebLogic or WebSphere admin server. One getCredential overload takes its settings from
 * AlvotoConfig and turns every failure into a null result. The other overload and addCredential
 * take their settings from a Properties object, which main builds from command-line arguments. The
 * useMBeans flag chooses local or remote access, and for remote access the admin server type "was"
 * picks WebSphere while any other value picks WebLogic. Admin credentials are prompted once from
 * the console and cached in static fields that every remote path reuses.
 */
package oracle.oaam.common.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;

import java.io.Console;
import java.io.FileInputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import oracle.security.jps.JpsException;
import oracle.security.jps.JpsStartup;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.ServiceLocator;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialAlreadyExistsException;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.CredentialStore;

/**
 * This class provides the generic CSF related functionality
 * This class provides the security functionalities such as generating CSF credential, 
 * retrieving CSF credential, setting up the JPS Servicer locator.
 * 
 */
public class CSFUtil {
	/**
	 * Set once the console prompt has run. The remote paths prompt again only while this is false
	 * or either cached value below is null, so each JVM normally prompts once.
	 */
	private static boolean adminCredAsked = false;
	/**
	 * Cached admin login shared by the WebLogic and WebSphere connection code. When there is no
	 * console it holds an empty string rather than null, so no later prompt is attempted.
	 */
	private static String adminServerUName = null; 
	private static String adminServerPwd = null;
	 
	
	/**
	 * Compared case-insensitively against the configured server type. Only this value routes to
	 * the WebSphere code; every other value, including null, routes to WebLogic.
	 */
	private static String webSphereAdminServerType = "was";
	/**
	 * Returned by getAppServerTypeFromEnvVar whenever the environment variable does not name
	 * WebSphere.
	 */
	private static String webLogicAdminServerType = "wls";
	
	static Logger logger = Logger.getLogger(CSFUtil.class);
	
	//##################################################################################################################
	// CSF Management
	
	/**
	 * This method initializes JPS service
	 */
	public static void initJPSForJSE() {
		// JPS reads its configuration location from the oracle.security.jps.config system
		// property, so callers set that property before calling here. A start failure is only
		// logged, and the later store lookup goes ahead anyway.
		logger.info("CSFUtil.initJPSForJSE() Stating JPS Service");
		try {
			JpsStartup jpsService = new JpsStartup();
			jpsService.start();
		} catch (JpsException e) {
			logger.error("CSFUtil.initJPSForJSE() Error in JPS start", e);
		}
	}
	
	
	/**
	 * This method retrieves the credential for the specified map and key name
	 * @param mapName
	 * @param keyName
	 * @return
	 */
	public static Credential getCredential(final String mapName, final String keyName) {
		// Every exception and error below is caught and logged, so callers only ever see a
		// credential or null and must treat null as "missing or failed".
		logger.info("CSFUtil.getCredential() with config properties");
		
		Credential credential = null;
		
		try {
			// Defaults to false here, so without configuration the credential is read through the
			// local JPS store.
			boolean useMBeans = AlvotoConfig.getBoolean("oaam.csf.useMBeans", false);
			
			if (useMBeans) {
				// The configured oaam.adminserver.type is used when present; otherwise the
				// APP_SERVER_TYPE environment variable decides.
				String adminServerType = CSFUtil.getAppServerType();
				String jpsCredentialStoreMBeanName = AlvotoConfig.get("oaam.csf.credentialstore.mbean.name",
						"com.oracle.jps:type=JpsCredentialStore");
				
				if(!CSFUtil.webSphereAdminServerType.equalsIgnoreCase(adminServerType)){
					logger.info("CSFUtil.getCredential(): using MBeans on Weblogic...");
					
					// These settings have WebLogic defaults: the t3 protocol, the domain-runtime
					// JNDI path and port 7001.
					String protocol = AlvotoConfig.get("oaam.adminserver.protocol", "t3");
					String mBeansURLPath = AlvotoConfig.get("oaam.adminserver.mbeans.urlPath", "/jndi/weblogic.management.mbeanservers.domainruntime");
					String host = AlvotoConfig.get("oaam.adminserver.hostname");
					int port = AlvotoConfig.getInt("oaam.adminserver.port", 7001);
					
					// The same prompt-once rule as getMBeanServerConnection, written in positive
					// form. Cached values are reused only when both are non-null and the prompt
					// has already run.
					if(adminCredAsked && CSFUtil.adminServerPwd!=null && CSFUtil.adminServerUName !=null){
						if(logger.isDebugEnabled()){
							logger.debug("CSFUtil.getCredential(): Have username, pwd." 
								+ " Skipping the prompting");
						}
						
					} else {
						adminServerUName = getCredentialsFromConsole("oaam.adminserver.username");
						adminServerPwd = getCredentialsFromConsole("oaam.adminserver.password");
						adminCredAsked = true;
					}
					
					if (protocol.equals("rmi")) {
						mBeansURLPath = "/jndi/iiop://" + host + ":" + port +"/weblogic.management.mbeanservers.domainruntime";
					}
					
					if (logger.isDebugEnabled()) {
						logger.debug("CSFUtil.getCredential(): Protocol = [" + protocol + "], mBeansURLPath = ["
								+ mBeansURLPath + "], Host = [" + host + "], AdminUserName = [" + adminServerUName + "]");
					}
					
					// The four-argument JMXServiceURL constructor assembles
					// service:jmx:<protocol>://<host>:<port><path>, so the path must start with a
					// slash.
					JMXServiceURL url = new JMXServiceURL(protocol, host, port, mBeansURLPath);
					HashMap<String, Object> env = new HashMap<String, Object>();
					env.put(Context.SECURITY_PRINCIPAL, adminServerUName);
					env.put(Context.SECURITY_CREDENTIALS, adminServerPwd);
					
					// The t3 protocol needs a provider package on the client. Other protocols are
					// left to the default JMX provider lookup.
					if (protocol.equals("t3")) {
						env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, AlvotoConfig.get("oaam.adminserver.jmx.providerpackages",
								"weblogic.management.remote"));
					}
					
					JMXConnector connector = JMXConnectorFactory.connect(url, env);
					MBeanServerConnection wlsMBeanConn = connector.getMBeanServerConnection();
					
					ObjectName credentialMBean = new ObjectName(jpsCredentialStoreMBeanName);
					String STR_NAME = "java.lang.String";
				
				
					// Checking registration first turns a wrong MBean name into a clear error
					// message instead of a generic invoke failure. That exception is then caught
					// below, and the method returns null.
					if (!wlsMBeanConn.isRegistered(credentialMBean)) {
						String message = "JpsCredentialStore MBean not found on server. Host = [" + host 
											+ "], Port = [" + port + "], AdminUserName = [" + CSFUtil.adminServerUName + "]";
						logger.error(message);
						throw new Exception(message);
					}
					
					// The MBean operation is looked up by name and signature, so both parameter
					// types must be given as java.lang.String class names.
					credential = (Credential)wlsMBeanConn.invoke(credentialMBean, "getCredential", new Object[] { mapName, keyName },
								new String[] { STR_NAME, STR_NAME });
				} else {
					logger.info("CSFUtil.getCredential(): using MBeans on Websphere");
					credential = getCredentialFromWASMBeanServer(mapName, keyName);
				}
					
			} else {
				logger.info("CSFUtil.getCredential(): using file based access to CSF...");
				
				// An empty path means the code is running inside a container whose JPS is already
				// started. A non-empty path means a standalone JVM that must start JPS itself.
				String jpsConfigFilePath = AlvotoConfig.get("oaam.jps.config.filepath");
				CredentialStore tempStore = null;
							
				if (StringUtil.isEmpty(jpsConfigFilePath)) {
					logger.info("Assuming inside Container, Using ServiceLocator to get CSF Store");
				} else {
					logger.info("Using CSF J2SE API to add Credential");
					
					// This property must be set before initJPSForJSE, because JPS startup reads
					// the configuration file location from it.
					System.getProperties().setProperty("oracle.security.jps.config", jpsConfigFilePath);
					initJPSForJSE();
				}
	
				ServiceLocator locator = JpsServiceLocator.getServiceLocator();
				tempStore = locator.lookup(CredentialStore.class);
				final CredentialStore store = tempStore;
				
				// The store call runs inside a privileged block, so callers further up the stack
				// do not need the credential-store permission themselves. A CredStoreException
				// arrives wrapped in PrivilegedActionException and is logged by the catch below.
				credential = AccessController.doPrivileged(new PrivilegedExceptionAction<Credential>() {
						public Credential run() throws CredStoreException {
							return store.getCredential(mapName, keyName);
						}
				}, null);
			}

		} catch (Throwable e) {
			logger.error("getCredential(final String mapName, final String keyName)"
					+ "Error while retrieving Credential from CSF. MapName = ["
					+ mapName + "], KeyName = [" + keyName + "]. Returning NULL.", e);
		}
		// The result is null both when the credential is absent and when any step above failed.
		return credential;
	}

	
	/**
	 * This method adds a password type credential to CSF.
	 * @param properties
	 * @throws Exception
	 */
	public static void addPasswordCredentialToCSF(Properties properties) throws Exception {
		logger.info("CSFUtil.addPasswordCredentialToCSF()");
		
		// Keys are lower-case because main lower-cases every property key it collects.
		String csfMapName = (String)properties.get("mapname");
		String csfKeyName = (String)properties.get("keyname");
		String userName = (String)properties.get("username");
		String password = (String)properties.get("password");		
		// If the password property is missing, this throws NullPointerException before the store
		// is touched; the exception leaves through the throws clause and main prints it.
		Credential gc = CredentialFactory.newPasswordCredential(userName, password.toCharArray());
		
		// Failures from addCredential, including an already-existing credential when overwrite is
		// not set, are logged and printed here rather than rethrown. Callers therefore cannot tell
		// success from failure by exception.
		try {
			addCredential(properties, gc);
			System.out.println("Added Password Credential to CSF with MapName [" + csfMapName + "], KeyName [" + csfKeyName
					+ "]");
		} catch (Exception e) {
			logger.error("Error while adding Password credential to CSF with MapName [" + csfMapName
					+ "], KeyName [" + csfKeyName + "]. Error message: [" + e.getMessage() + "]",e);
			System.out.println("Error while adding Password credential to CSF with MapName [" + csfMapName
					+ "], KeyName [" + csfKeyName + "]. Error message: [" + e.getMessage() + "]");
		}

	}
	
	
	/**
	 * This method adds a key to the CSF
	 * @param properties
	 * @throws Exception
	 */
	public static void addKeyToCSF(Properties properties) throws Exception {
		
		logger.info("CSFUtil.addKeyToCSF()");
		
		String csfMapName = (String)properties.get("mapname");
		String csfKeyName = (String)properties.get("keyname");
		String csfKeyValue = (String)properties.get("encodedkeyvalue");			
		// The encoded key value is stored as-is in a generic credential; nothing here decodes or
		// checks it.
		Credential gc = CredentialFactory.newGenericCredential(csfKeyValue);
		
		// Errors are handled as in addPasswordCredentialToCSF: logged and printed, never
		// propagated.
		try {
			addCredential(properties, gc);
			System.out.println("Added Generic Credential to CSF with MapName [" + csfMapName + "], KeyName [" + csfKeyName
					+ "]");
		} catch (Exception e) {
			logger.error("Error while adding credential to CSF with MapName [" + csfMapName
					+ "], KeyName [" + csfKeyName + "]. Error message: [" + e.getMessage() + "]",e);
			System.out.println("Error while adding credential to CSF with MapName [" + csfMapName
					+ "], KeyName [" + csfKeyName + "]. Error message: [" + e.getMessage() + "]");
		}
	}
	
	/**
	 * 
	 * @return oaam.adminserver.type from the configuration
	 * or the APP_SERVER_TYPE environment variable
	 */
	
	static String getAppServerType(){
		// Config first, environment second. An empty configured value counts as unset.
		String result = AlvotoConfig.get("oaam.adminserver.type");
		if (StringUtil.isEmpty(result)) result = getAppServerTypeFromEnvVar();
		return result;
	}
	
	/**
	 * 
	 * @return the app server type derived from the APP_SERVER_TYPE environment variable
	 */
	static String getAppServerTypeFromEnvVar(){
		// The comparison is case-sensitive. For example, "was" or "websphere" gives "was", while
		// "WebSphere" or "WAS" gives "wls".
		String result = System.getenv().get("APP_SERVER_TYPE");
		
		// "websphere" or "was" means WebSphere; anything else, including an unset variable, means WebLogic
		if("websphere".equals(result) || "was".equals(result)){
			result = webSphereAdminServerType;
		} else {
			result = webLogicAdminServerType;
		}	
		return result;
	}
	
	/**
	 * 
	 * @param properties
	 * @return oaam.adminserver.type from the properties that are passed in
	 * or the APP_SERVER_TYPE environment variable
	 */
	static String getAppServerType(Properties properties){
		String result = null;
		// A null Properties object is allowed and falls straight through to the environment
		// variable.
		if(properties!=null){
			result = properties.getProperty("oaam.adminserver.type");
		}
		if (StringUtil.isEmpty(result))
		{
			result = getAppServerTypeFromEnvVar();
		}
		return result;
	}

	/**
	 * This method adds Credential to the CSF using the specified properties
	 * @param properties
	 * @param credential
	 * @throws Exception
	 */
	public static void addCredential(Properties properties, Credential credential) throws Exception {
		logger.info("CSFUtil.addCredential() with passed in properties...");
		
		// overwrite becomes true only for the value "true" in any letter case; anything else,
		// including absence, keeps existing credentials untouched.
		boolean overwrite = false;
		final String csfMapName = (String)properties.get("mapname");
		final String csfKeyName = (String)properties.get("keyname");
		String overwriteProp = (String)properties.get("overwrite");
		if(!StringUtil.isEmpty(overwriteProp) && overwriteProp.equalsIgnoreCase("true")) {
			overwrite = true;
		}
		
		// Unlike the two getCredential methods, this defaults to remote MBean access. Only an
		// explicit "false" selects the local store.
		boolean useMBeans = true;
		// The command line lower-cases its keys.
		String useMBeansProp = (String)properties.getOrDefault("oaam.csf.useMBeans", properties.get("oaam.csf.usembeans"));
		if (!StringUtil.isEmpty(useMBeansProp) && useMBeansProp.equalsIgnoreCase("false")) {
			useMBeans = false;
		}
		
		if (useMBeans) {
		
			// The server type comes from the passed properties first, then from APP_SERVER_TYPE;
			// AlvotoConfig is not consulted on this path.
			String adminServerType = getAppServerType(properties);
			String STR_NAME = "java.lang.String";
			String CREDENTIAL = "oracle.security.jps.service.credstore.Credential";
	
			if(!webSphereAdminServerType.equalsIgnoreCase(adminServerType)){
				logger.info("CSFUtil.addCredential(): using MBeans on Weblogic...");
				
				MBeanServerConnection wlsMBeanConn = getMBeanServerConnection(properties);
				
				// This default matches the name used by the other paths; a non-empty
				// oaam.csf.credentialstore.mbean.name property replaces it.
				String jpsCredentialStoreMBeanName = "com.oracle.jps:type=JpsCredentialStore";
				if (!StringUtil.isEmpty((String)properties.get("oaam.csf.credentialstore.mbean.name"))) {
					jpsCredentialStoreMBeanName = (String)properties.get("oaam.csf.credentialstore.mbean.name");
				}
				ObjectName credentialMBean = new ObjectName(jpsCredentialStoreMBeanName);
			
				if (!wlsMBeanConn.isRegistered(credentialMBean)) {
					String message = "JpsCredentialStore MBean not found on server";
					logger.error(message);
					throw new Exception(message);
				}
				
				// The result can be null if the MBean returns no value, which is why both checks
				// below guard against null before unboxing.
				Boolean credentialExists = (Boolean) wlsMBeanConn.invoke(credentialMBean, "containsCredential", new Object[] { csfMapName, csfKeyName },
						new String[] { STR_NAME, STR_NAME });
		
				// An existing credential without overwrite aborts with
				// CredentialAlreadyExistsException before any write reaches the store.
				if (credentialExists != null && credentialExists && !overwrite) {
					throw new CredentialAlreadyExistsException("CSF Credential with name [" + csfKeyName + 
							"] already exists. Not adding the credential.");
				}
				
				// An existing entry is replaced with resetCredential and a new one is created with
				// setCredential. The CREDENTIAL type name is needed so the operation signature
				// matches.
				if (credentialExists != null && credentialExists) {
					credential = (Credential)wlsMBeanConn.invoke(credentialMBean, "resetCredential",
							new Object[] { csfMapName, csfKeyName, credential },
							new String[] { STR_NAME, STR_NAME, CREDENTIAL });
				}
				else {
					credential = (Credential)wlsMBeanConn.invoke(credentialMBean, "setCredential",
							new Object[] { csfMapName, csfKeyName, credential },
							new String[] { STR_NAME, STR_NAME, CREDENTIAL });
					}
			} else {
				logger.info("CSFUtil.addCredential(): using MBeans on Websphere...");
				setCredentialFromWASMBeanServer(properties, csfMapName, csfKeyName, credential, overwrite);
			}
			
		} else {
			logger.info("CSFUtil.addCredential(): using file based access to CSF...");
			
			// The standard key is tried first, then "jpsconfigfile", which lets command-line users
			// give the file path under a shorter name.
			String jpsConfigFilePath = (String)properties.get("oaam.jps.config.filepath");
			if ( StringUtil.isEmpty(jpsConfigFilePath) ) {
				jpsConfigFilePath = (String)properties.get("jpsconfigfile");				
			}
			
			CredentialStore csfStore = null;
	
			// As in getCredential: an empty path assumes JPS is already running in a container,
			// otherwise JPS is started from the given file.
			if (StringUtil.isEmpty(jpsConfigFilePath)) {
				logger.info("Assuming inside Container, Using ServiceLocator to get CSF Store");
			} else {
				logger.info("Using CSF J2SE API to add Credential");
						
				System.getProperties().setProperty("oracle.security.jps.config", jpsConfigFilePath);
				initJPSForJSE();
			}
	
			ServiceLocator locator = JpsServiceLocator.getServiceLocator();
			csfStore = locator.lookup(CredentialStore.class);
		
			final CredentialStore tempCsfStore = csfStore;
			final String csfMap = csfMapName;
			final String csfKey = csfKeyName;
			// The existence check and the write below are separate privileged calls. Checked store
			// exceptions come out wrapped in PrivilegedActionException and propagate to the caller
			// through the throws clause.
			final boolean credentialAlreadyExists = AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {
				public Boolean run() throws CredStoreException {
						return tempCsfStore.containsCredential(csfMap, csfKey);
				}
			}, null);
	
			// The rule matches the MBean path: an existing credential is replaced only when
			// overwrite is true.
			if (credentialAlreadyExists && !overwrite) {
				throw new CredentialAlreadyExistsException("CSF Credential with name [" + csfKeyName + 
						"] already exists. Not adding the credential.");
			}
			
			// The anonymous classes can only capture effectively final locals, hence this copy of
			// the parameter and the final copies above.
			final Credential csfCredential = credential;
			
			// resetCredential replaces an existing entry and setCredential creates a new one, the
			// same split as the MBean path.
			if (credentialAlreadyExists) {
				AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
					public Object run() throws CredStoreException, CredentialInvalidException {
						tempCsfStore.resetCredential(csfMap, csfKey, csfCredential);
						return null	;
					}
				}, null);
			} else {
				AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
					public Object run() throws CredStoreException, CredentialInvalidException {
						tempCsfStore.setCredential(csfMap, csfKey, csfCredential);
						return null;
					}
				}, null);
			}
		}
	}
	
	
	/**
	 * This method retrieves the credential for the specified MapName, KeyName using the properties specified
	 * @param oaamCliProperties
	 * @param mapName
	 * @param keyName
	 * @return
	 * @throws Exception
	 */
	public static Credential getCredential(Properties oaamCliProperties, final String mapName, final String keyName) throws Exception {
		
		logger.info("CSFUtil.getCredential(): using passed in properties...");
		
		Credential credential = null;
		
		// Only the mixed-case key is read here, and a missing value gives false, so by default
		// this overload uses the local store.
		String useMBeansStr = oaamCliProperties.getProperty("oaam.csf.useMBeans");
		
		boolean useMBeans = false;
		if (!StringUtil.isEmpty(useMBeansStr)) {
			useMBeans = Boolean.parseBoolean(useMBeansStr);
		}
		
		if (useMBeans) {
			// The server type is taken from these properties or the environment variable, never
			// from AlvotoConfig.
			String adminServerType = getAppServerType(oaamCliProperties);
			
			if(!webSphereAdminServerType.equalsIgnoreCase(adminServerType)){
				logger.info("CSFUtil.getCredential(): using MBeans on Weblogic...");
			
				// The connection is built entirely from the passed properties plus the shared
				// cached admin login.
				MBeanServerConnection wlsMBeanConn = getMBeanServerConnection(oaamCliProperties);
					
				String jpsCredentialStoreMBeanName = "com.oracle.jps:type=JpsCredentialStore";
				if (!StringUtil.isEmpty((String)oaamCliProperties.get("oaam.csf.credentialstore.mbean.name"))) {
					jpsCredentialStoreMBeanName = (String)oaamCliProperties.get("oaam.csf.credentialstore.mbean.name");
				}
				ObjectName credentialMBean = new ObjectName(jpsCredentialStoreMBeanName);
				String STR_NAME = "java.lang.String";
					
				if (!wlsMBeanConn.isRegistered(credentialMBean)) {
					String message = "JpsCredentialStore MBean not found on server";
					logger.error(message);
					throw new Exception(message);
				}
					
				// Only an invoke failure is turned into a null result. A missing MBean or a failed
				// connection above is thrown to the caller instead.
				try {
					credential = (Credential)wlsMBeanConn.invoke(credentialMBean, "getCredential", new Object[] { mapName, keyName },
					new String[] { STR_NAME, STR_NAME });
					} catch (Throwable e) {
						logger.error("getCredential(final Properties oaamCliProperties, final String mapName,\n" +
								"                                         final String keyName) - Error while retrieving Credential from CSF. MapName = ["
								+ mapName + "], KeyName = [" + keyName + "]. Returning NULL.", e);
						return null;
					}
			
			} else {
				logger.info("CSFUtil.getCredential(): using MBeans on Websphere...");
				credential = getCredentialFromWASMBeanServer(oaamCliProperties, mapName, keyName);
			}
				
		} else {
			logger.info("CSFUtil.getCredential(): using file based access to CSF...");
			
			// Unlike addCredential, there is no fallback to the "jpsconfigfile" key on this path.
			String jpsConfigFilePath = oaamCliProperties.getProperty("oaam.jps.config.filepath");
			
			CredentialStore tempStore = null;
			
			if (StringUtil.isEmpty(jpsConfigFilePath)) {
				logger.info("Assuming inside Container, Using ServiceLocator to get CSF Store");
			} 
			else {
				logger.info("Using CSF J2SE API to add Credential");
                
				System.getProperties().setProperty("oracle.security.jps.config", jpsConfigFilePath);
				initJPSForJSE();
			}
	
			ServiceLocator locator = JpsServiceLocator.getServiceLocator();
			tempStore = locator.lookup(CredentialStore.class);
			final CredentialStore store = tempStore;
			
			// Checked store exceptions surface wrapped in PrivilegedActionException through this
			// method's throws clause.
			credential = AccessController.doPrivileged(new PrivilegedExceptionAction<Credential>() {
					public Credential run() throws CredStoreException {
						return store.getCredential(mapName, keyName);
					}
			}, null);
		}
		// Null means the store had no such entry, or, on the WebLogic path only, that the MBean
		// invoke failed.
		return credential;
	}
		
	private static final String getCredentialsFromConsole(final String prompt_msg){
		
		logger.info("CSFUtil.getCredentialsFromConsole()");
		// The argument is a property key, not display text. It chooses which prompt is shown, and
		// an empty key yields null without prompting.
		if(StringUtil.isEmpty(prompt_msg)){
			return null;
		}
		
	    // Stays empty when there is no console, for example when input is redirected, and is then
	    // cached by callers as the admin login.
	    String retValue = "";
	    
	    // This read the Username/pwd form System.console()
	    Console con = System.console();
	    if (con != null) {

		int count = 0;
		// Up to three attempts. The loop only repeats while the read result is null, so a username
		// or password that is entered ends it on the first pass.
		int MAX_PWD = 3;
		do {
			
		    // readPassword hides typed characters. The key passed after the prompt is an extra
		    // format argument that the prompt text never refers to.
		    if(prompt_msg.equals("oaam.adminserver.password")){
		    	char[] pwd = con.readPassword("Enter OAAM AdminServer Password: ", prompt_msg);
		    	retValue = new String(pwd);	
		    }else if(prompt_msg.equals("oaam.adminserver.username")) {
		    	String username = con.readLine("Enter OAAM AdminServer User Name: " , prompt_msg);
		    	retValue = username;	
		    }
		    
		    // This writes a newline after each read so that later console output starts on a fresh
		    // line.
		    con.writer().write("\n");
		    
		} while ( ( retValue == null ) && (++count < MAX_PWD));
		// A key that matches neither the password nor the username leaves the empty string,
		// returned after one pass.
		return retValue;
		
	   }
	    
	    return retValue;
		
	}
	
	
	/**
	 * The first argument selects the action. Every later argument of the form key=value becomes a
	 * property with a trimmed, lower-cased key and a trimmed value.
	 */
	public static void main(String[] args) {
		FileInputStream fis = null;
		try {
			String usage = "Usage: java " + CSFUtil.class.getName() + " addKeyToCSF | addCredentialToCSF";
			// Without an action name the usage text is printed and the JVM exits with status 1.
			if (args.length < 1) {
				System.err.println(usage);
				System.exit(1);
			}

			Properties props = new Properties();
			for (int i = 1; i < args.length; i++) {
				String arg = args[i];
				int split = arg.indexOf("=");
				// split > 0 skips arguments that have no "=" or that start with one. An empty
				// value after "=" is still stored.
				if (split > 0 && split < arg.length()) {
					String key = arg.substring(0, split);
					String value = arg.substring(split + 1);
					props.put(key.trim().toLowerCase(), value.trim());
				}
			}

			// Entries from the optional file are merged after the command-line ones, so a key
			// present in both takes the file's value.
			String readFromFile = props.getProperty("readfromfile");
			if (readFromFile != null) {
				Properties tmpProps = new Properties();
				fis = new FileInputStream(readFromFile);
				tmpProps.load(fis);
				Enumeration enumeration = tmpProps.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					props.put(key.trim().toLowerCase(), tmpProps.getProperty(key).trim());
				}
			}

			// Action names are matched case-sensitively. An unknown name does nothing and exits
			// normally.
			if (args[0].equals("addKeyToCSF")) {
				// Now add the key to the CSF
				addKeyToCSF(props);
			} else if (args[0].equals("addCredentialToCSF")) {
				addPasswordCredentialToCSF(props);
			}

		} catch (Exception e) {
			// Only exceptions that escape the add methods reach here, such as a missing argument,
			// a missing file or a NullPointerException.
			System.err.println(e);
		} finally {
			// This closes the property-file stream when one was opened.
			FileUtil.closeStream(fis);
		}
	}	
	
	//##################################################################################################################
	// JMX Connection
	
	/* Create the MBeanServerConnection to communicate with applicationServer's MBean Server */
		private static MBeanServerConnection getMBeanServerConnection(Properties oaamCliProperties)
				throws Exception {
			
			// Each setting falls back to a WebLogic default when its property is missing or empty:
			// t3, the domain-runtime path and the weblogic.management.remote provider package.
			String protocol = "t3";
			if (!StringUtil.isEmpty((String)oaamCliProperties.get("oaam.adminserver.protocol"))) {
				protocol = (String)oaamCliProperties.get("oaam.adminserver.protocol");
			}
			
			String mBeansURLPath = "/jndi/weblogic.management.mbeanservers.domainruntime";
			if (!StringUtil.isEmpty((String)oaamCliProperties.get("oaam.adminserver.mbeans.urlPath"))) {
				mBeansURLPath = (String)oaamCliProperties.get("oaam.adminserver.mbeans.urlPath");
			}
			
			String providerpackages = "weblogic.management.remote";
			if (!StringUtil.isEmpty((String)oaamCliProperties.get("oaam.adminserver.jmx.providerpackages"))) {
				providerpackages = (String)oaamCliProperties.get("oaam.adminserver.jmx.providerpackages");
			}
						
			// get WLS host name from the properties and make sure the property is set
			String host = (String)oaamCliProperties.get("oaam.adminserver.hostname");
			// A missing host makes this method return null instead of throwing, so callers receive
			// no connection.
			if (StringUtil.isEmpty(oaamCliProperties.getProperty("oaam.adminserver.hostname"))) {
				logger.error("The oaam.csf.useMBeans is true. Please set the property 'oaam.adminserver.hostname' in oaam_cli.properties and try again");
				return null;
			}
			
			// get the port number. Optional property but should be a number
			int port= 7001; 
			// The port defaults to 7001 and is replaced only when the property passes
			// StringUtil.isAllNumeric, so a non-numeric value silently keeps 7001.
			String portStr = (String)oaamCliProperties.get("oaam.adminserver.port");
			if (StringUtil.isAllNumeric(portStr)) {
				port = Integer.parseInt(portStr);
			}
						
			// The login is shared with the WebSphere connectors and the config-based
			// getCredential, so the first remote call in a JVM does the prompting for all of them.
			if (!adminCredAsked || adminServerPwd == null || adminServerUName == null) {
				adminServerUName = getCredentialsFromConsole("oaam.adminserver.username");
				adminServerPwd = getCredentialsFromConsole("oaam.adminserver.password");
				adminCredAsked = true;
			}
			
			String adminUsername = CSFUtil.adminServerUName;
			String adminPassword = CSFUtil.adminServerPwd;		
			
			// As in getCredential: rmi swaps in an IIOP JNDI path built from host and port,
			// discarding the configured path.
			if (protocol.equals("rmi")) {
				mBeansURLPath = "/jndi/iiop://" + host + ":" + port +"/weblogic.management.mbeanservers.domainruntime";
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("CSFUtil.getMBeanServerConnection() Host = [" + host + "], Port = [" + port 
							+ "], Protocol = [" + protocol + "], MBeansURLPath = [" + mBeansURLPath + "], AdminUserName = [" + adminUsername + "]");
			}
			
			JMXServiceURL url = new JMXServiceURL(protocol, host, port, mBeansURLPath);
			HashMap<String, Object> env = new HashMap<String, Object>();
			env.put(Context.SECURITY_PRINCIPAL, adminUsername);
			env.put(Context.SECURITY_CREDENTIALS, adminPassword);
			
			// The provider package is only added for t3; rmi and other protocols rely on the
			// default JMX providers.
			if (protocol.equals("t3")) {
				env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, providerpackages);
			}
			
			// The connector stays open after this returns; the caller only receives its
			// MBeanServerConnection.
			JMXConnector connector = JMXConnectorFactory.connect(url, env);
			MBeanServerConnection wlsMBeanConn = connector.getMBeanServerConnection();
			
			return wlsMBeanConn;
		}
	
		/*
		 * Fetching the Credential from WAS JMX enabled mBean server
		 */
		private static Credential getCredentialFromWASMBeanServer(Properties oaamCliProperties, String mapName, String keyName)
				throws Exception {
			logger.info("CSFUtil.getCredentialFromWASMBeanServer(): mapName = [" + mapName + "], keyName = [" + keyName + "], using passed in properties");
			// Null is returned when no matching MBean is found; every failure is logged and
			// thrown.
			Credential credential = null;

			JMXConnector jmxConn = null;
			MBeanServerConnection mbsc = null;

			try {
				// A null connector means the host or the sasPropFile property was missing, and
				// that is reported here as an exception.
				jmxConn = getWASJMXConnector(oaamCliProperties);

				if (jmxConn == null) {
					logger.error("Failed to get JMX connector from Websphere application server");
					throw new Exception("Failed to get JMX connector from Websphere application server");
				}

				mbsc = jmxConn.getMBeanServerConnection();

				if (mbsc == null) {
					logger.error("Failed to get MBean server connection from Websphere application server");
					throw new Exception("Failed to get MBean server connection from Websphere application server");
				}

				logger.info("Done with JMX connection");

				// get the JPS mBean name here
				String jpsCredentialStoreMBeanName = oaamCliProperties.getProperty("oaam.csf.credentialstore.mbean.name", 
											"com.oracle.jps:type=JpsCredentialStore");
				// The ",process=dmgr,*" suffix narrows the query to the deployment manager process
				// and allows other key properties. With the default name the pattern is
				// "com.oracle.jps:type=JpsCredentialStore,process=dmgr,*".
				ObjectName pattern = ObjectName.getInstance(jpsCredentialStoreMBeanName + ",process=dmgr,*");

				// queryNames may match several MBeans; only the first one the iterator returns is
				// used.
				Iterator mbeanObjectNames = mbsc.queryNames(pattern, null).iterator();
				String mbeanName = null;

				// check if mBean is found or not
				if (mbeanObjectNames != null && mbeanObjectNames.hasNext()) {
					mbeanName = mbeanObjectNames.next().toString();
					logger.info("mBean name found in Websphere: name = " + mbeanName.toString());

					ObjectName credentialMBean = new ObjectName(mbeanName);
					String STR_NAME = "java.lang.String";
					
					// The operation call is the same as on WebLogic: the map and key names are
					// passed as two String parameters.
					credential = (Credential) mbsc.invoke(credentialMBean, "getCredential", 
							new Object[] { mapName,keyName },
							new String[] { STR_NAME, STR_NAME });
					
					if ( credential != null ) {
						logger.info("credential found");
					} else {
						logger.info("credential is null");
					}
				
				} else {
					logger.info("No mBean with name = " + jpsCredentialStoreMBeanName + " found in Websphere mBean server");
				}
			} catch (RuntimeMBeanException ex) {
				// A RuntimeMBeanException is replaced by a plain exception that points to the SAS
				// client properties file. The original cause is only logged, not chained.
				String msg = "Error invoking MBean on WebSphere, mapName = [" + mapName + "], keyName = [" + keyName + "]. "; 
				msg += "Please make sure that 'oaam.was.client.sasPropFile' property is set to valid property file.";
				
				logger.error(msg, ex);
				throw new Exception(msg);
			} catch (Exception ex) {
				logger.error("Error getting credential through MBean on WebSphere server. MapName = [" + mapName + "], KeyName = [" + keyName + "].", ex);
				// Other failures are logged and rethrown unchanged.
				throw ex;
			} finally {
				// The WebSphere connector is opened per call and always closed here, whether or
				// not the call succeeded.
				if (jmxConn != null) {
					jmxConn.close();
				}
			}

			return credential;
		}
		
		/*
		 * Fetching the Credential from WAS JMX enabled mBean server
		 */
		private static Credential getCredentialFromWASMBeanServer(String mapName, String keyName)
				throws Exception {
			logger.info("CSFUtil.getCredentialFromWASMBeanServer(): mapName = [" + mapName + "], keyName = [" + keyName + "], using config properties");
			// Same flow as the Properties overload, except that every setting, including the MBean
			// name, comes from AlvotoConfig.
			Credential credential = null;

			JMXConnector jmxConn = null;
			MBeanServerConnection mbsc = null;

			try {
				jmxConn = getWASJMXConnector();

				if (jmxConn == null) {
					logger.error("Failed to get JMX connector from Websphere application server");
					throw new Exception("Failed to get JMX connector from Websphere application server");
				}

				mbsc = jmxConn.getMBeanServerConnection();

				if (mbsc == null) {
					logger.error("Failed to get MBean server connection from Websphere application server");
					throw new Exception("Failed to get MBean server connection from Websphere application server");
				}

				logger.info("Done with JMX connection");

				// get the JPS mBean name here
				String jpsCredentialStoreMBeanName = AlvotoConfig.get("oaam.csf.credentialstore.mbean.name", "com.oracle.jps:type=JpsCredentialStore");
								
				// The pattern is built the same way as in the Properties overload, so the
				// configured name must be a valid ObjectName prefix such as "domain:key=value".
				ObjectName pattern = ObjectName.getInstance(jpsCredentialStoreMBeanName + ",process=dmgr,*");

				Iterator mbeanObjectNames = mbsc.queryNames(pattern, null).iterator();
				String mbeanName = null;

				// check if mBean is found or not
				if (mbeanObjectNames != null && mbeanObjectNames.hasNext()) {
					mbeanName = mbeanObjectNames.next().toString();
					logger.info("mBean name found in Websphere: name = " + mbeanName.toString());

					ObjectName credentialMBean = new ObjectName(mbeanName);
					String STR_NAME = "java.lang.String";
					
					credential = (Credential) mbsc.invoke(credentialMBean, "getCredential", 
							new Object[] { mapName,keyName },
							new String[] { STR_NAME, STR_NAME });
					
					if ( credential != null ) {
						logger.info("credential found");
					} else {
						logger.info("credential is null");
					}
				
				} else {
					logger.info("No mBean with name = " + jpsCredentialStoreMBeanName + " found in Websphere mBean server");
				}
			} catch (RuntimeMBeanException ex) {
				String msg = "Error invoking MBean on WebSphere, mapName = [" + mapName + "], keyName = [" + keyName + "]. "; 
				msg += "Please make sure that 'oaam.was.client.sasPropFile' property is set to valid property file.";
				logger.error(msg, ex);
				throw new Exception(msg);
			} catch (Exception ex) {
				logger.error("Error getting credential through MBean on WebSphere server. MapName = [" + mapName + "], KeyName = [" + keyName + "].", ex);
				throw ex;
			} finally {
				if (jmxConn != null) {
					jmxConn.close();
				}
			}

			return credential;
		}
		
		/*
		 * Setting the Credential to WAS JMX enabled mBean server
		 */
		private static void setCredentialFromWASMBeanServer(Properties oaamCliProperties, String mapName, String keyName,
				Credential credential, boolean overwrite) throws Exception {
			// Unlike the read paths, a missing credential-store MBean is an error here, because a
			// write cannot silently do nothing.
			logger.info("CSFUtil.setCredentialFromWASMBeanServer(): mapName = [" + mapName + "], keyName = [" + keyName + "], using passed in properties");

			String STR_NAME = "java.lang.String";
			String CREDENTIAL = "oracle.security.jps.service.credstore.Credential";

			JMXConnector jmxConn = null;

			try {

				jmxConn = getWASJMXConnector(oaamCliProperties);

				if (jmxConn == null) {
					logger.error("Failed to get JMX connector from Websphere application server");
					throw new Exception("Failed to get JMX connector from Websphere application server");
				}

				MBeanServerConnection wasMBeanConn = jmxConn.getMBeanServerConnection();

				if (wasMBeanConn == null) {
					logger.error("Failed to get MBean Server connection from Websphere application server");
					throw new Exception("Failed to get MBean Server connection from Websphere application server");
				}

				logger.info("Successfully making connection to JPS MBean server in Websphere");
				// get the JPS mBean name here
				String jpsCredentialStoreMBeanName = oaamCliProperties.getProperty("oaam.csf.credentialstore.mbean.name",
													"com.oracle.jps:type=JpsCredentialStore");
				// The same deployment-manager pattern as the read paths; the first matching MBean
				// receives the write.
				ObjectName pattern = ObjectName.getInstance(jpsCredentialStoreMBeanName + ",process=dmgr,*");

				Iterator mbeanObjectNames = wasMBeanConn.queryNames(pattern, null).iterator();
				String mbeanName = null;
				// check if mBean is found or not
				if (mbeanObjectNames != null && mbeanObjectNames.hasNext()) {

					mbeanName = mbeanObjectNames.next().toString();
					logger.info("mBean name found in Websphere: name = " + mbeanName.toString());

					ObjectName credentialMBean = new ObjectName(mbeanName);
					// A null result is treated as "does not exist", so the code falls through to
					// setCredential.
					Boolean credentialExists = (Boolean) wasMBeanConn.invoke(credentialMBean, "containsCredential", new Object[] { mapName, keyName },
																new String[] { STR_NAME, STR_NAME });
					
					// This mirrors the WebLogic rule: an existing credential is only replaced when
					// overwrite is true.
					if (credentialExists != null && credentialExists && !overwrite) {
						throw new CredentialAlreadyExistsException("CSF Credential with name [" + keyName
											+ "] already exists. Not adding the credential.");
					}

					if (credentialExists != null && credentialExists) {
						if(logger.isDebugEnabled()){
							logger.debug("CSFUtil.setCredentialFromWASMBeanServer(): credential already exists, resetting credential.");
						}						
						credential = (Credential) wasMBeanConn.invoke(credentialMBean, "resetCredential", new Object[] { mapName, keyName, credential },
																new String[] { STR_NAME, STR_NAME, CREDENTIAL });
					} else {
						if(logger.isDebugEnabled()){
							logger.debug("CSFUtil.setCredentialFromWASMBeanServer(): credential does not already exists, setting credential.");
						}
						credential = (Credential) wasMBeanConn.invoke(credentialMBean, "setCredential", new Object[] { mapName, keyName, credential },
																new String[] { STR_NAME, STR_NAME, CREDENTIAL });
					}
				}

				else {
					// This exception is caught by the generic handler below, which logs it a
					// second time and rethrows it.
					String message = "No mBean with name = " + jpsCredentialStoreMBeanName + " found in Websphere mBean server";
					logger.error(message);
					throw new Exception(message);
				}

			} catch (RuntimeMBeanException ex) {
				// The CredentialAlreadyExistsException thrown above is not a
				// RuntimeMBeanException, so it reaches the generic handler and is rethrown as-is.
				String msg = "Error invoking MBean on WebSphere, mapName = [" + mapName + "], keyName = [" + keyName + "]. ";
				msg += "Please make sure that 'oaam.was.client.sasPropFile' property is set to valid property file.";
				logger.error(msg, ex);
				throw new Exception(msg);
			} catch (Exception ex) {
				logger.error("Error setting credential through MBean on WebSphere server. MapName = [" + mapName + "], KeyName = [" + keyName + "].", ex);
				throw ex;
			} finally {
				if (jmxConn != null) {
					jmxConn.close();
				}
			}
		}

		/*
		 * Fetching the JMXConnection from WAS
		 */
		private static JMXConnector getWASJMXConnector(Properties oaamCliProperties) throws Exception {
			// Builds an IIOP JMX connector from the passed properties. It returns null when the
			// host or the SAS client file is missing, and callers turn that null into an
			// exception.
			logger.info("CSFUtil.getWASJMXConnector(): using passed in properties");

			// get WAS host name from the properties and make sure the property is set
			String host = oaamCliProperties.getProperty("oaam.adminserver.hostname");
			if (StringUtil.isEmpty(host)) {
				logger.error("The oaam.csf.useMBeans is true. Please set the property 'oaam.adminserver.hostname' in oaam_cli.properties and try again");
				return null;
			}
			
			// get the port number. Optional property but should be a number
			int port = 9100;
			// Port 9100 is the default here, unlike 7001 on WebLogic, and a non-numeric value
			// keeps that default.
			String portStr = oaamCliProperties.getProperty("oaam.adminserver.port");
			if (StringUtil.isAllNumeric(portStr)) {
				port = Integer.parseInt(portStr);
			}
			
		    // This is the naming-service address for the initial context. For host "h" and the
		    // default port it is "corbaloc:iiop:h:9100/WsnAdminNameService".
		    String providerUrl = "corbaloc:iiop:" + host + ":" + port + "/WsnAdminNameService";
			
			// The command line lower-cases its keys.
			String sasClientFile = oaamCliProperties.getProperty("oaam.was.client.sasPropFile",
					oaamCliProperties.getProperty("oaam.was.client.saspropfile"));
			// The SAS client file is required because its path is handed to the ORB through
			// com.ibm.CORBA.ConfigURL below.
			if (StringUtil.isEmpty(sasClientFile)) {
				logger.error("The oaam.csf.useMBeans is true. Please set the property 'oaam.was.client.sasPropFile' in oaam_cli.properties and try again");
				return null;
			}			
			
			// This is a JVM-wide system property, so it affects every later IIOP connection in the
			// process and must be set before connecting.
			System.setProperty("com.ibm.CORBA.ConfigURL", "file:" + sasClientFile);
			
			// The prompt-once rule is shared with the WebLogic paths through the same static
			// fields.
			if (!adminCredAsked || adminServerPwd == null || adminServerUName == null ) {
				adminServerUName = getCredentialsFromConsole("oaam.adminserver.username");
				adminServerPwd = getCredentialsFromConsole("oaam.adminserver.password");
				adminCredAsked = true;
			}

			String adminUsername = CSFUtil.adminServerUName;
			String adminPassword = CSFUtil.adminServerPwd;
			
			// Each optional setting is looked up under its mixed-case key, then under the
			// lower-cased key that main produces, then falls back to a WebSphere default.
			String namingPackages = oaamCliProperties.getProperty("oaam.adminserver.jmx.namingPackages",
					oaamCliProperties.getProperty("oaam.adminserver.jmx.namingpackages", "com.ibm.ws.naming"));
			String wasInitailConextFactory = oaamCliProperties.getProperty("oaam.was.naming.initialContextFactory",
					oaamCliProperties.getProperty("oaam.was.naming.initialcontextfactory", "com.ibm.websphere.naming.WsnInitialContextFactory"));			
			String mBeansURLPath = oaamCliProperties.getProperty("oaam.adminserver.mbeans.urlPath",
					oaamCliProperties.getProperty("oaam.adminserver.mbeans.urlpath", "/jndi/JMXConnector"));
			
			// The environment carries both the JNDI lookup settings (provider URL, context
			// factory, package prefixes) and the admin principal and credentials.
			Map<String, Object> env = new HashMap<String, Object>();

			env.put(Context.PROVIDER_URL, providerUrl);
			env.put(Context.INITIAL_CONTEXT_FACTORY, wasInitailConextFactory);
			env.put(Context.SECURITY_PRINCIPAL, adminUsername);
			env.put(Context.SECURITY_CREDENTIALS, adminPassword);
			env.put(Context.URL_PKG_PREFIXES, namingPackages);

			if (logger.isDebugEnabled()) {
				logger.debug("CSFUtil.getWASJMXConnector() Host = [" + host + "], Port = [" + port + "], Protocol = [iiop]"
						+ ", MBeansURLPath = [" + mBeansURLPath + "], AdminUserName = [" + adminUsername + "], providerUrl = [" + providerUrl +"]"
						+", initialContextFactory = [" + wasInitailConextFactory +"], naming package = [" + namingPackages + "]"
						+ ", com.ibm.CORBA.ConfigURL = ["+ sasClientFile +"]");
			}
			
			JMXConnector conn = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:iiop://" + host + ":" + port + mBeansURLPath), env);
			
			return conn;
		}
		
		/*
		 * Fetching the JMXConnection from WAS
		 */
		private static JMXConnector getWASJMXConnector() throws Exception {
			// Same as the Properties overload, but every setting is read from AlvotoConfig using
			// only the mixed-case keys.
			logger.info("CSFUtil.getWASJMXConnector(): using config properties");

			// get WAS host name from the properties and make sure the property is set
			String host = AlvotoConfig.get("oaam.adminserver.hostname");
			// A missing host returns null, which the caller reports as a connector failure.
			if (StringUtil.isEmpty(host)) {
				logger.error("The oaam.csf.useMBeans is true. Please set the property 'oaam.adminserver.hostname' in oaam_cli.properties and try again");
				return null;
			}
			
			// get the port number. Optional property but should be a number
			int port = 9100;
			// The port defaults to 9100 and is replaced only by a value that passes
			// StringUtil.isAllNumeric.
			String portStr = AlvotoConfig.get("oaam.adminserver.port");
			if (StringUtil.isAllNumeric(portStr)) {
				port = Integer.parseInt(portStr);
			}
			
			String providerUrl = "corbaloc:iiop:" + host + ":" + port + "/WsnAdminNameService";
			
			// Without this file no connection is attempted, and null is returned.
			String sasClientFile = AlvotoConfig.get("oaam.was.client.sasPropFile");
			if (StringUtil.isEmpty(sasClientFile)) {
				logger.error("The oaam.csf.useMBeans is true. Please set the property 'oaam.was.client.sasPropFile' in oaam_cli.properties and try again");
				return null;
			}			
			
			// This sets the same JVM-wide ORB property as the Properties overload, so the most
			// recent caller's file path wins.
			System.setProperty("com.ibm.CORBA.ConfigURL", "file:" + sasClientFile);
					
			if (!adminCredAsked|| adminServerPwd==null || adminServerUName==null) {
				adminServerUName = getCredentialsFromConsole("oaam.adminserver.username");
				adminServerPwd = getCredentialsFromConsole("oaam.adminserver.password");
				adminCredAsked = true;
			}

			String adminUsername = CSFUtil.adminServerUName;
			String adminPassword = CSFUtil.adminServerPwd;
			
			// These defaults match the Properties overload, so both WebSphere connectors build the
			// same environment when nothing is configured.
			String namingPackages = AlvotoConfig.get("oaam.adminserver.jmx.namingPackages", "com.ibm.ws.naming");
			String wasInitailConextFactory = AlvotoConfig.get("oaam.was.naming.initialContextFactory", "com.ibm.websphere.naming.WsnInitialContextFactory");			
			String mBeansURLPath = AlvotoConfig.get("oaam.adminserver.mbeans.urlPath", "/jndi/JMXConnector");
			
			Map<String, Object> env = new HashMap<String, Object>();

			env.put(Context.PROVIDER_URL, providerUrl);
			env.put(Context.INITIAL_CONTEXT_FACTORY, wasInitailConextFactory);
			env.put(Context.SECURITY_PRINCIPAL, adminUsername);
			env.put(Context.SECURITY_CREDENTIALS, adminPassword);
			env.put(Context.URL_PKG_PREFIXES, namingPackages);

			if (logger.isDebugEnabled()) {
				logger.debug("CSFUtil.getWASJMXConnector() Host = [" + host + "], Port = [" + port + "], Protocol = [iiop]"
						+ ", MBeansURLPath = [" + mBeansURLPath + "], AdminUserName = [" + adminUsername + "], providerUrl = [" + providerUrl +"]"
						+", initialContextFactory = [" + wasInitailConextFactory +"], naming package = [" + namingPackages + "]"
						+ ", com.ibm.CORBA.ConfigURL = ["+ sasClientFile +"]");
			}
			
			// The connector is returned open; getCredentialFromWASMBeanServer closes it in its
			// finally block.
			JMXConnector conn = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:iiop://" + host + ":" + port + mBeansURLPath), env);
			
			return conn;
		}
			
}
