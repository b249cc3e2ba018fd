package com.alvoto.vcrypt.tracker.transaction.entityIdentification;

import com.alvoto.common.exception.ValidationException;

import java.util.Map;

public interface EntityIdentificationScheme {
	/**
	 * Builds an entity identifier from the values of the given keys in the context data.
	 */
	public abstract String getKey(String[] schemeParams, Map contextData);
	
    /**
     * Method is used to validate the scheme parameters.
     * If the scheme parameters are invalid, validation exception
     * will be thrown.
     * 
     * @param schemeParams
     * @return true if the scheme parameters are valid
     */
    public boolean validate(String schemeParams)
            throws ValidationException;
}
