/*
 * A small query interface the clause builder uses to register parameters and binding settings.
 */
package com.alvoto.common.toplink;

public interface DRQueryHolder {
    void setShouldBindAllParameters(boolean b);

    void cascadeAllParts();

    void addArgument(String parameter);
}
