/*
 * Sets up an OAAM integration with OAM 11g and/or 10g from the command line. main parses key=value
 * arguments, plus an optional properties file, into a shared Properties map and decides which
 * versions are configured. It then calls managePassword, which validates the settings and gathers
 * passwords, partly from the console and partly from the CSF credential store.
 * setupOAMTapIntegration then, for 11g, reads the TAP key from a keystore, serializes it to a hex
 * string and stores it in CSF, and stores the agent, certificate-keystore and global pass phrase
 * passwords for each configured version. Last, it writes the OAM settings into AlvotoConfig once a
 * database connection succeeds; the static fields carry state between these steps, so
 * managePassword must run first.
 */
package oracle.oaam.integration.asa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoConfigDbInit;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.KeyStoreUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.util.Enumeration;
import java.util.Properties;

import oracle.oaam.common.util.CSFUtil;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * Every member is static, so one run of the tool shares a single copy of each setting and
 * password, and nothing here resets them between calls.
 */
public class IntegrationUtil {
	static Logger logger = Logger.getLogger(IntegrationUtil.class);
	/**
	 * Holds the command-line and file settings read by main, and also serves as the argument bag
	 * for CSFUtil: the helpers below set its mapname, keyname, username, password, overwrite and
	 * encodedkeyvalue entries before each call, so those entries keep the last written values and
	 * replace any same-named setting given on the command line.
	 */
	private static Properties oaamCliProperties = new Properties();
	/**
	 * Passwords gathered by managePassword and read later by getTapKey and setPasswordsInCSFStore;
	 * fields ending in 10 belong to the 10g setup, the others to 11g. A field stays null when its
	 * prompt is skipped, for example certKeystorePassword under security mode 1.
	 */
	private static String keystorePassword = null;
	private static String agentPassword = null;
	private static String agentPassword10 = null;
	private static String dbKeyUsername = null;
	private static String dbKeyUserPassword = null;
	private static String certKeystorePassword = null;
	private static String certKeystorePassword10 = null;
	private static String globalPassPassword = null;
	private static String globalPassPassword10 = null;
	/**
	 * Set only by main; both may be true, and each turns on its own validation, prompts, CSF
	 * writes and settings.
	 */
	private static boolean config11 = false;
	private static boolean config10 = false;

	/**
	 * Runs the 11g steps before the 10g ones and returns at the first failure, so AlvotoConfig
	 * settings are written only when every CSF write for the configured versions has succeeded. If
	 * neither version is configured it goes straight to setupOAMProperties.
	 */
	public static void setupOAMTapIntegration()
			throws Exception {
		boolean isKeySetToCSF = false;

		// If 11g config is set 
		if(config11)
		{
			// getTapKey reads keystorePassword, which managePassword fills from the console,
			// unless oaam.uio.oam.tap.keystorePassword is set in AlvotoConfig.
			Key tapKey = getTapKey();
			// getTapKey has already logged why the key could not be loaded.
			if (tapKey == null) {
				System.out.println("TAP key not found");
				System.out.println("SetupOAMTAPIntegration has failed");
				return;
			}

			// The key is kept in CSF as text: its Java serialization, hex-encoded, which
			// getTapKeyObjectFromCSFStore reverses.
			String tapKeyStr = convertObjectToString(tapKey);
			if (tapKeyStr == null) {
				System.out.println("Invalid TAP key");
				System.out.println("SetupOAMTAPIntegration has failed");
				return;
			}

			// store the TAP key string in the CSF store
			isKeySetToCSF = setTapKeyStringInCSFStore(tapKeyStr);

			if (!isKeySetToCSF) {
				System.out
						.println("Error is storing TAP key in CSF store");
				System.out
						.println("SetupOAMTAPIntegration has failed");
				return;
			}


			// true selects the 11g password fields and CSF key names; setPasswordsInCSFStore
			// prints its own failure message before returning false.
			isKeySetToCSF = setPasswordsInCSFStore(true);
			if(!isKeySetToCSF)
				return;
		}
		
		// If 10g config is set 
		if(config10)
		{	
			isKeySetToCSF = setPasswordsInCSFStore(false);
			if(!isKeySetToCSF)
				return;
		}

		setupOAMProperties();

	}

	/**
	 * Stores one version's agent password, then its certificate keystore password and global pass
	 * phrase when present, under CSF keys built from oamVer, stopping at the first failure.
	 * Example: is11=false reads AlvotoConfig key oaam.uio.oam10.credentials.password and falls
	 * back to agentPassword10.
	 */
	private static boolean setPasswordsInCSFStore(boolean is11) {
		boolean retVal = false;
		// These values are used which ever is set for code for both 10g and 11g
		String oamVer = is11 ? "oam" : "oam10";
		String promptVer = is11 ? " 11g " : " 10g "; 
		boolean isKeySetToCSF = false;
		
		
		
		// Starts from the 11g values and swaps in the 10g ones below, so one body serves both
		// versions.
		String agentPass = agentPassword;
		String certPass = certKeystorePassword;
		String globalPass = globalPassPassword;
		
		if(!is11)
		{
			agentPass = agentPassword10;
			certPass = certKeystorePassword10;			
			globalPass = globalPassPassword10;
		}
			
		// A configured password wins over the one typed at the console; only an empty result
		// fails, because the agent password is required.
		String param = AlvotoConfig
				.get("oaam.uio."+oamVer+".credentials.password", agentPass);
		if (StringUtil.isEmpty(param)) {
			logger
					.error("Please run setupOAMTapIntegration command again to enter agent password and try again");
			System.out
					.println("Please run setupOAMTapIntegration command again to enter agent password and try again");
			System.out
					.println("SetupOAMTAPIntegration has failed");
			return false;
		}
		// Add agent password
		isKeySetToCSF = setAgentPasswordInCSFStore(param,is11);
		// A failed agent write stops before the optional passwords are tried.
		if (!isKeySetToCSF) {
			System.out
			.println("Error in storing"+promptVer+"agent password in CSF store");
			System.out
					.println("SetupOAMTAPIntegration has failed");

			return false;
		}
		// Add private key certificate keystore password
		if (!StringUtil.isEmpty(certPass)) {
			isKeySetToCSF = setPrivateKeyCertKSPasswordInCSFStore(certPass,is11);
			if (!isKeySetToCSF) {
				System.out
				.println("Error in"+promptVer+"private key certificate password in CSF store");
				System.out
						.println("SetupOAMTAPIntegration has failed");
				return false;
			}
		}

		// Add global pass phrase value
		if (!StringUtil.isEmpty(globalPass)) {
			isKeySetToCSF = setGlobalPassPhraseInCSFStore(globalPass,is11);
			if (!isKeySetToCSF) {
				System.out
				.println("Error in storing"+promptVer+"global pass phrase in CSF store");
				System.out
						.println("SetupOAMTAPIntegration has failed");
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Writes the integration settings only when testconnection succeeds, which also sets up the
	 * database-backed configuration they are saved to; on failure nothing is written and
	 * testconnection has already printed the error.
	 */
	private static void setupOAMProperties() {

		boolean flag = testconnection();
		if (flag) {

			// These five flags are the same for any configured version; the version-specific
			// values below are copied from the command-line settings.
			AlvotoConfig
					.setProperty("alvoto.uio.default.password.auth.provider.classname",
							"com.alvoto.vcrypt.services.OAMOAAMAuthProvider");
			AlvotoConfig
					.setProperty("alvoto.uio.default.is_oam_integrated",
							"false");
			AlvotoConfig.setProperty(
					"oaam.uio.oam.integration.tap.enabled", "true");
			AlvotoConfig.setProperty(
					"oaam.uio.oam.java_agent.enabled", "true");
			AlvotoConfig.setProperty(
					"oaam.uio.oam.rules.data.enabled", "true");
			// Copied only when given, so otherwise the existing maxlength setting is left alone.
			String userNameMaxlength = oaamCliProperties
					.getProperty("oaam.uio.oam.tap.username.maxlength");
			if (!StringUtil.isEmpty(userNameMaxlength)) {
				AlvotoConfig
						.setProperty(
								"alvoto.uio.default.credentials.enum.username.maxlength",
								userNameMaxlength);
			}

			// 11g values are copied as given, with no defaults, and virtual_host_name receives the
			// webgate_id value.
			if(config11)
			{
				AlvotoConfig.setProperty("oaam.uio.oam.host",
						oaamCliProperties.getProperty("oaam.uio.oam.host"));
				AlvotoConfig.setProperty("oaam.uio.oam.port",
						oaamCliProperties.getProperty("oaam.uio.oam.port"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam.virtual_host_name",
								oaamCliProperties
										.getProperty("oaam.uio.oam.webgate_id"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam.webgate_id",
								oaamCliProperties
										.getProperty("oaam.uio.oam.webgate_id"));
	
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam.secondary.host",
								oaamCliProperties
										.getProperty("oaam.uio.oam.secondary.host"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam.secondary.host.port",
								oaamCliProperties
										.getProperty("oaam.uio.oam.secondary.host.port"));
	
	
				AlvotoConfig
						.setProperty(
								"oaam.oam.csf.credentials.enabled",
								oaamCliProperties
										.getProperty("oaam.oam.csf.credentials.enabled"));
				
				
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam.tap.partnername",
								oaamCliProperties
										.getProperty("oaam.uio.oam.tap.partnername"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam.security.mode",
								oaamCliProperties
										.getProperty("oaam.uio.oam.security.mode"));
	
				AlvotoConfig
						.setProperty(
								"oam.uio.oam.rootcertificate.keystore.filepath",
								oaamCliProperties
										.getProperty("oam.uio.oam.rootcertificate.keystore.filepath"));
				AlvotoConfig
						.setProperty(
								"oam.uio.oam.privatekeycertificate.keystore.filepath",
								oaamCliProperties
										.getProperty("oam.uio.oam.privatekeycertificate.keystore.filepath"));
			} 
			
			if(config10)
			{
				// oaam.oam10.csf.credentials.key defaults to oam10.credentials
				AlvotoConfig
				.setProperty(
						"oaam.oam10.csf.credentials.key",
						oaamCliProperties.getProperty("oaam.oam10.csf.credentials.key","oam10.credentials"));
				// These defaults are the same key names the 10g CSF writers above fall back to, so
				// the settings name the entries that were just written.
				AlvotoConfig
						.setProperty(
								"oaam.oam10.globalpp.credentials",
								oaamCliProperties.getProperty("oaam.oam10.globalpp.credentials","oam10.globalpp.credentials"));
				AlvotoConfig
						.setProperty(
								"oaam.oam10.keystore.credentials",
								oaamCliProperties.getProperty("oaam.oam10.keystore.credentials","oam10.keystore.credentials"));
				AlvotoConfig.setProperty("oaam.uio.oam10.host",
						oaamCliProperties.getProperty("oaam.uio.oam10.host"));
				AlvotoConfig.setProperty("oaam.uio.oam10.port",
						oaamCliProperties.getProperty("oaam.uio.oam10.port"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam10.virtual_host_name",
								oaamCliProperties
										.getProperty("oaam.uio.oam10.virtual_host_name"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam10.webgate_id",
								oaamCliProperties
										.getProperty("oaam.uio.oam10.webgate_id"));
	
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam10.secondary.host",
								oaamCliProperties
										.getProperty("oaam.uio.oam10.secondary.host"));
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam10.secondary.host.port",
								oaamCliProperties
										.getProperty("oaam.uio.oam10.secondary.host.port"));
	
	
				AlvotoConfig
						.setProperty(
								"oaam.oam10.csf.credentials.enabled",
								oaamCliProperties
										.getProperty("oaam.oam10.csf.credentials.enabled"));
				
				
				AlvotoConfig
						.setProperty(
								"oaam.uio.oam10.security.mode",
								oaamCliProperties
										.getProperty("oaam.uio.oam10.security.mode"));
	
				AlvotoConfig
						.setProperty(
								"oam.uio.oam10.rootcertificate.keystore.filepath",
								oaamCliProperties
										.getProperty("oam.uio.oam10.rootcertificate.keystore.filepath"));
				AlvotoConfig
						.setProperty(
								"oam.uio.oam10.privatekeycertificate.keystore.filepath",
								oaamCliProperties
										.getProperty("oam.uio.oam10.privatekeycertificate.keystore.filepath"));
			} 
			


			System.out.println("SetupOAMIntegration script ran successfully");
		}

	}



	/**
	 * Stores the hex TAP key string as a CSF key entry under map oaam.mapname (default oaam) and
	 * key oaam.oam.credentials.tapkey (default oam.credentials.tapkey), with overwrite defaulting
	 * to true. Any Throwable from CSFUtil is logged and reported as false.
	 */
	public static boolean setTapKeyStringInCSFStore(String tapKeyStr) {
		boolean retVal = false;
		try {
			// Details for adding the key to CSF
			String oaamMapName = AlvotoConfig.get(
					"oaam.mapname", "oaam");
			String oamCredOverwrite = AlvotoConfig.get(
					"oaam.oam.credentials.overwrite", "true");
			String oamTapCred = AlvotoConfig
					.get("oaam.oam.credentials.tapkey",
							"oam.credentials.tapkey");

			// Add the TAP Key String into the appropriate CSF entry
			oaamCliProperties.setProperty("overwrite", oamCredOverwrite);
			oaamCliProperties.setProperty("mapname", oaamMapName);
			oaamCliProperties.setProperty("keyname", oamTapCred);
			oaamCliProperties.setProperty("encodedkeyvalue", tapKeyStr);

			CSFUtil.addKeyToCSF(oaamCliProperties);
			retVal = true;
		} catch (Throwable e) {
			logger.error(
					"Unable to set/reset the tap key in the CSF store", e);
		}
		return retVal;
	}

	/**
	 * Reverse of setTapKeyStringInCSFStore: fetches the same map and key, expects a
	 * GenericCredential holding the hex string, and deserializes it back into a Key. A missing
	 * entry, another credential type or a non-Key object ends in the catch with null, and a string
	 * that cannot be deserialized also yields null.
	 */
	public static Key getTapKeyObjectFromCSFStore() {
		Key retVal = null;
		try {
			// Details for reading the key from CSF
			String oaamMapName = AlvotoConfig.get(
					"oaam.mapname", "oaam");
			String oamCredOverwrite = AlvotoConfig.get(
					"oaam.oam.credentials.overwrite", "true");
			String oamTapCred = AlvotoConfig
					.get("oaam.oam.credentials.tapkey",
							"oam.credentials.tapkey");

			// These entries only update the shared map; the lookup below passes the map and key
			// names directly.
			oaamCliProperties.setProperty("overwrite", oamCredOverwrite);
			oaamCliProperties.setProperty("mapname", oaamMapName);
			oaamCliProperties.setProperty("keyname", oamTapCred);

			// Read the TAP Key String from the CSF entry and deserialize it
			GenericCredential tapKey = (GenericCredential) CSFUtil
					.getCredential(oaamMapName, oamTapCred);
			String tapKeyStr = (String) tapKey.getCredential();
			retVal = (Key) convertStringToObject(tapKeyStr);
		} catch (Throwable e) {
			logger.error("Unable to retrieve the tap key from the CSF store",
					e);
		}
		return retVal;
	}
	
	/**
	 * Writes the agent password as a password credential. Example: is11=true uses key
	 * oaam.oam.csf.credentials.key, default oam.credentials, with the username from
	 * oaam.oam.credentials.username, default OAM. Any Throwable is logged and gives false.
	 */
	private static boolean setAgentPasswordInCSFStore(String param,boolean is11) {
		boolean retVal = false;
		// These values are used which ever is set for code for both 10g and 11g
		String oamVer = is11 ? "oam" : "oam10";
		
		
		try {
			// Details for adding the key to CSF
			String oaamMapName = AlvotoConfig.get(
					"oaam.mapname", "oaam");
			String oamCredOverwrite = AlvotoConfig.get(
					"oaam."+oamVer+".credentials.overwrite", "true");
			String oamCred = AlvotoConfig
					.get("oaam."+oamVer+".csf.credentials.key",
							oamVer+".credentials");

			String oamCredUsername = AlvotoConfig.get(
					"oaam."+oamVer+".credentials.username", "OAM");
			
			// All five entries are set before the call because earlier writes left other values in
			// the shared map.
			oaamCliProperties.setProperty("mapname", oaamMapName);
			oaamCliProperties.setProperty("username", oamCredUsername);
			oaamCliProperties.setProperty("password", param);
			oaamCliProperties.setProperty("overwrite", oamCredOverwrite);
			oaamCliProperties.setProperty("keyname", oamCred);
			
			CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
			retVal = true;
		} catch (Throwable e) {
			logger.error(
					"Unable to set/reset the tap key in the CSF store", e);
		}
		return retVal;
	}
	
	/**
	 * Same pattern as setAgentPasswordInCSFStore; the default key is oam.keystore.credentials or
	 * oam10.keystore.credentials, and any Throwable gives false.
	 */
	private static boolean setPrivateKeyCertKSPasswordInCSFStore(String param,boolean is11) {
		boolean retVal = false;
		
		try {
			// Details for adding the key to CSF
			String oaamMapName = AlvotoConfig.get(
					"oaam.mapname", "oaam");
			String oamVer = is11 ? "oam" : "oam10";
			String oamCredOverwrite = AlvotoConfig.get(
					"oaam."+oamVer+".keystore.credentials.overwrite", "true");
			String oamCred = AlvotoConfig
					.get("oaam."+oamVer+".keystore.credentials",
							oamVer+".keystore.credentials");

			String oamCredUsername = AlvotoConfig.get(
					"oaam."+oamVer+"keystore.credentials.username", "OAM");
			oaamCliProperties.setProperty("mapname", oaamMapName);
			oaamCliProperties.setProperty("username", oamCredUsername);
			oaamCliProperties.setProperty("password", param);
			oaamCliProperties.setProperty("overwrite", oamCredOverwrite);
			oaamCliProperties.setProperty("keyname", oamCred);
			
			CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
			retVal = true;
		} catch (Throwable e) {
			logger.error("Unable to set/reset the set Private Key Certificate Keystore Password in CSF Store",e);
		}

		return retVal;
	}
	
	/**
	 * Same pattern again, with default key oam.globalpp.credentials or oam10.globalpp.credentials.
	 */
	private static boolean setGlobalPassPhraseInCSFStore(String param,boolean is11) {
		boolean retVal = false;
		// These values are used which ever is set for code for both 10g and 11g
		String oamVer = is11 ? "oam" : "oam10";
		
		try {
			// Details for adding the key to CSF
			String oaamMapName = AlvotoConfig.get(
					"oaam.mapname", "oaam");
			String oamCredOverwrite = AlvotoConfig.get(
					"oaam."+oamVer+".globalpp.credentials.overwrite", "true");
			String oamCred = AlvotoConfig
					.get("oaam."+oamVer+".globalpp.credentials",
							oamVer+".globalpp.credentials");

			String oamCredUsername = AlvotoConfig.get(
					"oaam."+oamVer+".globalpp.credentials.username", "OAM");
			oaamCliProperties.setProperty("mapname", oaamMapName);
			oaamCliProperties.setProperty("username", oamCredUsername);
			oaamCliProperties.setProperty("password", param);
			oaamCliProperties.setProperty("overwrite", oamCredOverwrite);
			oaamCliProperties.setProperty("keyname", oamCred);
			
			CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
			retVal = true;
		} catch (Throwable e) {
			logger.error(
					"Unable to set/reset the set Global Pass phrase in CSF Store", e);
	
		}
		return retVal;
	}

	/**
	 * Loads the TAP secret key from a keystore described by AlvotoConfig, with type JCEKS and
	 * alias tapcipherkey by default. Returns null when the file name or password is empty, the
	 * file is absent, or loading throws.
	 */
	private static Key getTapKey() {
		// Read the tap key from the configured key store

		Key tapKey = null;
		String keyStoreFile = null;
		String keyStorePassword = null;
		String keyStoreType = null;
		String keyAlias = null;
		try {
			keyStoreFile = AlvotoConfig.get("oaam.uio.oam.tap.keystoreFile");
			logger.error("keyStoreFile is "+keyStoreFile);
			// The console-entered keystorePassword is only a fallback; the same password opens
			// both the keystore and the key entry below.
			keyStorePassword = AlvotoConfig.get(
					"oaam.uio.oam.tap.keystorePassword", keystorePassword);
			keyStoreType = AlvotoConfig.get("oaam.uio.oam.tap.keystoreType",
					"JCEKS");
			keyAlias = AlvotoConfig.get("oaam.uio.oam.tap.alias",
					"tapcipherkey");

			if (StringUtil.isEmpty(keyStoreFile)) {
				logger
						.error("Please set the property 'oaam.uio.oam.tap.keystoreFile' in oaam_cli.properties and try again");
				return tapKey;
			}
			if (StringUtil.isEmpty(keyStorePassword)) {
				logger
						.error("Please set the property 'oaam.uio.oam.tap.keystorePassword' in oaam_cli.properties and try again");
				return tapKey;
			}

			// FileUtil.getFile may return null, and a non-null File may still name no existing
			// file, so both cases end with null.
			File file = FileUtil.getFile(keyStoreFile);
			if (file == null) {
				logger.error("The file name given in the property 'oaam.uio.oam.tap.keystoreFile' in oaam_cli.properties does not exist in the given path. " +
						"Please enter a valid key store file name");
				return tapKey;
			} else if (!file.exists()) {
				logger.error("The file name given in the property 'oaam.uio.oam.tap.keystoreFile' in oaam_cli.properties does not exist in the given path. " +
						"Please enter a valid key store file name");
				return tapKey;
			}

			tapKey = KeyStoreUtil.getKeyAsKeyObject(FileUtil
					.getInputStream(keyStoreFile), keyStorePassword,
					keyStoreType, keyAlias, keyStorePassword);

		} catch (Throwable exp) {
			logger.error("Error construsting the tap key ", exp);
		}

		return tapKey;
	}

	/**
	 * Validates the settings for each configured version and collects the passwords later steps
	 * need, prompting on the console where CSF has none. Returns false at the first missing or
	 * invalid setting, before any prompt. Once validation passes it returns true even if a CSF
	 * write below fails, since those errors are only logged. An exception from the database
	 * credential lookup is not caught here and reaches main.
	 */
	private static boolean managePassword() throws Exception {		
		boolean retVal = false;


		//******** Database URL check **************
		String jdbcURL = oaamCliProperties.getProperty("oaam.db.url");
		// The database URL is required whichever version is configured.
		if (StringUtil.isEmpty(jdbcURL)) {
			logger
					.error("Please set the property 'oaam.db.url' in oaam_cli.properties and try again");
			return retVal;
		}
		//******** OAM11g / OAM10g  manage passwords **************
		String secMode = oaamCliProperties.getProperty("oaam.uio.oam.security.mode");
		int intSecMode = 0;
		// Do OAM 11g properties check
		if(config11)
		{

			if (StringUtil.isEmpty(oaamCliProperties.getProperty("oaam.uio.oam.host"))) {
				logger
						.error("Please set the property 'oaam.uio.oam.host' in oaam_cli.properties and try again");
				return retVal;
			}
			if (StringUtil.isEmpty(oaamCliProperties.getProperty("oaam.uio.oam.port"))) {
				logger
						.error("Please set the property 'oaam.uio.oam.port' in oaam_cli.properties and try again");
				return retVal;
			}
			// For OAM11g Virtual host and Webagent id are same. 
			if (StringUtil
					.isEmpty(oaamCliProperties.getProperty("oaam.uio.oam.webgate_id"))) {
				logger
						.error("Please set the property 'oaam.uio.oam.webgate_id' in oaam_cli.properties and try again");
				return retVal;
			}

			if (StringUtil.isEmpty(secMode)) {
				logger
						.error("Please set the property 'oaam.uio.oam.security.mode' in oaam_cli.properties and try again");
				return retVal;
			} else {
				// Mode must be 1, 2 or 3. Example: "0" is numeric but fails the range check, while
				// "2" gives intSecMode 2, which later prompts for both the certificate password
				// and the global pass phrase.
				if (!StringUtil.isAllNumeric(secMode)) {
					logger
							.error("Please set the property 'oaam.uio.oam.security.mode' in oaam_cli.properties with value 1 for Open or 2 for Simple or 3 for Cert and try again");
					return retVal;
				}
				intSecMode = Integer.parseInt(secMode);
				if (intSecMode < 1 || intSecMode > 3) {
					logger
							.error("Please set the property 'oaam.uio.oam.security.mode' in oaam_cli.properties with value 1 for Open or 2 for Simple or 3 for Cert and try again");
					return retVal;
				}
			}
		}
		// ******** Do OAM10g properties check**************
		String secMode10 = oaamCliProperties.getProperty("oaam.uio.oam10.security.mode");
		int intSecMode10 = 0;
		// Do OAM 10g properties check
		if(config10)
		{

			if (StringUtil.isEmpty(oaamCliProperties.getProperty("oaam.uio.oam10.host"))) {
				logger
						.error("Please set the property 'oaam.uio.oam10.host' in oaam_cli.properties and try again");
				return retVal;
			}
			if (StringUtil.isEmpty(oaamCliProperties.getProperty("oaam.uio.oam10.port"))) {
				logger
						.error("Please set the property 'oaam.uio.oam10.port' in oaam_cli.properties and try again");
				return retVal;
			}
			if (StringUtil
					.isEmpty(oaamCliProperties.getProperty("oaam.uio.oam10.webgate_id"))) {
				logger
						.error("Please set the property 'oaam.uio.oam10.webgate_id' in oaam_cli.properties and try again");
				return retVal;
			}

			if (StringUtil.isEmpty(secMode10)) {
				logger
						.error("Please set the property 'oaam.uio.oam10.security.mode' in oaam_cli.properties and try again");
				return retVal;
			} else {
				if (!StringUtil.isAllNumeric(secMode10)) {
					logger
							.error("Please set the property 'oaam.uio.oam10.security.mode' in oaam_cli.properties with value 1 for Open or 2 for Simple or 3 for Cert and try again");
					return retVal;
				}
				// Same checks as for 11g, applied to the oam10 keys.
				intSecMode10 = Integer.parseInt(secMode10);
				if (intSecMode10 < 1 || intSecMode10 > 3) {
					logger
							.error("Please set the property 'oaam.uio.oam10.security.mode' in oaam_cli.properties with value 1 for Open or 2 for Simple or 3 for Cert and try again");
					return retVal;
				}
			}
		}

		//******** Database credentials reading from Console and setting in CSF **************
		
		
		String useCredentialsFromCSF = oaamCliProperties.getProperty("oaam.db.toplink.useCredentialsFromCSF");

		// Only the text true, in any case, turns this on; when absent or false the DB credentials
		// are neither read nor prompted for.
		if (!StringUtil.isEmpty(useCredentialsFromCSF))
		{
			if(Boolean.parseBoolean(useCredentialsFromCSF))
			{
				// Manage DB credentials through CSF
				String dbCredentialKey ="oaam_db_key";
				String oaamCSFMapName = "oaam";

				// Not wrapped in try, unlike the agent lookups below, so a CSF error here ends
				// managePassword with an exception.
				Credential cred = CSFUtil.getCredential(oaamCliProperties,oaamCSFMapName,dbCredentialKey);

				if((cred != null) && (cred instanceof PasswordCredential))
				{
					//oaam_db_key is available in CSF ; ask for overwrite?
					System.out.println("DB Credentials are found in CSF store, do you want to overwrite it?");
					System.out.println("Enter 'Yes' to give new DB credentials and overwrite in CSF store:");
					String overwriteDBCred = getStringFromConsole();

					// Any answer other than yes, case ignored, keeps the stored credentials and
					// copies them into the fields.
					if("Yes".equalsIgnoreCase(overwriteDBCred))
					{
						//prompt for username and password
						System.out.println("Enter OAAM DB User name and press Enter key :");
						dbKeyUsername = getStringFromConsole();

						System.out.println("Enter OAAM DB User password and press Enter key :");
						dbKeyUserPassword = getPasswordFromConsole("");

						oaamCliProperties.setProperty("mapname", oaamCSFMapName);
						oaamCliProperties.setProperty("keyname", dbCredentialKey);
						oaamCliProperties.setProperty("username", dbKeyUsername);
						oaamCliProperties.setProperty("password", dbKeyUserPassword);
						// Overwrite is forced because an entry already exists under this key.
						oaamCliProperties.setProperty("overwrite", "true");

						try {
							CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
						} catch (Exception e) {
							logger.error("Error overwriting DB Credential in CSF :",e);
						}
					} else {
						// Read the DB credentials already set from CSF
						PasswordCredential dsc = (PasswordCredential)cred;
						dbKeyUsername = dsc.getName();
						dbKeyUserPassword = new String(dsc.getPassword());
					}	
				}
				else
				{
					// prompt for username and password
					System.out.println("The property oaam.db.toplink.useCredentialsFromCSF=true, but DB Credentials are not set in CSF store");
					
					System.out.println("Enter OAAM DB User name and press Enter key :");
					dbKeyUsername = getStringFromConsole();

					System.out.println("Enter OAAM DB User password and press Enter key :");
					dbKeyUserPassword = getPasswordFromConsole("");


					// No overwrite entry is set on this path, so the call uses whatever overwrite
					// value the shared map already holds.
					oaamCliProperties.setProperty("mapname", oaamCSFMapName);
					oaamCliProperties.setProperty("keyname", dbCredentialKey);
					oaamCliProperties.setProperty("username", dbKeyUsername);
					oaamCliProperties.setProperty("password", dbKeyUserPassword);

					try {
						CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
					} catch (Exception e) {
						logger.error("Error adding DB Credential to CSF :",e);
					}
				}

			}			
		}
		
		if(config11)
		{
			//******** Agent credentials reading from Console and setting in CSF **************
			String dbCredentialKey =AlvotoConfig.get("oaam.oam.csf.credentials.key","oam.credentials");
			String oaamCSFMapName = "oaam";					
			Credential cred = null;
			try
			{
				cred = CSFUtil.getCredential(oaamCliProperties,oaamCSFMapName,dbCredentialKey);
			}
			catch(Exception e)
			{
				logger.info("Caught Exception getting oam.credentials from CSF :",e);

			}
			if((cred != null) && (cred instanceof PasswordCredential))
			{
				// Read the agent credentials already set from CSF
				PasswordCredential dsc = (PasswordCredential)cred;
				agentPassword = new String(dsc.getPassword());
			}
			else
			{
				//prompt for the agent password
				System.out.println();
				System.out.println("Enter OAM 11g WebGate credentials to stored in the CSF :");
				agentPassword = getPasswordFromConsole("");


				// The entry is written right away, and setPasswordsInCSFStore writes the same key
				// again later using its own settings.
				oaamCliProperties.setProperty("mapname", oaamCSFMapName);
				oaamCliProperties.setProperty("keyname", dbCredentialKey);
				oaamCliProperties.setProperty("username", "OAM");
				oaamCliProperties.setProperty("password", agentPassword);

				try {
					CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
				} catch (Exception e) {
					logger.error("Error adding DB Credential to CSF :",e);
				}
			}
			//******** Private Key certificate Key store file password reading from Console **************
			if(intSecMode !=1 )
			{
				//Mode 2 and Mode 3
				{
					//prompt for the password
					System.out.println();
					System.out.println("Enter OAM 11g Private Key certificate Key store file password and press Enter key :");
					certKeystorePassword = getPasswordFromConsole("");
				}
			}
			//******** Global pass phrase reading from Console **************
			if(intSecMode ==2)
			{
				//Mode 2
				{
					//prompt for the pass phrase
					System.out.println();
					System.out.println("Enter OAM 11g Global Pass pharse and press Enter key :");
					globalPassPassword = getPasswordFromConsole("");
				}
			}
			//******** TAP Key store file password reading from Console **************
			{
				//Mode 1 and Mode 2 and Mode 3
				{
					//prompt for the password
					System.out.println();
					// Asked for in every 11g mode, even when a configured keystore password will
					// take precedence in getTapKey.
					System.out.println("Enter OAM TAP Key store file password and press Enter key :");
					keystorePassword = getPasswordFromConsole("");
				}
			}
		}//End of OAM 11g
		
		// Mirrors the 11g block with the 10g key names and fields, but asks for no TAP keystore
		// password, since the TAP key is handled only for 11g.
		if(config10)
		{
			//******** Agent credentials reading from Console and setting in CSF **************
			// oaam.oam10.csf.credentials.key defaults to oam10.credentials
			String dbCredentialKey =AlvotoConfig.get("oaam.oam10.csf.credentials.key","oam10.credentials");
			String oaamCSFMapName = "oaam";					
			Credential cred = null;
			try
			{
				cred = CSFUtil.getCredential(oaamCliProperties,oaamCSFMapName,dbCredentialKey);
			}
			catch(Exception e)
			{
				logger.info("Caught Exception getting oam.credentials from CSF :",e);

			}
			if((cred != null) && (cred instanceof PasswordCredential))
			{
				//oam10.credentials is available in CSF
				// Read the agent credentials already set from CSF
				PasswordCredential dsc = (PasswordCredential)cred;
				agentPassword10 = new String(dsc.getPassword());
			}
			else
			{
				//prompt for the agent password
				System.out.println();
				System.out.println("Enter OAM 10g WebGate credentials to stored in the CSF :");
				agentPassword10 = getPasswordFromConsole("");


				oaamCliProperties.setProperty("mapname", oaamCSFMapName);
				oaamCliProperties.setProperty("keyname", dbCredentialKey);
				oaamCliProperties.setProperty("username", "OAM");
				oaamCliProperties.setProperty("password", agentPassword10);

				try {
					CSFUtil.addPasswordCredentialToCSF(oaamCliProperties);
				} catch (Exception e) {
					logger.error("Error adding DB Credential to CSF :",e);
				}
			}
			//******** Private Key certificate Key store file password reading from Console **************
			if(intSecMode10 !=1 )
			{
				//Mode 2 and Mode 3

				{
					System.out.println();
					System.out.println("Enter OAM 10g Private Key certificate Key store file password and press Enter key :");
					certKeystorePassword10 = getPasswordFromConsole("");
				}
			}
			//******** Global pass phrase reading from Console **************
			if(intSecMode10 ==2)
			{
				//Mode 2
				{
					//prompt for the pass phrase
					System.out.println();
					System.out.println("Enter OAM 10g Global Pass pharse and press Enter key :");
					globalPassPassword10 = getPasswordFromConsole("");

				}
			}
		}
		return true;
	}

	/**
	 * Expects the command as the first argument and key=value settings after it. Settings are
	 * validated and passwords gathered for any command, but setup runs only for
	 * setupOAMTapIntegration; any Exception is printed and reported as failure.
	 */
	public static void main(String[] args) {

		try {
			String usage = "Usage: java "
					+ IntegrationUtil.class.getName()
					+ " setupOAMTapIntegration";
			if (args.length < 1) {
				System.err.println(usage);
				System.exit(1);
			}

			// Read key=value arguments; a "readfromfile" argument names a properties file to load as well
			
			oaamCliProperties = new Properties();
			// Starts at index 1 because args[0] is the command. Keys are trimmed and lowercased
			// and values trimmed; an argument with no = or starting with = is ignored. The split
			// is at the first =, so values may contain =. Example: " Oaam.DB.URL = x " becomes key
			// oaam.db.url with value x.
			for (int i = 1; i < args.length; i++) {
				String arg = args[i];
				int split = arg.indexOf("=");
				if (split > 0 && split < arg.length()) {
					String key = arg.substring(0, split);
					String value = arg.substring(split + 1);
					oaamCliProperties.put(key.trim().toLowerCase(), value.trim());
				}
			}
			
			String readFromFile = oaamCliProperties.getProperty("readfromfile");
		
			// File entries are added after the arguments and replace any with the same key; their
			// keys are trimmed but not lowercased.
			if (readFromFile != null) {
				Properties tmpProps = new Properties();
				tmpProps.load(new FileInputStream(readFromFile));
				for (Enumeration enumeration = tmpProps.keys(); enumeration
						.hasMoreElements();) {
					String key = (String) enumeration.nextElement();
					oaamCliProperties.put(key.trim(), tmpProps.getProperty(key)
							.trim());
				}
			}
			

			// A missing oam.config.11g counts as true and a missing oam.config.10g as false; any
			// value other than true, case ignored, leaves the flag off.
			if(StringUtil.equalsIgnoreCase("true",oaamCliProperties.getProperty("oam.config.11g", "true")))
			{
				config11 = true;
			}

			if(StringUtil.equalsIgnoreCase("true",oaamCliProperties.getProperty("oam.config.10g", "false")))
			{
				config10 = true;
			}
			
			// Validate properties and collect credentials
			boolean result = managePassword();

			// Setup tap integration
			if (result && args[0].equals("setupOAMTapIntegration")) {

				setupOAMTapIntegration();

			}
		} catch (Exception e) {
			System.err.println(e);
			System.out
					.println("SetupOAMTAPIntegration has failed");
		}
	}

	/**
	 * Serializes obj with Java serialization and hex-encodes the bytes; returns an empty string
	 * for null input or when writing fails.
	 */
	static String convertObjectToString(Object obj) {
		String objStr = "";
		if (obj == null) {
			return objStr;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		ObjectOutputStream objStream;
		try {
			objStream = new ObjectOutputStream(bos);
			objStream.writeObject(obj);
			objStream.flush();

			objStr = IntegrationUtil.bArray2String(bos.toByteArray());
		} catch (IOException ioe) {
			logger.error("The given " + obj.getClass().getName()
					+ "is not serializable" + ioe);
		}
		return objStr;
	}

	/**
	 * Hex-decodes str and reads one serialized object from the bytes. Null input, an IOException
	 * or an unknown class give null. Other runtime errors reach the caller, such as the index
	 * error an odd-length string causes in convertHexStringToByte.
	 */
	static Object convertStringToObject(String str) {
		if (str == null) {
			return null;
		}
		byte[] nodeValueBytes = IntegrationUtil.convertHexStringToByte(str);
		ByteArrayInputStream bis = new ByteArrayInputStream(nodeValueBytes);
		try {
			ObjectInputStream ois = new ObjectInputStream(bis);
			Object impList = ois.readObject();
			return impList;
		} catch (IOException e) {
			logger.error("The given string is not deserializable"
					+ e);
		} catch (ClassNotFoundException e) {
			logger.error("The given string is not deserializable"
					+ e);
		}
		return null;

	}

	/**
	 * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xF0 before the
	 * shift drops the sign extension of negative bytes: (byte)0xAC is -84, -84 & 0xF0 is 0xA0, and
	 * shifting gives 10, so the output is "AC".
	 */
	public static String bArray2String(byte[] array) {
		StringBuffer result = new StringBuffer(array.length * 2);
		for (int i = 0; i < array.length; i++) {
			result.append((char) IntegrationUtil
					.nibbleToHex((byte) ((array[i] & 0xF0) >> 4)));
			result.append((char) IntegrationUtil
					.nibbleToHex((byte) (array[i] & 0xF)));
		}
		return result.toString();
	}

	/**
	 * Keeps the low four bits, then maps 0-9 to '0'-'9' and 10-15 to 'A'-'F'; for example, 11
	 * becomes 'B'.
	 */
	public static byte nibbleToHex(byte nibble) {

		nibble = (byte) (nibble & 0x0F);
		return (byte) ((nibble < 10) ? nibble + '0' : (nibble - 10) + 'A');
	}

	/**
	 * Inverse of bArray2String that accepts either letter case. Each pair gives one byte: for
	 * "AC", 10*16 & 0xF0 is 0xA0 and 12 & 0xF is 0x0C, so the byte is 0xAC (-84). An odd length
	 * makes charAt(i + 1) run past the end and throw.
	 */
	public static byte[] convertHexStringToByte(String refString) {
		int intVal;
		Integer newInt;

		byte byteArray[] = new byte[refString.length() / 2];
		for (int i = 0; i < refString.length(); i = i + 2) {
			intVal = convertCharToInt(refString.charAt(i));
			newInt = new Integer(intVal * 16 & 0xf0);
			byteArray[i / 2] = newInt.byteValue();

			intVal = convertCharToInt(refString.charAt(i + 1));
			newInt = new Integer(intVal & 0xf);
			byteArray[i / 2] |= newInt.byteValue();
		}
		return byteArray;
	}

	/**
	 * Maps one hex digit to its value. Any other character returns 48, which the masks in
	 * convertHexStringToByte reduce to 0: 48*16 is 768, 768 & 0xF0 is 0, and 48 & 0xF is 0. A
	 * stray character therefore decodes as a zero nibble without any error.
	 */
	static int convertCharToInt(char charVal) {
		switch (charVal) {
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		case 'a':
		case 'A':
			return 10;
		case 'b':
		case 'B':
			return 11;
		case 'c':
		case 'C':
			return 12;
		case 'd':
		case 'D':
			return 13;
		case 'e':
		case 'E':
			return 14;
		case 'f':
		case 'F':
			return 15;
		default:
			return 48;
		}
	}

	/**
	 * Blocks until a non-empty line is read. A read error leaves string at its previous empty
	 * value, so the loop asks again, wrapping System.in in a new reader on each pass.
	 */
	private static String getStringFromConsole() {
		String string = "";

		while(true) {
			InputStreamReader input = new InputStreamReader(System.in);
			BufferedReader reader = new BufferedReader(input);

			try {
				string = reader.readLine();
			} catch (Exception e) {
				logger.error("Read interrupted ",e);
			}

			// Check user entered data is not empty string 
			if(!StringUtil.isEmpty(string))
				break;
			else 
				logger.error("You have entered an empty value. Please enter non-empty data and press enter");
		}
		return string;
	}


	/**
	 * Uses System.console() when one exists, so the typed password is not echoed. Without a
	 * console, as when input is redirected, it prints the prompt and reads a visible line from
	 * System.in. An IOException yields an empty string, while end of input makes readLine return
	 * null and toCharArray throw a NullPointerException to the caller.
	 */
	public static String getPasswordFromConsole(String prompt) {
		Console cons = System.console();
		char[] passwd = new char[0];

		if (cons == null) {  
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			System.out.println(prompt);  // Print prompt to console


			try {
				String password=in.readLine();    // No console available, so the input is read in clear

				passwd=password.toCharArray();
			}
			catch (IOException e) {
				logger.error("Error reading password :",e);
			}
		} else {
			// The prompt is passed as an argument to the %s format, so characters such as % in it
			// are printed as they are.
			passwd = cons.readPassword("%s", prompt);
		}
		return new String(passwd);

	} 


	/**
	 * Constructing VCryptDataAccessMgr and initialising AlvotoConfigDbInit show that the database
	 * is reachable. An Exception from either is logged and printed, and the method returns false,
	 * so setupOAMProperties writes nothing.
	 */
	private static boolean testconnection() {


		boolean flag = true;
		try {
			new VCryptDataAccessMgr();
			// the database is up: settings set from here on are stored in it (V_B_CONFIG)
			new AlvotoConfigDbInit().init();
		} catch (Exception exp) {
			logger.error("Error in DB connection: ", exp);
			flag = false;
			System.out
					.println("Error in DB connection " + exp);
			System.out
					.println("SetupOAMTAPIntegration has failed");
		}
		return flag;
	}
}
