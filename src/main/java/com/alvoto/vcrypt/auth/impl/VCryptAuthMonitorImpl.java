/*
 * Exposes the VCryptAuth operations by forwarding each call to one VCryptAuthImpl held in a field,
 * routing every call through the monitor interceptor named "AuthXmlMonitor". Each method wraps its
 * delegate call in an anonymous MonitoredAction and passes it to performActionNoFingerprint under
 * an action name made of "AuthAPI." plus the method name. It then casts the returned Object back
 * to its own return type. Methods that return boolean or int box the delegate's result inside
 * perform() and unbox it afterwards. The two methods that declare AlvotoDBException return that
 * exception as a value from perform() and rethrow it once the interceptor call has come back.
 */
package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Implements VCryptAuth itself, so it can stand wherever that interface is expected. It adds no
 * logic of its own beyond the wrapping, and keeps no state between calls apart from the delegate.
 */
public class VCryptAuthMonitorImpl implements VCryptAuth {  
	
	/**
	 * The real impl
	 */
	VCryptAuthImpl vcryptAuth = new VCryptAuthImpl();
	
	
	/**
	 * The parameters are final because the anonymous MonitoredAction captures them, and Java
	 * requires captured locals to be final. The same applies to every method below.
	 */
	public VCryptResponse addQuestion(final String customerId,
			final VCryptQuestion question) {
		// Building this object does not call VCryptAuthImpl. The delegate call happens only when
		// perform() is invoked.
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.addQuestion(customerId, question);
			}
		};
		
		// The interceptor is looked up by name on each call rather than kept in a field. The cast
		// expects performActionNoFingerprint to hand back the VCryptResponse that perform()
		// returned.
		return (VCryptResponse) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.addQuestion", executeRequest);
	}

	/**
	 * This overload adds a requestId. It uses the same action name "AuthAPI.addQuestion" as the
	 * two-argument form, so that name does not tell the two apart.
	 */
	public VCryptResponse addQuestion(final String requestId,
			final String customerId, final VCryptQuestion question) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.addQuestion(requestId, customerId, question);
			}
		};
		
		return (VCryptResponse) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.addQuestion", executeRequest);	

	}

	/**
	 * The whole array goes to the delegate in a single call, so one monitored action covers the
	 * entire batch, not one action per question.
	 */
	public VCryptResponse addQuestions(final String customerId,
			final VCryptQuestion[] questions) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.addQuestions(customerId, questions);
			}
		};
		
		return (VCryptResponse) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.addQuestions", executeRequest);
	}

	/**
	 * This overload adds a requestId and shares the action name "AuthAPI.addQuestions" with the
	 * overload above.
	 */
	public VCryptResponse addQuestions(final String requestId,
			final String customerId, final VCryptQuestion[] questions) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.addQuestions(requestId, customerId, questions);
			}
		};
		
		return (VCryptResponse) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.addQuestions", executeRequest);
		
	}

	/**
	 * fingerPrintType and fingerPrint go only to the delegate. The interceptor is still called
	 * through performActionNoFingerprint, as in every other method here.
	 */
	public VCryptAuthResult authenticatePassword(final String customerId,
			final String password, final int authSessionType,
			final int clientType, final String clientVersion,
			final String ipAddress, final int fingerPrintType,
			final String fingerPrint) {

		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticatePassword(customerId, password, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticatePassword", executeRequest);		
	}

	/**
	 * authSessionId is a Long, so a null can reach the delegate. This wrapper adds no check and
	 * forwards every argument exactly as given.
	 */
	public VCryptAuthResult authenticatePin(final String customerId,
			final String pin, final Long authSessionId,
			final int authSessionType, final int clientType,
			final String clientVersion, final String ipAddress,
			final int fingerPrintType, final String fingerPrint) {
		

		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticatePin(customerId, pin, authSessionId, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint);
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticatePin", executeRequest);				
	}

	/**
	 * The four-argument overload below reports under the same action name,
	 * "AuthAPI.authenticateQuestion".
	 */
	public VCryptAuthResult authenticateQuestion(final String customerId,
			final String answer) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticateQuestion(customerId, answer);
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticateQuestion", executeRequest);			
	}

	/**
	 * challengeChannel is an Integer and may be null. It is passed through unchecked.
	 */
	public VCryptAuthResult authenticateQuestion(final String requestId,
			final Integer challengeChannel, final String customerId,
			final String answer) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticateQuestion(requestId, challengeChannel, customerId, answer);
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticateQuestion", executeRequest);		
	}

	/**
	 * Shares the action name "AuthAPI.authenticateQuestionForCSR" with the two-argument overload
	 * that follows.
	 */
	public VCryptAuthResult authenticateQuestionForCSR(final String requestId,
			final Integer challengeChannel, final String customerId,
			final String answer) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticateQuestionForCSR(requestId, challengeChannel, customerId, answer);
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticateQuestionForCSR", executeRequest);
	}

	/**
	 * Same delegate path as the four-argument CSR form, minus requestId and challengeChannel.
	 */
	public VCryptAuthResult authenticateQuestionForCSR(final String customerId,
			final String answer) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticateQuestionForCSR(customerId, answer);
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticateQuestionForCSR", executeRequest);
		
	}

	/**
	 * The raw Vector and Map are handed to the delegate as the same objects the caller passed.
	 * Nothing is copied here, so any change the delegate makes to them is visible to the caller.
	 */
	public VCryptAuthResult authenticateSlider(final String customerId,
			final Vector displacements, final Map authStats,
			final Long authSessionId, final String ipAddress,
			final int fingerPrintType, final String fingerPrint) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticateSlider(customerId, displacements, authStats, authSessionId, ipAddress, fingerPrintType, fingerPrint );
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticateSlider", executeRequest);
	}

	/**
	 * Differs from the overload above only by the extra pin. Both report as
	 * "AuthAPI.authenticateSlider".
	 */
	public VCryptAuthResult authenticateSlider(final String customerId,
			final String pin, final Vector displacements, final Map authStats,
			final Long authSessionId, final String ipAddress,
			final int fingerPrintType, final String fingerPrint) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.authenticateSlider(customerId, pin, displacements, authStats, authSessionId, ipAddress, fingerPrintType, fingerPrint );
			}
		};
		
		return (VCryptAuthResult) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.authenticateSlider", executeRequest);		
	}

	/**
	 * Returns the delegate's result, not the user argument.
	 */
	public VCryptAuthUser createUser(final VCryptAuthUser user) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.createUser(user);
			}
		};
		
		return (VCryptAuthUser) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.createUser", executeRequest);		
	}

	public boolean deleteAllSignOnQuestions(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				// Boxed because perform() must return an Object. The primitive is restored with
				// booleanValue() after the interceptor returns. The same pattern is used by every
				// boolean method below.
				return new Boolean(vcryptAuth.deleteAllSignOnQuestions(customerId));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.deleteAllSignOnQuestions", executeRequest)).booleanValue();		
	}

	/**
	 * Returns the delegate's boolean unchanged after the box and unbox round trip.
	 */
	public boolean deleteQuestion(final String customerId,
			final VCryptQuestion question) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.deleteQuestion(customerId, question));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.deleteQuestion", executeRequest)).booleanValue();
		
	}

	/**
	 * length and sets are captured as plain ints. previousAuthSessionId is a Long and may be null
	 * when forwarded.
	 */
	public VCryptWheel genWheel(final int length, final int sets,
			final Long previousAuthSessionId, final int authSessionType,
			final int clientType, final String clientVersion,
			final String ipAddress, final int fingerPrintType,
			final String fingerPrint) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.genWheel(length, sets, previousAuthSessionId, authSessionType, clientType, clientVersion, ipAddress, fingerPrintType, fingerPrint );
			}
		};
		
		return (VCryptWheel ) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.genWheel", executeRequest);
	}

	/**
	 * The array from the delegate is returned as-is, without a defensive copy.
	 */
	public VCryptQuestion[] getAllMappedSignOnQuestions(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getAllMappedSignOnQuestions(customerId);
			}
		};
		
		return (VCryptQuestion[]) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getAllMappedSignOnQuestions", executeRequest);
	}

	/**
	 * getCaption, getImage and getImageAndCaption each make their own delegate call under their
	 * own action name. A caller needing both values gets one monitored action from
	 * getImageAndCaption instead of two.
	 */
	public String getCaption(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getCaption(customerId);
			}
		};
		
		return (String) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getCaption", executeRequest);
	}

	public String getImage(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getImage(customerId);
			}
		};
		
		return (String) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getImage", executeRequest);		
	}

	/**
	 * Only the outer String[] type is checked by the cast; its length and contents come straight
	 * from the delegate.
	 */
	public String[] getImageAndCaption(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getImageAndCaption(customerId);
			}
		};
		
		return (String[]) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getImageAndCaption", executeRequest);				
	}

	/**
	 * The cast checks only that the result is an Object[]. The element types are whatever the
	 * delegate put in.
	 */
	public Object[] getImageAndLocalizedCaption(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getImageAndLocalizedCaption(customerId);
			}
		};
		
		return (Object[]) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getImageAndLocalizedCaption", executeRequest);						
	}

	/**
	 * Localized counterpart of getCaption, reported under its own action name.
	 */
	public VCryptLocalizedString getLocalizedCaption(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getLocalizedCaption(customerId);
			}
		};
		
		return (VCryptLocalizedString) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getLocalizedCaption", executeRequest);		
	}

	/**
	 * The plain and CSR variants go to different delegate methods and different action names.
	 */
	public VCryptQuestion getSecretQuestion(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getSecretQuestion(customerId);
			}
		};
		
		return (VCryptQuestion) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getSecretQuestion", executeRequest);		
	}

	public VCryptQuestion getSecretQuestionForCSR(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getSecretQuestionForCSR(customerId);
			}
		};
		
		return (VCryptQuestion) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getSecretQuestionForCSR", executeRequest);		
	}

	/**
	 * Returns a two-level array from the delegate unchanged. The locale overload below shares the
	 * action name "AuthAPI.getSignOnQuestions".
	 */
	public VCryptQuestion[][] getSignOnQuestions(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getSignOnQuestions(customerId);
			}
		};
		
		return (VCryptQuestion[][]) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getSignOnQuestions", executeRequest);		
	}

	/**
	 * The locale is forwarded as given; a null is not replaced here.
	 */
	public VCryptQuestion[][] getSignOnQuestions(final String customerId,
			final VCryptLocale locale) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getSignOnQuestions(customerId, locale);
			}
		};
		
		return (VCryptQuestion[][]) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getSignOnQuestions", executeRequest);
	}

	public VCryptAuthUser getUser(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getUser(customerId);
			}
		};
		
		return (VCryptAuthUser) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getUser", executeRequest);		
	}

	/**
	 * Boxed into an Integer inside perform() and unboxed with intValue(), the same way
	 * getUserStatus does it.
	 */
	public int getUserAuthMode(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Integer(vcryptAuth.getUserAuthMode(customerId));
			}
		};
		
		return ((Integer) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getUserAuthMode", executeRequest)).intValue();		
	}

	/**
	 * Both getUserByLoginId overloads report as "AuthAPI.getUserByLoginId". This one also passes
	 * groupName.
	 */
	public VCryptAuthUser getUserByLoginId(final String loginId,
			final String groupName) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getUserByLoginId(loginId, groupName);
			}
		};
		
		return (VCryptAuthUser) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getUserByLoginId", executeRequest);				
	}

	public VCryptAuthUser getUserByLoginId(final String loginId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.getUserByLoginId(loginId);
			}
		};
		
		return (VCryptAuthUser) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getUserByLoginId", executeRequest);		
	}

	/**
	 * Same Integer round trip as getUserAuthMode.
	 */
	public int getUserStatus(final String customerId) {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Integer(vcryptAuth.getUserStatus(customerId));
			}
		};
		
		return ((Integer) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getUserStatus", executeRequest)).intValue();		
	}
	

	/**
	 * Returns the delegate's VCryptQuestion directly. Any change of stored state belongs to
	 * VCryptAuthImpl, not to this wrapper.
	 */
	public VCryptQuestion moveToNextSecretQuestion(final String customerId) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.moveToNextSecretQuestion(customerId);
			}
		};
		
		return (VCryptQuestion) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.moveToNextSecretQuestion", executeRequest);
		
	}

	/**
	 * Overloads are chosen at compile time. Because caption's static type is String here, the call
	 * inside perform() binds to the String overload of the delegate.
	 */
	public boolean setCaption(final String customerId, final String caption) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setCaption(customerId, caption));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setCaption", executeRequest)).booleanValue();
		
	}

	/**
	 * Here caption's static type is VCryptLocalizedString, so the captured call binds to the
	 * delegate's localized overload. Both overloads use the action name "AuthAPI.setCaption".
	 */
	public boolean setCaption(final String customerId,
			final VCryptLocalizedString caption) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setCaption(customerId, caption));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setCaption", executeRequest)).booleanValue();
	}

	/**
	 * Keyed by groupName rather than a customerId. The boolean comes straight from the delegate.
	 */
	public boolean setGroupUsersAuthMode(final String groupName,
			final int authMode) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setGroupUsersAuthMode(groupName, authMode));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setGroupUsersAuthMode", executeRequest)).booleanValue();
	}

	public boolean setImage(final String customerId, final String imagePath) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setImage(customerId, imagePath));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setImage", executeRequest)).booleanValue();
	}

	/**
	 * The String caption binds this to the delegate's String overload of setImageAndCaption.
	 */
	public boolean setImageAndCaption(final String customerId, final String imagePath,
			final String caption) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setImageAndCaption(customerId, imagePath, caption));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setImageAndCaption", executeRequest)).booleanValue();
	}

	/**
	 * The VCryptLocalizedString caption selects the delegate's localized overload, under the same
	 * action name as above.
	 */
	public boolean setImageAndCaption(final String customerId, final String imagePath,
			final VCryptLocalizedString caption) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setImageAndCaption(customerId, imagePath, caption));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setImageAndCaption", executeRequest)).booleanValue();
	}

	/**
	 * The PIN and its status int are forwarded together in one delegate call.
	 */
	public boolean setPIN(final String customerId, final String PIN, final int pinStatus) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setPIN(customerId, PIN, pinStatus));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setPIN", executeRequest)).booleanValue();
	}

	/**
	 * The password and passwordStatus are forwarded unchanged; this wrapper does no validation.
	 */
	public boolean setPassword(final String customerId, final String password,
			final int passwordStatus) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setPassword(customerId, password, passwordStatus));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setPassword", executeRequest)).booleanValue();
	}

	/**
	 * Returns the delegate's VCryptAuthUser, not the argument passed in.
	 */
	public VCryptAuthUser setUser(final VCryptAuthUser user) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return vcryptAuth.setUser(user);
			}
		};
		
		return (VCryptAuthUser) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setUser", executeRequest);		
	}

	/**
	 * Per-customer counterpart of setGroupUsersAuthMode.
	 */
	public boolean setUserAuthMode(final String customerId, final int authMode) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setUserAuthMode(customerId, authMode));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setUserAuthMode", executeRequest)).booleanValue();
	}

	/**
	 * The status int goes to the delegate as given; its meaning is defined there.
	 */
	public boolean setUserStatus(final String customerId, final int status) {		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return new Boolean(vcryptAuth.setUserStatus(customerId, status));
			}
		};
		
		return ((Boolean) MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.setUserStatus", executeRequest)).booleanValue();
	}

	/**
	 * Checked exceptions cannot escape MonitoredAction.perform(), whose signature declares none,
	 * so the delegate's AlvotoDBException is returned as a value and rethrown after the
	 * interceptor finishes.
	 */
	public VCryptUser handleVCryptUserDuringLogin(final String userId,
			final String loginId, final String groupId) throws AlvotoDBException {
		
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				// Only AlvotoDBException is caught; any unchecked exception from the delegate
				// propagates through the interceptor as-is.
				try {
					return vcryptAuth.handleVCryptUserDuringLogin(userId, loginId, groupId);
				} catch (AlvotoDBException ex) {
					// Because the exception is returned rather than thrown, the interceptor sees
					// an ordinary return value, not a thrown exception.
					return ex;
				}
			}
		};
		
		// The result is either the VCryptUser from the delegate or the AlvotoDBException it
		// threw; both arrive as Object.
		Object result = MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.handleVCryptUserDuringLogin", executeRequest);		
		// A null from the delegate passes the cast below, so this method returns null rather than
		// throwing.
		VCryptUser returnValue;
		try {
			// If the delegate threw, result holds an AlvotoDBException. Casting it to VCryptUser
			// throws a ClassCastException, which is caught below.
			returnValue = (VCryptUser) result;
		} catch (ClassCastException ex) {
			// The object thrown is the one caught inside perform(), so it keeps the delegate's
			// message and stack trace.
			throw (AlvotoDBException) result;
		}
		
		return returnValue;
	}

	/**
	 * Uses the same carry-and-rethrow pattern as handleVCryptUserDuringLogin. The questionId is a
	 * Long and may be null when forwarded.
	 */
	public Locale getLocaleForQuestion(final Long questionId) throws AlvotoDBException {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				try {					
					return vcryptAuth.getLocaleForQuestion(questionId);
				} catch (AlvotoDBException ex) {
					// The exception leaves perform() as an ordinary return value, which the Object
					// return type allows.
					return ex;
				}
			}
		};
		
		// Result is either a Locale or the AlvotoDBException caught inside perform().
		Object result = MonitorInterceptor.acquireMonitorInterceptor("AuthXmlMonitor").performActionNoFingerprint("AuthAPI.getLocaleForQuestion", executeRequest);

		Locale returnValue;
		try {
			// A null Locale passes this cast and is returned as null. An AlvotoDBException fails
			// the cast and is rethrown on the next line.
			returnValue = (Locale) result;
		} catch (ClassCastException ex) {
			throw (AlvotoDBException) result;
		}
		
		return returnValue;
	}
}
