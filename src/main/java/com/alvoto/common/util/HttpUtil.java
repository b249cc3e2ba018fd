package com.alvoto.common.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers over the servlet request.
 */
public class HttpUtil {

	/**
	 * Whether the request's user has the role; false for a missing request or role name.
	 */
	public static boolean isUserInRole(HttpServletRequest request, String roleName) {
		// An empty role name answers false without asking the container.
		if (request == null || StringUtil.isEmpty(roleName)) {
			return false;
		}
		return request.isUserInRole(roleName);
	}
}
