/*
 * Implements a rule-engine dynamic action that sends one HTML email message each time it runs,
 * over an SMTP session built from configuration when the object is created. getParameters
 * describes the six string parameters the action needs. execute finds their runtime values, fills
 * #{...} tokens in the subject and body from the tracker session and rule result, and passes
 * everything to sendMail. Every sendMail overload ends in the nine-argument form, which turns
 * addresses into InternetAddress arrays and builds a multipart MIME message on the shared mail
 * session.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.LiteXMLUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionParamValue;
import com.alvoto.vcrypt.tracker.dynamicactions.intf.DynamicAction;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerDevice;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Each instance keeps the mail session built in its constructor and reuses it for every execute
 * call.
 */
public class EmailAction implements DynamicAction {

	/**
	 * Read by name for each new instance; getParameters takes its "string" element as the value
	 * type of all six parameters.
	 */
	private UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");
	
	private static final String TOKEN_START_TAG = "#{";
	private static final String TOKEN_END_TAG = "}";
	/**
	 * Both tags are quoted so "#" and "{" match literally, and the lazy ".*?" stops each match at
	 * the first "}", so "#{USER_ID} and #{SCORE}" gives two matches, not one. Without DOTALL the
	 * "." does not cross a line break, so a token cannot span lines.
	 */
	private static final String TOKEN_REGEX = Pattern.quote(TOKEN_START_TAG) + ".*?" + Pattern.quote(TOKEN_END_TAG);
	/**
	 * Compiled once for the class; each evalTokens call makes its own Matcher from it.
	 */
	private static final Pattern TOKEN_PATTERN = Pattern.compile(TOKEN_REGEX);
	
	static Logger logger = Logger.getLogger(EmailAction.class);
	String errorMessage = null;

	/**
	 * Every MimeMessage built by the nine-argument sendMail is bound to this session.
	 */
	Session mailSession;
	String smtphost;
	String mailUser;
	String mailPass;
	String smtpPort;
	boolean mailAuth = false;

	/**
	 * Fixed English names that execute tries first as keys into actionParamValueMap.
	 */
	public static String toAddressParamName = "Recipient Email Address";
	public static String senderNameParamName = "Sender Name";
	public static String senderEmailParamName  = "Sender Email Address";
	public static String replyToParamName = "Reply-to Email Address";
	public static String bodyParamName 	= "Mail Body";
	public static String subjectParamName = "Mail Subject";
		
	/**
	 * Resource keys for each parameter's name, prompt and description. getParameters passes them
	 * along with the resolved text, and execute resolves the name keys in English as a second
	 * lookup key.
	 */
	private static final String toAddressParamNameRBKey = "tracker.dynamicactions.email.recipient_email_address.label.rbkey";
	private static final String toAddressPromptLabelRBKey = "tracker.dynamicactions.email.to.prompt_label.rbkey";
	private static final String toAddressDescriptionRBKey = "tracker.dynamicactions.email.to.description.rbkey";

	private static final String senderNameParamNameRBKey = "tracker.dynamicactions.email.sender_name.label.rbkey";
	private static final String senderNamePromptLabelRBKey = "tracker.dynamicactions.email.name.prompt_label.rbkey";
	private static final String senderNameDescriptionRBKey = "tracker.dynamicactions.email.name.description.rbkey";

	private static final String senderEmailParamNameRBKey = "tracker.dynamicactions.email.sender_email_address.label.rbkey";
	private static final String senderEmailPromptLabelRBKey = "tracker.dynamicactions.email.from.prompt_label.rbkey";
	private static final String senderEmailDescriptionRBKey = "tracker.dynamicactions.email.from.description.rbkey";
	
	private static final String replyToParamNameRBKey = "tracker.dynamicactions.email.reply_to_email_address.label.rbkey";
	private static final String replyToPromptLabelRBKey = "tracker.dynamicactions.email.reply_to.prompt_label.rbkey";
	private static final String replyToDescriptionRBKey = "tracker.dynamicactions.email.reply_to.description.rbkey";
	
	private static final String subjectParamNameRBKey	= "tracker.dynamicactions.email.mail_subject.label.rbkey";
	private static final String subjectPromptLabelRBKey = "tracker.dynamicactions.email.subject.prompt_label.rbkey";
	private static final String subjectDescriptionRBKey = "tracker.dynamicactions.email.subject.description.rbkey";

	private static final String bodyParamNameRBKey		= "tracker.dynamicactions.email.mail_body.label.rbkey";
	private static final String bodyPromptLabelRBKey	= "tracker.dynamicactions.email.body.prompt_label.rbkey";
	private static final String bodyDescriptionRBKey	= "tracker.dynamicactions.email.body.description.rbkey";

	/**
	 * These labels are resolved through AlvotoConfig.getLocalized when the class is initialised,
	 * not on each call. The notes entries use inline keys that getParameters does not pass on.
	 */
	private static String  toAddressParamNameStr	= AlvotoConfig.getLocalized(toAddressParamNameRBKey,"Recipient Email Address");
	private static String  toAddressPromptLabel 	= AlvotoConfig.getLocalized(toAddressPromptLabelRBKey,"To:");
	private static String  toAddressDescription 	= AlvotoConfig.getLocalized(toAddressDescriptionRBKey,"Recipient Email Address");
	private static String  toAddressNotes 			= AlvotoConfig.getLocalized("tracker.dynamicactions.email.to.notes","Recipient Email Address");

	private static String  senderNameParamNameStr	= AlvotoConfig.getLocalized(senderNameParamNameRBKey,"Sender Name");
	private static String  senderNamePromptLabel 	= AlvotoConfig.getLocalized(senderNamePromptLabelRBKey,"Name:");
	private static String  senderNameDescription 	= AlvotoConfig.getLocalized(senderNameDescriptionRBKey,"Sender Name");
	private static String  senderNameNotes 			= AlvotoConfig.getLocalized("tracker.dynamicactions.email.name.notes","Sender Name");

	private static String  senderEmailParamNameStr	= AlvotoConfig.getLocalized(senderEmailParamNameRBKey,"Sender Email Address");
	private static String  senderEmailPromptLabel 	= AlvotoConfig.getLocalized(senderEmailPromptLabelRBKey,"From:");
	private static String  senderEmailDescription 	= AlvotoConfig.getLocalized(senderEmailDescriptionRBKey,"Sender Email Address");
	private static String  senderEmailNotes 		= AlvotoConfig.getLocalized("tracker.dynamicactions.email.from.notes","Sender Email Address");

	private static String  replyToParamNameStr	= AlvotoConfig.getLocalized(replyToParamNameRBKey,"Reply-to Email Address");
	private static String  replyToPromptLabel 	= AlvotoConfig.getLocalized(replyToPromptLabelRBKey,"Reply-to:");
	private static String  replyToDescription 	= AlvotoConfig.getLocalized(replyToDescriptionRBKey,"Reply-to Email Address");
	private static String  replyToNotes 		= AlvotoConfig.getLocalized("tracker.dynamicactions.email.reply_to.notes","Reply-to Email Address");

	private static String  subjectParamNameStr	= AlvotoConfig.getLocalized(subjectParamNameRBKey, "Mail Subject");
	private static String  subjectPromptLabel 	= AlvotoConfig.getLocalized(subjectPromptLabelRBKey,"Subject:");
	private static String  subjectDescription 	= AlvotoConfig.getLocalized(subjectDescriptionRBKey,"Mail Subject");
	private static String  subjectNotes 		= AlvotoConfig.getLocalized("tracker.dynamicactions.email.subject.notes","Provide Subject");

	private static String  bodyParamNameStr	= AlvotoConfig.getLocalized(bodyParamNameRBKey, "Mail Body");
	private static String  bodyPromptLabel 	= AlvotoConfig.getLocalized(bodyPromptLabelRBKey,"Mail Body:");
	private static String  bodyDescription 	= AlvotoConfig.getLocalized(bodyDescriptionRBKey,"Mail Body");
	private static String  bodyNotes 		= AlvotoConfig.getLocalized("tracker.dynamicactions.email.body.notes","Provide Body");

	/**
	 * Reads SMTP settings from AlvotoConfig and builds the mail session once per instance. Any
	 * failure is only logged, which leaves mailSession null, and sending later fails instead.
	 */
	public EmailAction() {
		try {
			Properties p = new Properties();
			// The second argument of each read is used when the setting is absent, so an
			// unconfigured system targets port 25 on localhost without authentication.
			smtphost = AlvotoConfig.get("mail.smtp.host", "localhost");
			mailUser = AlvotoConfig.get("mail.smtp.user", "localuser");
			mailPass = AlvotoConfig.get("mail.smtp.password", "localpwd");
			mailAuth = AlvotoConfig.getBoolean("mail.smtp.auth", false);
			smtpPort = AlvotoConfig.get("mail.smtp.port", "25");

			// The values are copied into the Properties under the same names they were read with,
			// so the Session sees them.
			p.setProperty("mail.smtp.host", smtphost);
			p.setProperty("mail.smtp.user", mailUser);
			p.setProperty("mail.smtp.password", mailPass);
			// Properties holds only strings, so the boolean becomes "true" or "false".
			p.setProperty("mail.smtp.auth", "" + mailAuth);
			p.setProperty("mail.smtp.port", smtpPort);

			if (logger.isDebugEnabled()) {
				logger.debug("Email settings...");
				logger.debug("-->SMTP Host: " + smtphost);
				logger.debug("-->User: " + mailUser);
				// The password is masked even in debug output.
				logger.debug("-->Password: ********");
				logger.debug("-->Using authentication: " + mailAuth);
				logger.debug("-->SMTP Port: " + smtpPort);
			}

			Authenticator auth = null;
			// With authentication on, getInstance makes a new session for this instance, and the
			// authenticator supplies the configured user and password when the server asks.
			if (mailAuth) {
				auth = new SMTPAuthenticator(mailUser, mailPass);
				mailSession = Session.getInstance(p, auth);
			} else {
				// getDefaultInstance returns the JVM-wide default session; the Properties given
				// when it is first created stay in force, so settings read by later instances do
				// not replace them.
				mailSession = Session.getDefaultInstance(p, null);
			}
		} catch (Exception e) {
			logger.error("Unable to create AlvotoMail object!", e);
		}
	}

	/**
	 * Reads the six parameter values, expands tokens in the body and subject, and sends the
	 * message. All six values must be present, since each is dereferenced with no null check.
	 */
	public boolean execute(String sessionId, Date requestTime,
			Map ruleContextMap, VCryptRulesResult ruleResult,
			Map actionParamValueMap, Map actionContextMap) throws Exception 
	{
		// Get the Runtime Parameter Value Object
		RuntimeActionParamValue toAddressParamValue 	= (RuntimeActionParamValue)actionParamValueMap.get(toAddressParamName);
		// If the fixed name misses, the name key is resolved in English and trimmed, and that text
		// is tried as the key; an empty result skips this second lookup.
		if(toAddressParamValue == null){
			String toAddressParamNameEN = AlvotoConfig.getLocalizedFromLocale(toAddressParamNameRBKey, Locale.ENGLISH);
			if(!StringUtil.isEmpty(toAddressParamNameEN))
			{
				toAddressParamValue = (RuntimeActionParamValue)actionParamValueMap.get(toAddressParamNameEN.trim());
			}
		}
		RuntimeActionParamValue senderNameParamValue 	= (RuntimeActionParamValue)actionParamValueMap.get(senderNameParamName);
		if(senderNameParamValue == null){
			String senderNameParamNameEN = AlvotoConfig.getLocalizedFromLocale(senderNameParamNameRBKey, Locale.ENGLISH);
			if(!StringUtil.isEmpty(senderNameParamNameEN))
			{
				senderNameParamValue = (RuntimeActionParamValue)actionParamValueMap.get(senderNameParamNameEN.trim());
			}
		}
		RuntimeActionParamValue senderEmailParamValue 	= (RuntimeActionParamValue)actionParamValueMap.get(senderEmailParamName);
		if(senderEmailParamValue == null){
			String senderEmailParamNameEN = AlvotoConfig.getLocalizedFromLocale(senderEmailParamNameRBKey, Locale.ENGLISH);
			if(!StringUtil.isEmpty(senderEmailParamNameEN))
			{
				senderEmailParamValue = (RuntimeActionParamValue)actionParamValueMap.get(senderEmailParamNameEN.trim());
			}
		}
		RuntimeActionParamValue replyToParamValue 	= (RuntimeActionParamValue)actionParamValueMap.get(replyToParamName);
		if(replyToParamValue == null){
			String replyToParamNameEN = AlvotoConfig.getLocalizedFromLocale(replyToParamNameRBKey, Locale.ENGLISH);
			if(!StringUtil.isEmpty(replyToParamNameEN))
			{
				replyToParamValue = (RuntimeActionParamValue)actionParamValueMap.get(replyToParamNameEN.trim());
			}
		}
		RuntimeActionParamValue bodyParamValue 	= (RuntimeActionParamValue)actionParamValueMap.get(bodyParamName);
		if(bodyParamValue == null){
			String bodyParamNameEN = AlvotoConfig.getLocalizedFromLocale(bodyParamNameRBKey, Locale.ENGLISH);
			if(!StringUtil.isEmpty(bodyParamNameEN))
			{
				bodyParamValue = (RuntimeActionParamValue)actionParamValueMap.get(bodyParamNameEN.trim());
			}
		}
		RuntimeActionParamValue subjectParamValue 	= (RuntimeActionParamValue)actionParamValueMap.get(subjectParamName);
		if(subjectParamValue == null){
			String subjectParamNameEN = AlvotoConfig.getLocalizedFromLocale(subjectParamNameRBKey, Locale.ENGLISH);
			if(!StringUtil.isEmpty(subjectParamNameEN))
			{
				subjectParamValue = (RuntimeActionParamValue)actionParamValueMap.get(subjectParamNameEN.trim());
			}
		}

		// The subject and body are read before the tokens are expanded, so a missing subject or
		// body fails here, before any session is built.
		String subject = subjectParamValue.getStringValue();
		String body = bodyParamValue.getStringValue();
		
		// This tracker session, built from the id and request time, is the source of the request,
		// user, device and config values in evalTokens.
		VCryptTrackerSession vts = new VCryptTrackerSessionImpl(sessionId, requestTime);
		
		// The body is evaluated with html set so a login id is escaped for the text/html part; the
		// subject stays plain text.
		body = evalTokens(body, vts, ruleResult, true);
		subject = evalTokens(subject, vts, ruleResult, false);

		try
		{
			// The recipient value may hold a comma-separated list, which the six-argument string
			// overload splits.
			sendMail(toAddressParamValue.getStringValue(),
					senderNameParamValue.getStringValue(),
					senderEmailParamValue.getStringValue(),
					replyToParamValue.getStringValue(),
					subject,body);
			
			// true is returned only when sendMail returns normally; any failure reaches the caller
			// as an exception.
			return true;
		}
		catch (Exception e) 
		{
			throw e;
		}
	}

	/**
	 * Returns the six parameter descriptions in a fixed order: recipient, sender name, sender
	 * email, reply-to, subject, body.
	 */
	public DynamicActionParamInfo[] getParameters() 
	{
		// The size must match the number of entries filled below; adding a parameter without
		// raising it throws ArrayIndexOutOfBoundsException.
		DynamicActionParamInfo params[] = new DynamicActionParamInfo[6];
		int i=0;

		// Every parameter is a string with an empty default, so the same two values are set again
		// before each entry.
		int valueType = valueTypeEnum.getElementValue("string");
		String defaultValue = "";
		
		params[i] = new DynamicActionParamInfo();
		// The name stored is the resolved label, not the fixed English constant that execute tries
		// first.
		params[i].setParamName(toAddressParamNameStr);
		params[i].setPromptLabel(toAddressPromptLabel);
		params[i].setNotes(toAddressNotes);
		params[i].setDescription(toAddressDescription);
		params[i].setValueType(valueType);
		params[i].setDefaultValue(defaultValue);
		params[i].setParamNameRBKey(toAddressParamNameRBKey);
		params[i].setPromptLabelRBKey(toAddressPromptLabelRBKey);
		params[i].setDescriptionRBKey(toAddressDescriptionRBKey);
		
		i++;
		valueType = valueTypeEnum.getElementValue("string");
		defaultValue = "";
		
		params[i] = new DynamicActionParamInfo();
		params[i].setParamName(senderNameParamNameStr);
		params[i].setPromptLabel(senderNamePromptLabel);
		params[i].setNotes(senderNameNotes);
		params[i].setDescription(senderNameDescription);
		params[i].setValueType(valueType);
		params[i].setDefaultValue(defaultValue);
		params[i].setParamNameRBKey(senderNameParamNameRBKey);
		params[i].setPromptLabelRBKey(senderNamePromptLabelRBKey);
		params[i].setDescriptionRBKey(senderNameDescriptionRBKey);

		i++;
		valueType = valueTypeEnum.getElementValue("string");
		defaultValue = "";
		
		params[i] = new DynamicActionParamInfo();
		params[i].setParamName(senderEmailParamNameStr);
		params[i].setPromptLabel(senderEmailPromptLabel);
		params[i].setNotes(senderEmailNotes);
		params[i].setDescription(senderEmailDescription);
		params[i].setValueType(valueType);
		params[i].setDefaultValue(defaultValue);
		params[i].setParamNameRBKey(senderEmailParamNameRBKey);
		params[i].setPromptLabelRBKey(senderEmailPromptLabelRBKey);
		params[i].setDescriptionRBKey(senderEmailDescriptionRBKey);
		
		i++;
		valueType = valueTypeEnum.getElementValue("string");
		defaultValue = "";
		
		params[i] = new DynamicActionParamInfo();
		params[i].setParamName(replyToParamNameStr);
		params[i].setPromptLabel(replyToPromptLabel);
		params[i].setNotes(replyToNotes);
		params[i].setDescription(replyToDescription);
		params[i].setValueType(valueType);
		params[i].setDefaultValue(defaultValue);
		params[i].setParamNameRBKey(replyToParamNameRBKey);
		params[i].setPromptLabelRBKey(replyToPromptLabelRBKey);
		params[i].setDescriptionRBKey(replyToDescriptionRBKey);
		
		i++;
		valueType = valueTypeEnum.getElementValue("string");
		defaultValue = "";
		
		params[i] = new DynamicActionParamInfo();
		params[i].setParamName(subjectParamNameStr);
		params[i].setPromptLabel(subjectPromptLabel);
		params[i].setNotes(subjectNotes);
		params[i].setDescription(subjectDescription);
		params[i].setValueType(valueType);
		params[i].setDefaultValue(defaultValue);
		params[i].setParamNameRBKey(subjectParamNameRBKey);
		params[i].setPromptLabelRBKey(subjectPromptLabelRBKey);
		params[i].setDescriptionRBKey(subjectDescriptionRBKey);
		
		i++;
		valueType = valueTypeEnum.getElementValue("string");
		defaultValue = "";
		
		params[i] = new DynamicActionParamInfo();
		params[i].setParamName(bodyParamNameStr);
		params[i].setPromptLabel(bodyPromptLabel);
		params[i].setNotes(bodyNotes);
		params[i].setDescription(bodyDescription);
		params[i].setValueType(valueType);
		params[i].setDefaultValue(defaultValue);
		params[i].setParamNameRBKey(bodyParamNameRBKey);
		params[i].setPromptLabelRBKey(bodyPromptLabelRBKey);
		params[i].setDescriptionRBKey(bodyDescriptionRBKey);
		
		return params;
	}

	// Send Mail Methods Starts from Here
	public void sendMail(String mailTo, String fromName,
			String from, String replyTo, String subject, String body)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Sending a single email and checking if email addresses are comma separated");
		// A null recipient list throws here; the message then goes out with no Cc, Bcc or
		// attachment.
		String[] mt = getAddressArray(mailTo, true);
		sendMail(mt,null,null,fromName,from, replyTo, subject, body, null);
	}

	public void sendMail(String mailTo, String mailCc,
			String mailBcc, String fromName,
			String from, String replyTo, String subject, String body)
			throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Sending a single email and checking if email addresses are comma separated");
		logger.debug("mailTo:"+mailTo);
		// To is required, while a null Cc or Bcc list gives null and those headers are left out.
		String[] mt = getAddressArray(mailTo, true);
		logger.debug("mailCc:"+mailCc);
		String[] cc = getAddressArray(mailCc, false);
		logger.debug("mailBcc:"+mailBcc);
		String[] bcc = getAddressArray(mailBcc,false);
		sendMail(mt,cc,bcc,fromName,from, replyTo, subject, body,null);
	}

	public void sendMail(String[] mailTo, String fromName,
			String from, String replyTo, String subject, String body)
			throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("In sendMail");
		// Fills in no Cc, Bcc or attachment and passes the array straight on.
		sendMail(mailTo, null,null,fromName,from, replyTo, subject, body,null);
	}

	public void sendMail(String[] mailTo, String[] mailCc,
			String[] mailBcc, String fromName,
			String from, String replyTo, String subject, String body)
			throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("In sendMail");
		// Passes the arrays unchanged and sends no attachment.
		sendMail(mailTo, mailCc,mailBcc,fromName,from, replyTo, subject, body,null);
	}

	public void sendMail(String[] mailTo, String fromName,
			String from, String replyTo, String subject, String body, File attachment)
			throws Exception {

		if (logger.isDebugEnabled())
			logger.debug("In sendMail");
		// Adds the attachment with no Cc or Bcc.
		sendMail(mailTo, null,null,fromName,from, replyTo, subject, body,attachment);
	}

	public void sendMail(String[] mailTo, String[] mailCc,
			String[] mailBcc, String fromName,
			String from, String replyTo, String subject, String body, File attachment)
			throws Exception {

		// Builds and sends one MIME message; To must be non-null, while Cc, Bcc and attachment may
		// be null.
		if (logger.isDebugEnabled())
			logger.debug("In sendMail");

		if (logger.isDebugEnabled()) {
			logger.debug("Setting up connection info");
		}

		// InternetAddress parses the sender and throws AddressException if it is malformed, before
		// any message is built.
		InternetAddress fromInet = new InternetAddress(from);
		// The personal name is what mail clients show next to the sender address.
		fromInet.setPersonal(fromName);

		// Exactly one reply-to address is set, built from the single string given.
		InternetAddress replyto = new InternetAddress(replyTo);
		InternetAddress[] r = new InternetAddress[1];
		r[0] = replyto;

		// To is parsed with the null check on, so a null array throws; Cc and Bcc may come back
		// null.
		InternetAddress[] dest = getInetAddressArray(mailTo,true);

		InternetAddress[] destCc = getInetAddressArray(mailCc,false);

		InternetAddress[] destBcc = getInetAddressArray(mailBcc,false);

		if (dest != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Setting up message");
			}

			MimeMessage message = new MimeMessage(mailSession);

			message.setFrom(fromInet);

			message.setReplyTo(r);

			// addRecipients adds to any recipients already on the header rather than replacing
			// them.
			message.addRecipients(Message.RecipientType.TO, dest);

			if (destCc != null)
				message.addRecipients(Message.RecipientType.CC, destCc);

			if (destBcc != null)
				message.addRecipients(Message.RecipientType.BCC, destBcc);

			message.setSubject(subject);

			Multipart multipart = null;
			Multipart multipart1;
			// With an attachment the default "mixed" subtype is used so the file shows as a
			// separate part; without one the single HTML part goes in an "alternative" container.
			if(attachment!=null)
				multipart1 = new MimeMultipart();
			else
				multipart1 = new MimeMultipart("alternative");
			BodyPart bodyPart = new MimeBodyPart();
			bodyPart = new MimeBodyPart();
			// The body is always sent as HTML in UTF-8, so plain text with markup characters is
			// read as HTML.
			bodyPart.setContent(body, "text/html; charset=UTF-8");
			multipart1.addBodyPart(bodyPart);
			if(attachment!=null)
			{
				bodyPart = new MimeBodyPart();
				// The file is read through its path when the message is written out, and its name
				// becomes the attachment's file name.
				FileDataSource fileDataSource = new FileDataSource (attachment.getPath());
				bodyPart.setDataHandler(new DataHandler(fileDataSource));
				bodyPart.setFileName(attachment.getName());
				multipart1.addBodyPart(bodyPart);
			}
			message.setContent(multipart1);
			message.setSentDate(new Date());
			// saveChanges updates the headers, such as the content type, to match the content just
			// set.
			message.saveChanges();
			if (logger.isDebugEnabled()) {
				logger.debug("Sending email");
			}
			// Transport.send connects with the session's settings, sends to every recipient and
			// closes; a delivery failure surfaces as a MessagingException.
			Transport.send(message);
		} else {
			logger.error("Unable to create AlvotoMail object :To Recipient Found Null");
		}
	}

	// Send Mail Methods Ends Here

	private class SMTPAuthenticator extends javax.mail.Authenticator {

		/**
		 * Held for the life of the session created with this authenticator.
		 */
		private String smtpuser;
		private String smtppwd;

		public SMTPAuthenticator(String user, String pass) {
			smtpuser = user;
			smtppwd = pass;
		}

		/**
		 * JavaMail calls this when the SMTP server asks for login, and it returns the configured
		 * user and password.
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(smtpuser, smtppwd);
		}
	}

	/**
	 * Splits a comma-separated string into trimmed addresses. A null string throws when
	 * shouldCheckNull is set and gives null otherwise; an empty string gives an empty array.
	 */
	private String[] getAddressArray(String pAddressString,
			boolean shouldCheckNull) throws Exception 
	{
		if(pAddressString == null)
		{
			if(shouldCheckNull)
				throw new Exception("Cannot send an email to a null address!");
			else
				return null;
		}

		// StringTokenizer skips empty tokens between adjacent commas, so "a,,b" yields just "a"
		// and "b".
		StringTokenizer st = new StringTokenizer (pAddressString,",");
		// The array is sized before the loop from the token count, so each token has exactly one
		// slot.
		String[] addressArray = new String[st.countTokens()];
		int i = 0;

		while(st.hasMoreTokens())
		{
			String addressStr = st.nextToken().trim();

			// countTokens now counts the tokens left after this one, so a blank entry is rejected
			// only when exactly one follows it. For "a, ,b" the blank second entry has one after
			// it and ends the call; for "a, " the blank last entry has none and is stored as an
			// empty string.
			if(StringUtil.isEmpty(addressStr) && st.countTokens()==1)
			{
				if(shouldCheckNull)
					throw new Exception("Cannot send an email to a null address!");
				else
					return null;
			}
			addressArray[i] = addressStr;
			i++;
		}
		return addressArray;
	}

	/**
	 * Converts each address string to an InternetAddress in the same order. A null array throws
	 * when shouldCheckNull is set and gives null otherwise.
	 */
	private InternetAddress[] getInetAddressArray(String[] pAddressArray, boolean shouldCheckNull) throws Exception 
	{
		if(pAddressArray==null)
		{
			if(shouldCheckNull)
				throw new Exception("Cannot send an email to a null address!");
			else
			{
				logger.debug("Found null receipient array");
				return null;
			}
		}

		// The result keeps the input's length, so a null entry leaves a null slot after the error
		// is logged.
		InternetAddress[] lDestAddress = new InternetAddress[pAddressArray.length];   
		for (int i=0; i<pAddressArray.length; i++) {
			if(pAddressArray[i] != null)
			{
				// Parsing throws AddressException for a malformed address and ends the whole send.
				lDestAddress[i] = new InternetAddress(pAddressArray[i]);
				if (logger.isDebugEnabled()) 
					logger.debug("-->To: "+pAddressArray[i]);
			}
			else
				logger.error("Found null value in receipient list");
		}
		return lDestAddress;
	}
	
	/**
	 * Replaces each #{NAME} in str with a runtime value. Names are compared ignoring case. Text
	 * outside tokens is copied unchanged, and a string with no tokens comes back as it was. str
	 * must not be null. With html set, the login id is escaped for the HTML body.
	 */
	private String evalTokens(String str, VCryptTrackerSession vts, VCryptRulesResult ruleResult, boolean html)
	{
		Matcher m = TOKEN_PATTERN.matcher(str);
		StringBuffer sb = new StringBuffer();
		
		while (m.find()) {
			String group = m.group();
			// Only the text between the tags is kept, so "#{score}" yields "score", which then
			// matches SCORE because case is ignored.
			String token = group.substring(TOKEN_START_TAG.length(), group.length()-TOKEN_END_TAG.length());
		
			Object val = null;
			
			if(StringUtil.equalsIgnoreCase(token, "REQUEST_ID"))
				val = vts.getRequestId(); 
			else if(StringUtil.equalsIgnoreCase(token, "SESSION_ID"))
			{
				// SESSION_ID resolves to the user node log id found for this request id in the
				// rule cache; a missing cache, a missing log or a lookup error leaves the value
				// null.
				RuleCache ruleCache = RuleCache.getInstance();
				if(ruleCache != null)
				{
					try {
						VCryptTrackerUserNodeLog userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(vts.getRequestId());
						if(userNodeLog != null)
							val = userNodeLog.getUserNodeLogId();
					} catch (Exception excp) {
						logger.error("failed to get trackerUserNodeLog for requestId " + vts.getRequestId(), excp);
					}
				}
			}
			else if(StringUtil.equalsIgnoreCase(token, "USER_ID"))
			{
				// A user lookup that finds no user is logged, and the token then falls through to
				// its bare name.
				VCryptTrackerUser user = vts.getVCryptTrackerUser();
				if(user != null)
					val = user.getUserId();
				else
					logger.error("failed to get trackerUser for requestId " + vts.getRequestId());
			}
			else if(StringUtil.equalsIgnoreCase(token, "LOGIN_ID"))
			{
				VCryptTrackerUser user = vts.getVCryptTrackerUser();
				if(user != null)
				{
					val = user.getLoginId();
					// Only the login id is escaped, and only for the HTML body, because it is the
					// one inserted value derived from the user's input.
					if(html && val != null)
						val = LiteXMLUtil.encodeSpecialCharacters(val.toString());
				}
				else
					logger.error("failed to get trackerUser for requestId " + vts.getRequestId());
			}
			else if(StringUtil.equalsIgnoreCase(token, "DEVICE_ID"))
			{
				VCryptTrackerDevice device = vts.getVCryptTrackerDevice();
				if(device != null)
					val = device.getDeviceId();
				else
					logger.error("failed to get trackerDevice for requestId " + vts.getRequestId());
			}
			else if(StringUtil.equalsIgnoreCase(token, "TRANSACTION_ID"))
				val = ruleResult.getTransactionLogId();
			else if(StringUtil.equalsIgnoreCase(token, "SCORE"))
				val = new Integer(ruleResult.getScore());
			else if(StringUtil.equalsIgnoreCase(token, "FINAL_ACTION"))
				val = ruleResult.getResult();
			else
				val = vts.getConfigValue(token, null);
			
			// An unresolved token is replaced by its bare name, so "#{FOO}" with no config value
			// becomes "FOO" rather than staying as written.
			if(val == null)
				val = token;
			
			// values may contain '$' or '\', so insert them literally
			m.appendReplacement(sb, Matcher.quoteReplacement(val.toString()));		  	
		}
		// appendTail copies the text after the last token, or the whole string when there was no
		// token.
		m.appendTail(sb);		
		
		return sb.toString();
	}

}
// Mail Class Ends Here
