/*
 * Mutable holder for an alert's level, message and type. The constructor sets level and message.
 * The type stays -1 until setAlertType is called, and the level stays whatever the constructor was
 * given until setAlertLevel changes it.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;

public class RuleAlert
{
	/** The core object logger. */
	static Logger logger = Logger.getLogger(RuleAlert.class);
	
	int alertType = -1;
    int level = -1;
    String message = null;

    public RuleAlert(int alertLevel, String alertMessage)
    {
        level = alertLevel;
        message = alertMessage;
    }

    public int getAlertLevel()
    {
        return level;
    }
    public void setAlertLevel(int alertLevel)
    {
        level = alertLevel;
    }
    public String getAlertMessage()
    {
        return message;
    }
    public void setAlertMessage(String alertMessage)
    {
        message = alertMessage;
    }
    public int getAlertType()
    {
        return alertType;
    }
    
    public void setAlertType(int argAlertType)
    {
        alertType = argAlertType;
    }
}
