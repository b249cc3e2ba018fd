/*
 * Turns Message definitions into OARMMessage objects. A static block runs once at class load and
 * logs every Message whose key repeats an earlier one. getMessage maps a null message to
 * INVALID_MESSAGE and logs, but does not reject, a wrong argument count. It returns an anonymous
 * OARMMessage that reads key, category, type and level from the chosen definition.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.logger.Logger;

import java.util.Arrays;
import java.util.TreeSet;

import oracle.oaam.server.admin.response.OARMMessage;

/**
 * The message factory provides methods to construct message.
 * @see OARMMessage
 *
 */
public class OARMMessageFactory implements OARMConstants
{
    private static Logger logger = Logger.getLogger(OARMMessageFactory.class);
    
    
    static {
    	
    	
    	/**
    	 * Now check if there are any duplicates
    	 */
    	TreeSet<String> set = new TreeSet<String>();
    	for (Message msg : Message.values()) {
			
    		// TreeSet.add returns false when the key is already present, so the second and later
    		// uses of a key are logged. Class loading still continues.
    		if (!set.add(msg.getMsg())) {
    			logger.error("Duplicate Message Definition " + msg.getMsg());
    		}
		}
    	
    }
    
    /**
     * 
     * @param message
     * @return generates the OARMMessage
     */
    public static OARMMessage getMessage(Message message) {
        return getMessage(message, null);
    }
    
    /**
	 * 
	 * @param message the message definition
	 * @param arguments the message parameters
	 * @return the OARMMessage
	 */
	public static OARMMessage getMessage(Message message, final String[] arguments)
    {
		// This string is built on every call, even when nothing is logged.
		String funcName = "getMessage message=" + message + ", args=" + (arguments != null ? Arrays.asList(arguments) : "");
		final Message msgToReturn;
		if (message == null)
		{
			// The new Throwable records the caller's stack in the log without throwing.
			logger.error(funcName + " Empty Message" , new Throwable().fillInStackTrace() );
			msgToReturn = Message.INVALID_MESSAGE;
		} //end if msg is null
		else if(message.getArgCnt() > 0 && (arguments == null || arguments.length != message.getArgCnt()))
		{
			// A mismatch is only logged. For example, a definition with an argument count of 2
			// given one argument is still returned, and getMsgParams hands back that one-element
			// array.
			logger.error(funcName + " Argyment Mismatch" , new Throwable().fillInStackTrace() );
			msgToReturn = message;
		}
		else
		{
			msgToReturn = message;
		}
        return new OARMMessage() {
			
			
			@Override
			public String getMsgKey() {
				return msgToReturn.getMsg();
			}
			
			@Override
			public String[] getMsgParams() {
				// Returns EMPTY_PARAMS when the definition takes no arguments or none were passed.
				// Otherwise it returns the caller's array itself, so later changes to that array
				// show through.
				return msgToReturn.getArgCnt() ==0  || arguments == null ? EMPTY_PARAMS : arguments;
			}
			
			@Override
			public String geCategory() {
				return msgToReturn.getCategory().getCategory();
			}
			
			@Override
			public String getType() {
				return msgToReturn.getType().getType();
			}
			
			@Override
			public int getLevel() {
				return msgToReturn.getLevel().getLevel();
			}
		};
    }
    
    /**
     * The private constructor leaves only static use.
     */
    private OARMMessageFactory() {}
}
