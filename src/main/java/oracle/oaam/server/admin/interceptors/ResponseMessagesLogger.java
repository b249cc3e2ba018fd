package oracle.oaam.server.admin.interceptors;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.List;
import java.util.logging.Level;

import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMMessageConstants;

/**
 * This class implements the Interceptor interface for logging the
 * oarm messages by logging into the logger specified in the config.
 *
 */
public class ResponseMessagesLogger extends InterceptorBase {

	private static Logger logger = Logger
			.getLogger(ResponseMessagesLogger.class);


	/**
	 * Instantiate the ResponseMessagesLogger with info from the given
	 * UserDefEnumElement
	 * 
	 * @param userDefEnumElement UserDefEnumElement [in] Represents the enum info for
	 *            this interceptor
	 */
	public ResponseMessagesLogger(UserDefEnumElement userDefEnumElement) {
		super(userDefEnumElement);
	}


	/**
	 * This method performs any processing after the actual call to the admin
	 * method.
	 * 
	 * @param postProcessingContext Represents the PostProcessingContext object
	 *            containing information that can be passed to the interceptor
	 * @param interceptorContext Represents the context of this interceptor
	 */
	public void postProcess(PostProcessingContext postProcessingContext,
			InterceptorContext interceptorContext) {
		if (logger.isDebugEnabled())
			logger.debug("ResponseMessagesLogger.postProcess(): "
					+ "postProcessingContext = ["
					+ postProcessingContext
					+ "], interceptorContext = [" + interceptorContext + "]");
		OARMResponse oarmResponse = postProcessingContext.getOutResponse();

		UserDefEnumElement interceptorEnum = getInterceptorEnum();
		String loggerName = null;
		// When neither the enum nor its "loggername" property is present, the "oracle.oaam" logger
		// is used.
		if (interceptorEnum != null) {
			loggerName = interceptorEnum.getProperty("loggername");
		}
		if (StringUtil.isEmpty(loggerName)) {
			loggerName = "oracle.oaam";
		}

		Logger interceptorLogger = Logger.getLogger(loggerName);

		if (oarmResponse != null) {
			List<OARMMessage> messages = oarmResponse.getOARMMessages();

			if (messages != null) {
				for (OARMMessage message : messages) {
					String key = message.getMsgKey();
					String[] params = message.getMsgParams();
					// The lookup key is the message key plus ".message", filled in with the
					// message parameters.
					String localizedMessage = AlvotoConfig
							.getLocalizedValue(key + ".message", params);
					if (logger.isDebugEnabled()) {
						logger.debug("ResponseMessagesLogger : "
								+ "Message Key = [" + key + "], "
								+ "Message Params = [" + params + "], "
								+ "Localized Message = [" + localizedMessage);
					}
					// Messages with no localized text are skipped and not logged.
					if (localizedMessage != null) {
						// Error, incident error and internal error types map to SEVERE, trace maps
						// to FINE, and notification and any unmatched type stay at INFO.
						Level logLevel = Level.INFO;
						// A message with a null type throws here, which stops logging of the
						// remaining messages.
						if (message.getType()
								.equals(OARMMessageConstants.Type.ERROR
										.getType()))
							logLevel = Level.SEVERE;
						else if (message
								.getType()
								.equals(OARMMessageConstants.Type.INCIDENT_ERROR
										.getType()))
							logLevel = Level.SEVERE;
						else if (message
								.getType()
								.equals(OARMMessageConstants.Type.INTERNAL_ERROR
										.getType()))
							logLevel = Level.SEVERE;
						else if (message
								.getType()
								.equals(OARMMessageConstants.Type.NOTIFICATION
										.getType()))
							logLevel = Level.INFO;
						else if (message
								.getType()
								.equals(OARMMessageConstants.Type.TRACE
										.getType()))
							logLevel = Level.FINE;

						interceptorLogger.log(logLevel, key + " "
								+ localizedMessage);
					}
				}
			}
		} else {
			// The lookup of the logger has already happened by this point; when there is no
			// response, only this error is written.
			logger.error("ResponseMessagesLogger: OARMResponse is NULL");
		}
	}
}
