/*
 * Contract between CommandLineParser, Handler and each option or argument definition. The parser
 * feeds values through addValue and checks isHidden and isMultiValued, while Handler reads
 * isRequiredParam, isParamOptional and getValue to enforce required entries.
 */
package com.alvoto.common.commandline;

import java.util.Collection;

public interface Parameter {
  /**
   * Named booleans so that flag arguments read by meaning; the two constants in each pair hold
   * opposite values.
   */
  public static final boolean BH_PUBLIC = false;
  public static final boolean BH_HIDDEN = true;
  public static final boolean BH_OPTIONAL = true;
  public static final boolean BH_REQUIRED = false;
  public static final boolean BH_MULTIVALUED = true;
  public static final boolean BH_SINGLEVALUED = false;

  
  public boolean isParamSet();

  public boolean isHidden();

  public String getLabel();

  public boolean isMultiValued();

  public boolean isParamOptional();

  public void setOptional(boolean optional);

  public void addValue(String value) throws AlvotoCommandLineException;

  public String getValue();

  public Collection getValues();

  public boolean getIgnoreRequired();

  public void setIgnoreRequired(boolean val);

  public String getKey() ;

  public void setKey(String key);

  public void validateValue(String value) throws AlvotoCommandLineException;

  public boolean isRequiredParam();
  
}
