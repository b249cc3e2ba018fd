/*
 * Declares the Auth operations, so callers use one type whether the work is done on the database
 * or over SOAP. Most operations name the user by a customer id. The exceptions are the lookups by
 * login id, createUser and setUser (which take a VCryptAuthUser), setGroupUsersAuthMode (by group
 * name), genWheel and getLocaleForQuestion. Many operations come as overload pairs where one form
 * adds an argument: a request id with a challenge channel, a pin, or a locale. Other pairs take a
 * VCryptLocalizedString in place of a plain caption.
 */
package com.alvoto.vcrypt.auth.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The authentication API: user registry, password / PIN / slider authentication,
 * personalization (image and caption) and challenge questions. VCryptAuthImpl works on the
 * database, VCryptAuthMonitorImpl times it, VCryptAuthSOAPImpl calls a server over SOAP.
 * VCryptAuthUtil.getVCryptAuthInstance() hands out the configured one.
 */
public interface VCryptAuth {

	// user registry

	public VCryptAuthUser getUser(String customerId);

	/**
	 * The login id is looked up within the named group; the one-argument form below has no group.
	 */
	public VCryptAuthUser getUserByLoginId(String loginId, String groupName);

	public VCryptAuthUser getUserByLoginId(String loginId);

	public VCryptAuthUser createUser(VCryptAuthUser authUser);

	public VCryptAuthUser setUser(VCryptAuthUser authUser);

	/**
	 * Together with getLocaleForQuestion, one of the two methods here that declare the checked
	 * AlvotoDBException; the user is given as three separate strings rather than as a
	 * VCryptAuthUser.
	 */
	public VCryptUser handleVCryptUserDuringLogin(String userId, String loginId, String groupId)
			throws AlvotoDBException;

	public boolean setUserStatus(String customerId, int status);

	/**
	 * No failure value is declared for the int results; the SOAP implementation gives -1.
	 */
	public int getUserStatus(String customerId);

	public boolean setUserAuthMode(String customerId, int authMode);

	public int getUserAuthMode(String customerId);

	public boolean setGroupUsersAuthMode(String groupName, int authMode);

	// credentials

	public VCryptAuthResult authenticatePassword(String customerId, String password, int authSessionType,
			int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint);

	public VCryptAuthResult authenticatePin(String customerId, String pin, Long authSessionId,
			int authSessionType, int clientType, String clientVersion, String ipAddress, int fingerPrintType,
			String fingerPrint);

	/**
	 * Has no customer id, and it returns a VCryptWheel rather than a VCryptAuthResult.
	 */
	public VCryptWheel genWheel(int length, int sets, Long previousAuthSessionId, int authSessionType,
			int clientType, String clientVersion, String ipAddress, int fingerPrintType, String fingerPrint);

	public VCryptAuthResult authenticateSlider(String customerId, Vector displacements, Map authStats,
			Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint);

	/**
	 * The overload with a pin; the form above leaves the pin out.
	 */
	public VCryptAuthResult authenticateSlider(String customerId, String pin, Vector displacements,
			Map authStats, Long authSessionId, String ipAddress, int fingerPrintType, String fingerPrint);

	public boolean setPIN(String customerId, String PIN, int pinStatus);

	public boolean setPassword(String customerId, String password, int passwordStatus);

	// personalization

	public boolean setImage(String customerId, String imagePath);

	public boolean setCaption(String customerId, String caption);

	public boolean setCaption(String customerId, VCryptLocalizedString caption);

	public boolean setImageAndCaption(String customerId, String imagePath, String caption);

	public boolean setImageAndCaption(String customerId, String imagePath, VCryptLocalizedString caption);

	/**
	 * getImage and getCaption give plain strings, while getLocalizedCaption gives the caption as a
	 * VCryptLocalizedString.
	 */
	public String getImage(String customerId);

	public String getCaption(String customerId);

	public VCryptLocalizedString getLocalizedCaption(String customerId);

	/**
	 * @return image path at index 0, caption at index 1
	 */
	public String[] getImageAndCaption(String customerId);

	/**
	 * @return image path (String) at index 0, caption (VCryptLocalizedString) at index 1
	 */
	public Object[] getImageAndLocalizedCaption(String customerId);

	// challenge questions

	public VCryptQuestion[][] getSignOnQuestions(String customerId);

	public VCryptQuestion[][] getSignOnQuestions(String customerId, VCryptLocale locale);

	public VCryptQuestion[] getAllMappedSignOnQuestions(String customerId);

	public boolean deleteAllSignOnQuestions(String customerId);

	/**
	 * Adding questions reports through a VCryptResponse, while deleteQuestion and
	 * deleteAllSignOnQuestions give only a boolean.
	 */
	public VCryptResponse addQuestion(String customerId, VCryptQuestion question);

	public VCryptResponse addQuestion(String requestId, String customerId, VCryptQuestion question);

	public VCryptResponse addQuestions(String customerId, VCryptQuestion[] questions);

	public VCryptResponse addQuestions(String requestId, String customerId, VCryptQuestion[] questions);

	public boolean deleteQuestion(String customerId, VCryptQuestion question);

	public Locale getLocaleForQuestion(Long questionId) throws AlvotoDBException;

	public VCryptQuestion getSecretQuestion(String customerId);

	public VCryptQuestion getSecretQuestionForCSR(String customerId);

	public VCryptQuestion moveToNextSecretQuestion(String customerId);

	public VCryptAuthResult authenticateQuestion(String customerId, String answer);

	/**
	 * requestId and challengeChannel are the extra arguments; the two-argument form leaves them to
	 * the implementation, which in VCryptAuthSOAPImpl means null and 0.
	 */
	public VCryptAuthResult authenticateQuestion(String requestId, Integer challengeChannel, String customerId,
			String answer);

	public VCryptAuthResult authenticateQuestionForCSR(String customerId, String answer);

	public VCryptAuthResult authenticateQuestionForCSR(String requestId, Integer challengeChannel,
			String customerId, String answer);
}
