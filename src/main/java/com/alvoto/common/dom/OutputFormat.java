/*
 * createPrettyPrint returns a new instance, which holds no settings.
 */
package com.alvoto.common.dom;

public class OutputFormat {
    public static OutputFormat createPrettyPrint() {
        return new OutputFormat();
    }

}
