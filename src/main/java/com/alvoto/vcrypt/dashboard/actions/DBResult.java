/*
 * Contract for results rendered as XML under a default or given root tag.
 */
package com.alvoto.vcrypt.dashboard.actions;

public interface DBResult {

    public String toXML();

    public String toXML(String topLevelTagName);

}
