package com.alvoto.common.monitoring;

/**
 * This interface should be implemeneted by all classes
 * intended to be produced by a NamedObjectFactory.
 *
 */
public interface NamedObjectFactoryProduct {

    /**
     * Method produced.
     * Called by a factory immediately after an instance is produced.
     * Enables the factory product to do last-minute prep; should be fast.
     */
    public void produced();

    /**
     * Method recalled.
     * Called by a factory immediately after an instance is recalled.
     * Enables the factor product to reset itself; should be fast.
     */
    public void recalled();
}
