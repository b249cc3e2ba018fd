package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.keypad.KeyPadUtil;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.LocaleUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptAuthImpl implements VCryptAuth
{
	static Logger logger = Logger.getLogger(VCryptAuthImpl.class);
	static boolean doPerfLog = false;
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptUserDataAccess userDataAccess = null;
	static VCryptSystemDataAccess systemDataAccess = null;


	static UserDefEnum groupTypeEnum = UserDefEnum
	.getEnum("value.list.type.enum");

	static final int USER_IMAGE_STATUS_SET = UserDefEnum
	.getElementValue("vcrypt.user.image.status.enum", "set");

	static final int USER_IMAGE_STATUS_NOT_SET = UserDefEnum
	.getElementValue("vcrypt.user.image.status.enum", "not_set");

	static final int USER_PHRASE_STATUS_SET = UserDefEnum
	.getElementValue("vcrypt.user.phrase.status.enum", "set");

	static final int USER_PHRASE_STATUS_NOT_SET = UserDefEnum
	.getElementValue("vcrypt.user.phrase.status.enum", "not_set");

	/**
	 * Batch size for the group update; it defaults to 1000 when alvoto.db.update.batchsize is not
	 * configured.
	 */
	static int batchCount = AlvotoConfig.getInt("alvoto.db.update.batchsize",
	1000);


	
	/**
	 * Sets the authMode for user specified by customerId.
	 */
	@Override
	public boolean setUserAuthMode(String customerId, int authMode)
	{	 
		if (doPerfLog)
		{
			logger.info("BEGIN:setUserAuthMode()");
		}

		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setUserAuthMode() got null or empty customerId");
				return false;
			}

			// Modes are limited to 0 through 99; anything else is refused before the user is
			// looked up.
			if (authMode >= 100 || authMode < 0)
			{
				logger.error("Invalid authMode value. Given authMode = "
						+ authMode);
				return false;
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("setUserAuthMode customerId=" + customerId
						+ ", authMode=" + authMode);
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("searching for user " + customerId);
			}

			// The user is matched by external user id; no user means false, with no change.
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

			if (vcryptUser != null)
			{
				vcryptUser.setAuthMode(authMode);
				userDataAccess.setVCryptUser(vcryptUser);
			}
			else
			{
				logger.error("Unable to set authMode for login id: VCryptUser is null");
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			logger.error("Unable to set authMode for login id: " + customerId, e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setUserAuthMode()");
			}
		}
	}

	/**
	 * Sets the authMode for users in the given group.
	 */
	@Override
	public boolean setGroupUsersAuthMode(String groupName, int authMode)
	{
		long updatedCount = 0;
		try
		{

			if (doPerfLog)
			{
				logger.info("BEGIN:setGroupUsersAuthMode");
			}

			if (StringUtil.isEmpty(groupName))
			{
				logger.error("setGroupUserAuthMode() got null or empty group name");
				if (doPerfLog)
				{
					logger.info("END:setGroupUserAuthMode()");
				}
				return false;
			}

			// Same 0 through 99 range as setUserAuthMode, checked before any database access.
			if (authMode >= 100 || authMode < 0)
			{
				logger.error("Invalid authMode value. Given authMode = "
						+ authMode);
				if (doPerfLog)
				{
					logger.info("END:setGroupUsersAuthMode()");
				}
				return false;
			}

			// The mode is boxed once because the batch lookup takes it as an Integer.
			Integer mode = new Integer(authMode);

			if (logger.isDebugEnabled())
			{
				logger.debug("setGroupUsersAuthMode group=" + groupName
						+ ", authMode=" + authMode);
			}

			// first validate whether it is a user group by checking it's type
			VValueList valueList = systemDataAccess
			.getVValueListByName(groupName);
			if (valueList == null)
			{
				logger.error("Invalid user group =" + groupName);
				return false;
			}
			// Only lists whose type is the "vtusers" element of value.list.type.enum are accepted,
			// so another kind of list with the same name is refused before any user is touched.
			if (valueList.getListType() != groupTypeEnum.getElementValue("vtusers"))
			{
				logger.error("Invalid group type, non-user group type ="
						+ valueList.getListType());
				return false;
			}

			Long listId = valueList.getListId();

			if (logger.isDebugEnabled())
			{
				logger.debug("searching for users for listId=" + listId);
			}

			// update the users batch by batch, each batch in its own session
			while (true)
			{
				try
				{
					dataAccessMgr.beginNewSession();
					// The auth mode goes to the lookup along with the list id, so which users each
					// batch returns is decided by the data access layer, not here.
					List list = userDataAccess.getVCryptUsersForList(listId,
							mode, batchCount);
					if (list.isEmpty())
					{
						if (logger.isDebugEnabled())
						{
							logger
							.debug("No users in group=" + listId
									+ " with auth mode=" + authMode);
						}
						break;
					}
					for (Iterator itr = list.iterator(); itr.hasNext();)
					{
						VCryptUser vCryptUser = (VCryptUser) itr.next();
						vCryptUser.setAuthMode(authMode);
						userDataAccess.setVCryptUser(vCryptUser);
					}
					updatedCount += list.size();
					// A short batch means nothing is left to fetch, which saves one more session
					// and query.
					if (list.size() < batchCount)
					{
						break;
					}
				}
				finally
				{
					dataAccessMgr.endSession();
				}
				if (logger.isDebugEnabled())
				{
					logger.debug("updated count=" + updatedCount);
				}
			}
			if (doPerfLog)
			{
				logger.info("END:setUserAuthMode()");
			}
			// True only if at least one user was updated. A valid user group that yields no users
			// returns false, the same result as a bad argument.
			return updatedCount != 0;
		}
		catch (Exception e)
		{
			logger.error("setGroupUsersAuthMode, group=" + groupName
					+ ", authMode=" + authMode, e);
			if (doPerfLog)
			{
				logger.info("END:BEGIN:setGroupUsersAuthMode");
			}
			return false;
		}
	}
	
	/**
	 * Sets the vcrypt status for user with this customer Id to the supplied
	 * value.
	 */
	@Override
	public boolean setUserStatus(String customerId, int status)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:setUserStatus()");
		}
		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setUserStatus() got null or empty customer Id");
				return false;
			}

			// Statuses are limited to 0 through 99, the same range as auth modes.
			if (status >= 100 || status < 0)
			{
				logger.error("Invalid status value. Given status = " + status);
				return false;
			}

			if (logger.isDebugEnabled())
			{
				logger
						.debug("setUserStatus customerId=" + customerId
								+ ", status=" + status);
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("searching for user " + customerId);
			}

			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

			if (vcryptUser != null)
			{
				vcryptUser.setStatus(status);
				// The status change time is stamped with the current time, and only when the user
				// exists and the status is written.
				vcryptUser.setStatusUpdateTime(new Date());
				userDataAccess.setVCryptUser(vcryptUser);
			}
			else
			{
				logger
						.error("Unable to set status for login id: vcryptUser is null ");
				return false;
			}

			return true;

		}
		catch (Exception e)
		{
			logger.error("Unable to set status for login id: " + customerId, e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setUserStatus()");
			}
		}
	}
	
	/**
	 * Stores the image for user with this customer Id to the supplied value.
	 */
	@Override
	public boolean setImage(String customerId, String imagePath)
	{
		
		if (doPerfLog)
		{
			logger.info("BEGIN:setImage()");
		}

		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setImage() got null or empty customer Id");
				if (doPerfLog)
				{
					logger.info("END:setImage()");
				}
				return false;
			}
			if (logger.isDebugEnabled())
			{

				logger
						.debug("setImage customerId=" + customerId
								+ ", imagePath=" + imagePath);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				setImage(vcryptUser, imagePath);
				userDataAccess.setVCryptUser(vcryptUser);
				if (doPerfLog)
				{
					logger.info("END:setImage()");
				}
				return true;
			}
			// An unknown user returns false without logging an error, unlike setCaption.
			if (doPerfLog)
			{
				logger.info("END:setImage()");
			}
			return false;
		}
		catch (Exception e)
		{
			logger.error("Unable to save image for customerId: " + customerId,
					e);
			return false;
		}
	}

	/**
	 * Method to assign an image to the user
	 * 
	 * If the call to KeyPadUtil.assignImageToUser returns null and the image
	 * was set, set status to USER_IMAGE_STATUS_NOT_SET
	 * 
	 * @param vcryptUser
	 * @param imagePath
	 */
	private void setImage(VCryptUser vcryptUser, String imagePath)
	{

		// Assign one, if not present
		if (StringUtil.isEmpty(imagePath))
		{
			logger.info("Got empty image. Assigning one");
			imagePath = KeyPadUtil
					.assignImageToUser();
		}

		// Set status
		if (imagePath != null)
		{
			vcryptUser.setImageStatus(USER_IMAGE_STATUS_SET);
		}
		else if (vcryptUser.getImageStatus() == USER_IMAGE_STATUS_SET)
		{
			vcryptUser.setImageStatus(USER_IMAGE_STATUS_NOT_SET);
		}

		// The path is stored even when it is null, which drops any earlier image path.
		vcryptUser.setImagePath(imagePath);
	}
	
	/**
	 * Sets the caption for user with this customer Id to the supplied value. 
	 */
	@Override
	public boolean setCaption(String customerId, String caption)
	{
		// Wraps the plain text in a localized string so both overloads share the same rules.
		return setCaption(customerId, new VCryptLocalizedString(caption));

	}

	/**
	 * Sets the caption for user with this customer Id to the supplied value. 
	 */
	@Override
	public boolean setCaption(String customerId, VCryptLocalizedString caption)
	{

		if (doPerfLog)
		{
			logger.info("BEGIN:setCaption()");
		}

		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger.error("setCaption() got null or empty customer Id");
				return false;
			}

	
			
			if (logger.isDebugEnabled())
			{

				logger.debug("setCaption customerId=" + customerId
						+ ", caption=" + caption);
			}

			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				setCaption(vcryptUser, caption);
				userDataAccess.setVCryptUser(vcryptUser);
				return true;
			}
			else
			{
				logger
						.error("Error setting Caption :: Unable to find user with ext user id:"
								+ customerId);
				return false;
			}
		}
		catch (Exception e)
		{
			logger.error(
					"Unable to save caption for ext user id: " + customerId, e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setCaption()");
			}
		}
	}

	/**
	 * Method to assign a caption to the user
	 * 
	 * If the caption is still empty after calling
	 * KeyPadUtil.assignCaptionTextToUser, set status to
	 * USER_PHRASE_STATUS_NOT_SET
	 * 
	 * @param vcryptUser
	 * @param caption
	 */
	private void setCaption(VCryptUser vcryptUser, VCryptLocalizedString caption)
	{

		// A null caption becomes an empty one, so the lookups below still have a caption object to
		// read the text and locale from.
		if (caption == null){
			caption = new VCryptLocalizedString();
		}
		String localizedCaption = caption.getText(); 
		
		// Assign one, if not present
		if (StringUtil.isEmpty(localizedCaption))
		{
			logger.info("Got empty Caption. Assigning one");
			localizedCaption = KeyPadUtil
					.assignCaptionTextToUser(caption.getLocale().getLocale());
		}

		// Set status
		if (!StringUtil.isEmpty(localizedCaption))
		{
			vcryptUser.setPhraseStatus(USER_PHRASE_STATUS_SET);
		}
		else
		{
			vcryptUser.setPhraseStatus(USER_PHRASE_STATUS_NOT_SET);
		}
		
		//Set locale ID here
		try
		{
			VAlvotoLocale dbLocale = systemDataAccess.getVAlvotoLocaleByLocaleKey(caption.getLocale().toString());
			if (dbLocale != null){
				vcryptUser.setPhraseLocaleId(dbLocale.getLocaleId());
			}
		}
		catch (AlvotoDBException bdbe)
		{
			logger.warn("Unabled to get Locale ID", bdbe);
		}
		
		vcryptUser.setPersonalNote(localizedCaption);

	}

	/**
	 * Stores the image and caption for user with this customer Id to the
	 * supplied value.
	 */
	@Override
	public boolean setImageAndCaption(String customerId, String imagePath,
			String caption)
	{
		// Wraps the plain caption in a localized string and uses the localized overload.
		return setImageAndCaption(customerId, imagePath, new VCryptLocalizedString(caption));
	}

	
	/**
	 * Stores the image and caption for user with this customer Id to the
	 * supplied value.
	 */
	@Override
	public boolean setImageAndCaption(String customerId, String imagePath,
			VCryptLocalizedString caption)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:setImageAndCaption()");
		}

		try
		{
			if (StringUtil.isEmpty(customerId))
			{
				logger
						.error("setImageAndCaption() got null or empty customer Id");
				return false;
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("setImageAndCaption customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				// Image and caption are applied to the same user object and saved once, so both
				// change in a single write.
				setImage(vcryptUser, imagePath);
				setCaption(vcryptUser, caption);
				userDataAccess.setVCryptUser(vcryptUser);
				return true;
			}
			return false;

		}
		catch (Exception e)
		{
			logger.error("Unable to save caption for login id: " + customerId,
					e);
			return false;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:setImageAndCaption()");
			}
		}
	}

	/**
	 * Retrieve the image path for the specified user.
	 */
	@Override
	public String getImage(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getImage()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getImage() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getImage customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				return vcryptUser.getImagePath();
			}
			return null;
		}
		catch (Exception e)
		{
			logger.error("Unable to get imagePath for login id: " + customerId,
					e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getImage()");
			}
		}
	}

	/**
	 * Retrieve the caption for the specified user.
	 */
	@Override
	public String getCaption(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getCaption() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getCaption customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				return vcryptUser.getPersonalNote();
			}
			return null;
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getCaption()");
			}
		}
	}


	/**
	 * Retrieve the caption for the specified user.
	 */
	@Override
	public VCryptLocalizedString getLocalizedCaption(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getLocalizedCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getLocalizedCaption() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getLocalizedCaption customerId=" + customerId);
			}
			
			final AlvotoDBQuery query = new AlvotoDBQuery();
			// Joins the user with the locale row named by its phrase locale id. A user with no
			// matching locale row yields no result, and null is returned even when the user
			// exists.
			query.setQueryString("select user, locale from VCryptUser user, VAlvotoLocale locale");
			query.addCompareAttributes("user.phraseLocaleId",
					1,
					"locale.localeId");
			query.addCompare("user.externalUserId", 1,
					customerId);

			List result = dataAccessMgr.executeDBQuery(query);

			if (result == null || result.isEmpty())
			{
				return null;
			}
			// Each result row is an array in select order: the user first, then the locale. Only
			// the first row is used.
			Object[] element = (Object[]) result.get(0);
			VCryptUser vcryptUser = (VCryptUser)element[0];
			VAlvotoLocale dbLocale = (VAlvotoLocale)element[1];
			return new VCryptLocalizedString(vcryptUser.getPersonalNote(), LocaleUtil.dbLocaleToJavaLocale(dbLocale));
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getLocalizedCaption()");
			}
		}
	}


	/**
	 * Retrieve the image and caption for the specified user.
	 */
	@Override
	public String[] getImageAndCaption(String customerId)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getImageAndCaption customerId=" + customerId);
		}
		if (doPerfLog)
		{
			logger.info("BEGIN:getImageAndCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getImageAndCaption() got null or empty customer Id");
				return null;
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				// Slot 0 holds the image path and slot 1 the caption text; either can be null.
				String[] returnList = new String[2];
				returnList[0] = vcryptUser.getImagePath();
				returnList[1] = vcryptUser.getPersonalNote();
				return returnList;
			}
			return null;
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getImageAndCaption()");
			}
		}
	}

	/**
	 * Retrieve the image and caption for the specified user.
	 */
	@Override
	public Object[] getImageAndLocalizedCaption(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getImageAndLocalizedCaption()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getImageAndLocalizedCaption() got null or empty customer Id");
				return null;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getImageAndLocalizedCaption customerId=" + customerId);
			}
			
			final AlvotoDBQuery query = new AlvotoDBQuery();
			// Same join as getLocalizedCaption, so a user without a matching phrase locale row
			// gets null here too.
			query.setQueryString("select user, locale from VCryptUser user, VAlvotoLocale locale");
			query.addCompareAttributes("user.phraseLocaleId",
					1,
					"locale.localeId");
			query.addCompare("user.externalUserId", 1,
					customerId);

			List result = dataAccessMgr.executeDBQuery(query);

			if (result == null || result.isEmpty())
			{
				return null;
			}
			// Slot 0 holds the image path as a String; slot 1 holds the caption as a
			// VCryptLocalizedString.
			Object[] returnList = new Object[2];
			Object[] element = (Object[]) result.get(0);
			VCryptUser vcryptUser = (VCryptUser)element[0];
			VAlvotoLocale dbLocale = (VAlvotoLocale)element[1];
			returnList[0] = vcryptUser.getImagePath();
			returnList[1] = new VCryptLocalizedString(vcryptUser.getPersonalNote(), LocaleUtil.dbLocaleToJavaLocale(dbLocale));
			return returnList;
		}
		catch (Exception e)
		{
			logger.error("Unable to get caption for login id: " + customerId, e);
			return null;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getImageAndLocalizedCaption()");
			}
		}
	}
	
	/**
	 * Returns the authMode value for the user specified by customerId.
	 */
	@Override
	public int getUserAuthMode(String customerId)
	{
		if (doPerfLog)
		{
			logger.info("BEGIN:getUserAuthMode()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getUserAuthMode() got null or empty customer Id");
				// A missing id, a missing user and a failed lookup all return 0, so callers cannot
				// tell them apart from a stored mode of 0.
				return 0;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getUserAuthMode customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				return vcryptUser.getAuthMode();
			}
			return 0;
		}
		catch (Exception e)
		{
			logger.error("Unable to get authMode for login id: " + customerId,
					e);
			return 0;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getUserAuthMode()");
			}
		}
	}

	/**
	 * Returns the vcrypt status for the user with the supplied customerId.
	 */
	@Override
	public int getUserStatus(String customerId)
	{

		if (doPerfLog)
		{
			logger.info("BEGIN:getUserStatus()");
		}
		try
		{

			if (StringUtil.isEmpty(customerId))
			{
				logger.error("getUserStatus() got null or empty customer Id");
				// As with getUserAuthMode, 0 stands for a missing id, a missing user, a failure,
				// or a real status of 0.
				return 0;
			}
			if (logger.isDebugEnabled())
			{
				logger.debug("getUserStatus customerId=" + customerId);
			}

			VCryptUser vcryptUser = userDataAccess
					.getVCryptUserByExtUserId(customerId);

			if (null != vcryptUser)
			{
				return vcryptUser.getStatus();
			}
			return 0;
		}
		catch (Exception e)
		{
			logger.error("Unable to get status for login id: " + customerId, e);
			return 0;
		}
		finally
		{
			if (doPerfLog)
			{
				logger.info("END:getUserStatus()");
			}
		}
	}

	/**
	 * Returns the sign on questions for the user with the given customer Id.
	 */
	@Override
	public VCryptQuestion[][] getSignOnQuestions(String customerId)
	{
		// Uses the default locale from AlvotoLocale when the caller gives none.
		return getSignOnQuestions(customerId, AlvotoLocale.getDefaultLocale());
	}

}
