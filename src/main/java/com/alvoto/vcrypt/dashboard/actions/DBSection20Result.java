/*
 * Adds only a logger and serializes exactly as DBSectionTagResult does.
 */
package com.alvoto.vcrypt.dashboard.actions;

import com.alvoto.common.logger.Logger;

public class DBSection20Result extends DBSectionTagResult implements DBResult {
    static Logger logger = Logger.getLogger(DBSection20Result.class);
}
