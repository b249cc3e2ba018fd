/*
 * Resolves the symmetric key for one encryption algorithm id. The constructor finds the
 * algorithm's alias in a user-defined enum, reads a Base64-encoded generic credential under that
 * alias from the credential store map named in configuration, and decodes it into the bytes that
 * getKeyBytes returns. Decoded keys sit in a static table keyed by map name and alias, so later
 * instances for the same pair skip the store. When no credential exists and auto-generation is on,
 * a key is generated, stored, and read back after a configured pause. Any failure in construction
 * ends in a RuntimeException.
 */
package com.alvoto.common.util.cipher;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.Base64;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.security.Key;
import java.util.Hashtable;
import java.util.Properties;

import javax.crypto.KeyGenerator;

import oracle.oaam.common.util.CSFUtil;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialAlreadyExistsException;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.GenericCredential;

/**
 * This class implements the key retrieval for CSF.
 * Keys are Base64 encoded before storing in the CSF
 */
public class CSFKeyRetrieval implements KeyRetrievalIntf {

	
	private static Logger logger = Logger.getLogger(CSFKeyRetrieval.class);
	
	/**
	 * Stays -1 until the constructor copies the argument; it is used for the enum lookup and in
	 * every error message.
	 */
	private int mAlgorithmId = -1;
	//Key Bytes stored in the CSF. Key is Base64 decoded and stored in this byte array
	private byte[] mKeyBytes;
	
	/**
	 * Maps "mapName-alias" to decoded key bytes; being static, all instances for the same pair
	 * share one array.
	 */
	private static Hashtable cachedKeyMap = new Hashtable();
	
	public CSFKeyRetrieval(Integer pAlgorithmId){
		if(logger.isDebugEnabled())
			logger.debug("Instantiating CSFKeyRetrieval");
		// Unboxing a null argument throws NullPointerException before init runs.
		mAlgorithmId = pAlgorithmId.intValue();
		init();
	}
	
	private void init(){
		
		UserDefEnumElement lEnumElement = UserDefEnum.getElement("alvoto.cipher.encryption.algorithm.enum",mAlgorithmId );
		if( lEnumElement == null ) {
			throw( new RuntimeException("Error fetching the enum for alvoto cipher algorithm=alvoto.cipher.encryption.algorithm.enum, encryptionAlgorithmId="+mAlgorithmId ) );
		} // if
		
		String keyAlias = lEnumElement.getProperty("alias");
		String oaamCSFMapName = AlvotoConfig.get("OAAM.CSF.map.name","oaam");
		// Get the Credential from CSF
		try{
			if(StringUtil.isEmpty(keyAlias)){
				logger.error("getAlias Error no alias for encryption algorithm ["+mAlgorithmId+"]");				
				throw( new RuntimeException("No alias for encryption algorithm ["+mAlgorithmId+"]") );
			}
				
			// For example, map "oaam" and alias "AES_k1" give "oaam-AES_k1".
			String cacheKey = oaamCSFMapName+"-"+keyAlias;
			
			if(logger.isDebugEnabled()){
				logger.debug("CSFKeyRetrieval.init(): "+
							 "cacheKey = ["+cacheKey+"], "+
							 "csfMapName = ["+oaamCSFMapName+"], "+
							 "keyAlias = ["+ keyAlias+"]");
			}
			
			mKeyBytes = (byte[]) cachedKeyMap.get(cacheKey);
			
			if(mKeyBytes == null){
				try{
					Credential cred = CSFUtil.getCredential(oaamCSFMapName,keyAlias);
					
					if(cred==null){
						// Defaults to true, so a missing credential is created unless
						// configuration turns this off.
						boolean autoGenerateKey = AlvotoConfig.getBoolean("oracle.oaam.csfkey.autogenerate.enabled",true);
						
						if(autoGenerateKey){
							try{
						
								generateKeyAndAddToCSF(oaamCSFMapName, keyAlias);
								
								int sleepTimeAfterCSFKeyCreation = AlvotoConfig.getInt("oracle.oaam.csfkey.autogenerate.sleeptime",30000);
								
								// The second lookup happens only after this pause, which defaults
								// to 30000 ms.
								Thread.sleep(sleepTimeAfterCSFKeyCreation);
								
								cred = CSFUtil.getCredential(oaamCSFMapName, keyAlias);
								
							}catch (CredentialAlreadyExistsException e){
								// The store reported the alias as already present, so the existing
								// credential is read at once, without the pause.
								cred = CSFUtil.getCredential(oaamCSFMapName, keyAlias);
							}
						}
					}
					// A credential that is not a GenericCredential leaves mKeyBytes null and leads
					// to the error below.
					if(cred!=null && cred instanceof GenericCredential){
						GenericCredential gc = (GenericCredential)cred;
						mKeyBytes = Base64.decodeBase64(((String)gc.getCredential()).getBytes());
					}
					
					if(mKeyBytes==null){
						logger.error("Key not found in CSF. algorithm = ["+mAlgorithmId+"], " +
										"KeyAlias = ["+keyAlias+"], "+
										"CSF MapName = ["+oaamCSFMapName+"]");
						throw( new RuntimeException("Key not found in CSF. algorithm = ["+mAlgorithmId+"], " +
																	"KeyAlias = ["+keyAlias+"], "+
																	"CSF MapName = ["+oaamCSFMapName+"]"));
					}	
						
					// Reached only with non-null bytes, so the cache never holds null.
					cachedKeyMap.put(cacheKey,mKeyBytes);
				} catch(Exception e){
					logger.error("Error while fetching key from CSF. algorithm = "+mAlgorithmId,e);
					// The cause is dropped here; the outer catch wraps this exception again, so
					// callers see two layers.
					throw( new RuntimeException("Error while fetching key from CSF. algorithm = "+mAlgorithmId) );
				}
			}
		} catch(Exception e){
			// This catch logs every failure above, including a missing alias or key, and
			// rethrows it so the constructor does not return without a key.
			logger.error("Error init algorithm = ["+mAlgorithmId+"] KeyAlias = ["+keyAlias+"], "+
						 "CSF MapName = ["+oaamCSFMapName+"]",e);
			throw( new RuntimeException("Error init algorithm = ["+mAlgorithmId+"]", e) );
		}
	}
	
	/**
	 * Returns the Key stored in CSF. Key is Base64 decoded
	 * before storing in this byte array
	 */
	public byte[] getKeyBytes() {
		return mKeyBytes;
	}
	
	/**
	 * Generates the symmetric key and stores the encoded key in CSF
	 * @throws CredentialAlreadyExistsException
	 */
	private void generateKeyAndAddToCSF(String mapName, String keyAlias) throws CredentialAlreadyExistsException {
		
		try {	
			logger.info("Generating Symmetric Key for the alias ["+keyAlias+"], mapName ["+mapName+"]");
			String algorithm = null;
			
			// The KeyGenerator algorithm is the alias prefix before the first "_": "AES_k1" gives
			// "AES"; with no underscore, or one at position 0, the whole alias is used.
			int pos = keyAlias.indexOf("_");
			
			if(pos > 0){
			   algorithm = keyAlias.substring(0, pos);
			}else{
				algorithm = keyAlias;
			}
			
		//Generate the symmetric key
		 Key keyObj = KeyGenerator.getInstance(algorithm).generateKey();
			
		 //Convert Key to Base64 encoded string
		 byte[] keyBytes = keyObj.getEncoded();
		 String key = new String(Base64.encodeBase64(keyBytes));
		
		 //Add the Key to the CSF
		 java.util.Properties properties = new java.util.Properties();
		 properties.put("mapname", mapName);
		 properties.put("keyname", keyAlias);
		 properties.put("encodedkeyvalue", key);
		 properties.put("oaam.csf.useMBeans", "false");
		 
		 Credential gc = CredentialFactory.newGenericCredential(key);
		 
		 CSFUtil.addCredential( properties,gc);
			
		 logger.info("Added Auto Generated Symmetric Key to CSF with alias ["+keyAlias+"], mapName ["+mapName+"]");
		}catch (Throwable t){
			// Every other error is only logged, so init goes on to sleep and re-read the store,
			// then fails if no key appears.
			logger.error("Error while generating and adding key to CSF for the alias ["+keyAlias+"]. " +
						 "Error Message = ["+t.getMessage()+"]", t);
		    if (t instanceof CredentialAlreadyExistsException){
		    	throw (CredentialAlreadyExistsException)t;
		    }
		}
	}
}
