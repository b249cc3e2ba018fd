/*
 * Wraps a VCryptUser and exposes its user record to the case admin code, so every getter and
 * setter reads or writes straight through to that one wrapped bean. The class holds no copies of
 * the values, so changes made through the setters show up at once in the getters and in anything
 * else holding the same VCryptUser. getTraceDataXml gives a short XML form for tracing that
 * carries only the login id.
 */
package oracle.oaam.server.admin.cases.data;

import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * OAAM Transfer Object for the User
 *
 */

@SuppressWarnings("serial")
public class AssociatedUser implements TraceData
{
   /**
    * The single backing object for every accessor; it must be non-null before any getter, setter
    * or getTraceDataXml is called.
    */
   private VCryptUser vcryptUser = null;

   /**
    * Package-private; starts from an empty VCryptUser so the setters below have something to write
    * into.
    */
   AssociatedUser()
   {
      vcryptUser = new VCryptUser();
   }

   /**
    * Package-private; keeps the caller's VCryptUser by reference, so the caller and this wrapper
    * share its state, and a null argument makes every later accessor throw NullPointerException.
    */
   AssociatedUser(VCryptUser vcryptUser)
   {
      this.vcryptUser = vcryptUser;
   }

   public Long getAcctId()
   {
      return vcryptUser.getAcctId();
   }

   public int getAuthMode()
   {
   	return vcryptUser.getAuthMode();
   }

   public int getAuthType()
   {
   	return vcryptUser.getAuthType();
   }

   public Date getCreateTime()
   {
      return vcryptUser.getCreateTime();
   }

   public Long getCurrentQAId()
   {
      return vcryptUser.getCurrentQAId();
   }

   public Long getDefaultLocaleId()
   {
      return vcryptUser.getDefaultLocaleId();
   }

   public String getExternalUserId()
   {
      return vcryptUser.getExternalUserId();
   }

   public Long getGroupId()
   {
      return vcryptUser.getGroupId();
   }

   public String getImagePath()
   {
      return vcryptUser.getImagePath();
   }

   public int getImageStatus()
   {
      return vcryptUser.getImageStatus();
   }

   public boolean getIsADA()
   {
      return vcryptUser.getIsADA();
   }

   public boolean getIsLocked()
   {
      return vcryptUser.getIsLocked();
   }

   public boolean getIsPinEnabled()
   {
      return vcryptUser.getIsPinEnabled();
   }

   public Date getLockedTime()
   {
      return vcryptUser.getLockedTime();
   }

   public String getLoginId()
   {
      return vcryptUser.getLoginId();
   }

   public String getNotes()
   {
      return vcryptUser.getNotes();
   }

   public String getPassword()
   {
      return vcryptUser.getPassword();
   }

   public String getPasswordHistory()
   {
      return vcryptUser.getPasswordHistory();
   }

   public int getPasswordStatus()
   {
      return vcryptUser.getPasswordStatus();
   }

   public Date getPasswordUpdateTime()
   {
      return vcryptUser.getPasswordUpdateTime();
   }

   public String getPersonalNote()
   {
      return vcryptUser.getPersonalNote();
   }

   public Long getPhraseLocaleId()
   {
      return vcryptUser.getPhraseLocaleId();
   }

   public int getPhraseStatus()
   {
      return vcryptUser.getPhraseStatus();
   }

   public String getPin()
   {
      return vcryptUser.getPin();
   }

   public String getPinHistory()
   {
      return vcryptUser.getPinHistory();
   }

   public int getPinStatus()
   {
      return vcryptUser.getPinStatus();
   }

   public Date getPinUpdateTime()
   {
      return vcryptUser.getPinUpdateTime();
   }

   public int getQuestionStatus()
   {
      return vcryptUser.getQuestionStatus();
   }

   public int getStatus()
   {
      return vcryptUser.getStatus();
   }

   public Date getStatusUpdateTime()
   {
      return vcryptUser.getStatusUpdateTime();
   }


   public Date getUpdateTime()
   {
      return vcryptUser.getUpdateTime();
   }

   public String getUserEmail()
   {
      return vcryptUser.getUserEmail();
   }


   public Long getUserId()
   {
      return vcryptUser.getUserId();
   }

   public String getUserName()
   {
      return vcryptUser.getUserName();
   }

   public int getUserType()
   {
      return vcryptUser.getUserType();
   }

   /**
    * Writes through to the wrapped user, which also changes what getTraceDataXml emits.
    */
   public void setLoginId(String loginId)
   {
   	vcryptUser.setLoginId(loginId);

   }

   public void setUserId(Long userId)
   {
   	vcryptUser.setUserId(userId);
   }

   public void setUserName(String userName)
   {
       vcryptUser.setUserName(userName);
   }

   public void setGroupId(Long groupId)
   {
       vcryptUser.setGroupId(groupId);
   }

   /**
    * Builds the login id element first, then wraps it in an outer element named OARMAlert; the
    * outer name is what trace readers will see for this type.
    */
   public String getTraceDataXml()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append(VCryptCommonUtil.getXmlElement("loginId",vcryptUser.getLoginId()));
      // The StringBuffer overload of getXmlElement returns a buffer, so the result replaces the
      // local buffer rather than being appended to it.
      buffer = VCryptCommonUtil.getXmlElement("OARMAlert",buffer);
      return buffer.toString();
   }
}
