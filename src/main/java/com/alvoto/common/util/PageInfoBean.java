/*
 * Holds a PaginationBean together with a Vector of sort keys.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.Vector;

public class PageInfoBean {
    static Logger logger = Logger.getLogger(PageInfoBean.class);
	
    PaginationBean paginationBean = null;
    Vector sortKeys = null;
}
