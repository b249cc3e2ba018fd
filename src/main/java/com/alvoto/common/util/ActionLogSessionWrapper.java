/*
 * Reads the "actionSession" attribute of the HTTP session and looks up values in its notes, a
 * comma-separated list of key=value pairs. getSessionParam does the parsing, and getCustomerName
 * joins the CFN, CMN and CLN entries into one name. The request overloads fetch the session
 * object, then delegate.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VActionLogSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * ActionLogSessionWrapper
 * 
 */
public class ActionLogSessionWrapper {

	private static Logger logger = Logger.getLogger(ActionLogSessionWrapper.class);

	public static VActionLogSession getVCActionLogSession(HttpServletRequest request) {
		// getSession() creates a session when none exists, so a new visitor gets a null attribute
		// here.
		HttpSession session = request.getSession();
		if (session != null) {
			return (VActionLogSession) session.getAttribute("actionSession");
		}
		return null;

	}
	
	public static String getAdminUserId(HttpServletRequest request) {
		VActionLogSession actionLogSession = getVCActionLogSession(request);
		if (actionLogSession != null) {
			return actionLogSession.getAdminLoginId();
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getAdminUserId() actionLogSession is null");
			}
		}
		return null;		
	}	
	
	public static String getCustomerName(VActionLogSession actionLogSession) {
		if (actionLogSession == null)  {
			return null;
		}
		// create Customer Name
		String fn = getSessionParam(actionLogSession, "CFN");
		String mn = getSessionParam(actionLogSession, "CMN");
		String ln = getSessionParam(actionLogSession, "CLN");

		// Absent keys may come back as empty strings, so emptiness decides the joins: CFN=Ann,
		// CMN=B, CLN=Lee gives "Ann, B Lee", while only CMN=B and CLN=Lee gives "B Lee".
		String name = "";
		// Handles missing/null first, middle and last name
		if (fn != null) {
			name = fn;
		}
		if (mn != null) {
		 	if (!com.alvoto.common.util.StringUtil.isEmpty(name)) {
				name += ", " + mn;
			}
			else {
				name = mn;
			}
		}
		if (ln != null) {
			if (name == null || name.trim().length() == 0) {
				name += ln;
			}
			else {
				name += " " + ln;
			}
		}	
		
		// If only blanks were collected, including all three keys absent, the result is null
		// instead of an empty name.
		if (name == null || name.trim().length() == 0) {
			return null;
		} else {
			return name;
		}			
	}
	
	public static String getCustomerName(HttpServletRequest request) {
		return getCustomerName(getVCActionLogSession(request));
	}	
		
	public static String getSessionParam(HttpServletRequest request, String param) {
		if(logger.isDebugEnabled()) {
			logger.debug("getSessionParam() param="+param);
		}
		// The throwable only carries the caller's stack into the warning and is never thrown.
		if (com.alvoto.common.util.StringUtil.isEmpty(param)) {
			Throwable t = new Throwable();
			t.fillInStackTrace();
			logger.warn("getSessionParam()param is null", t);
			return null;
		}
		HttpSession session = request.getSession();
		if (session != null && session.getAttribute("actionSession") != null) {
			VActionLogSession actionSession = (VActionLogSession) session
					.getAttribute("actionSession");
			return getSessionParam(actionSession, param);
		}
		return null;
	}
	
	public static String getSessionParam(VActionLogSession actionSession, String param) {
		if (actionSession == null) {
			return null;
		}
		String sessionVal = actionSession.getNotes();
		String value = "";
		if (sessionVal != null) {
			String[] sessionArrVal = sessionVal.split(",");			
			try {
				for (int i = 0; i < sessionArrVal.length; i++) {
					String keyValue = sessionArrVal[i];
					// Limit -1 keeps an empty value, so "CMN=" parses as a pair. A piece like "x"
					// or "a=b=c" makes the whole lookup return null, even if the wanted key
					// appeared.
					String[] keyValuePair = keyValue.split("=", -1);
					if (keyValuePair == null || keyValuePair.length != 2) {
						return null;
					}
					if (param.equals(keyValuePair[0])) {
						value = keyValuePair[1];
					}
				}
				// A key never found returns "" rather than null, and a repeated key yields its
				// last value.
				return value;
			} catch (Exception ex) { 
				logger.error("Error: param=" + param, ex);
			}
		}
		return null;
		
	}	
}
