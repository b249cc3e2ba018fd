package oracle.oaam.server.admin.helper;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;

import java.net.URLDecoder;

/**
 * 
 * This class is the Helper class of Admin package which helps out in
 * ending DataAccessMgr sessions, decoding text and reading exception messages
 *
 */
public class AdminHelper 
{
	static Logger logger = Logger.getLogger(AdminHelper.class);
	
	/**
	 * Null-tolerant, and a database failure while ending the session is only logged, never
	 * rethrown, so callers can use this from cleanup code without their own try/catch.
	 */
	public static void endSession(DataAccessMgr dataAccessMgr)
	{
		try 
		{
			if(dataAccessMgr != null)
				dataAccessMgr.endSession();
		} catch (AlvotoDBException dbex)
		{
			logger.error("Exception encountered during end session", dbex);
		}//end catch
	}//end endSession()
	
	/**
	 * URL-decodes as UTF-8, so "a+b%20c" becomes "a b c". If decoding throws, the error is logged
	 * and the input comes back unchanged rather than failing.
	 */
	public static String decodeUTF8(String text){
		try{
			text = URLDecoder.decode(text, "UTF-8");		
		}
		catch(Exception e){
			logger.warn("Could not decode questionTxt:"+text,e);
		}
		return text;
	}
	
	/**
	 * Prefers the localized message and falls back to the plain one. The result can still be null
	 * when both are null.
	 */
	public static String getDBExceptionMessage(AlvotoDBException e){
		String message = e.getLocalizedMessage();
		if(message == null)
			message = e.getMessage();
		return message;
	}
	
	public static String getExceptionMessage(AlvotoException e){
		String message = e.getLocalizedMessage();
		if(message == null)
			message = e.getMessage();
		return message;
	}

	/**
	 * Null passes through as null instead of throwing.
	 */
	public static String trim(String str){
		if(str==null)
			return str;
		return str.trim();
	}
}


// End of AdminHelper::..
