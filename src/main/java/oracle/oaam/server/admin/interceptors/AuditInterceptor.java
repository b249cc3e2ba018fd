/*
 * Builds an audit record after an admin method runs, driven by the @AuditInfo annotation on the
 * implementing class's method. postProcess checks the vcrypt.tracker.audit.enabled setting, which
 * defaults to true. getEventInfo then reads the annotation's input mappings (method arguments by
 * index) and output mappings (the response, used only on success). Each value is resolved by
 * getAttributeValue and converted to the attribute's declared data type by castAttributeValue, and
 * OARMBaseDTO values are flattened into readable text by getAuditDisplayData. The finished
 * OAAMGenericAuditEvent is passed to IdmAuditor with the client context, and any failure is logged
 * instead of reaching the caller.
 */
package oracle.oaam.server.admin.interceptors;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.audit.IdmAuditor;
import oracle.oaam.audit.OAAMGenericAuditEvent;
import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditAttributeDataType;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMResponse;

public class AuditInterceptor extends InterceptorBase {

  private static Logger logger = Logger.getLogger(AuditInterceptor.class);

  public AuditInterceptor(UserDefEnumElement interceptorEnum) {
    super(interceptorEnum);
  }

  /**
   * Runs after the facade method. There is no preProcess here, so the InterceptorBase one applies.
   * The whole body sits in a try so that an audit error never disturbs the response already
   * produced.
   */
  public void postProcess(PostProcessingContext postProcessingContext, InterceptorContext interceptorContext) {
    try {
      // Looked up on each call rather than kept in a field.
      boolean auditEnabled = AlvotoConfig.getBoolean("vcrypt.tracker.audit.enabled", true);

      if (logger.isDebugEnabled()) {
        logger.debug("Audit Enabled = " + auditEnabled);
      }

      if (auditEnabled) {
        OARMClientContext clientContext = postProcessingContext.getClientContext();
        OARMResponse outResponse = postProcessingContext.getOutResponse();
        Object implObj = postProcessingContext.getPreProcessingContext().getImplObj();
        Method m = postProcessingContext.getPreProcessingContext().getInvokedMethod();
        Object args[] = postProcessingContext.getPreProcessingContext().getMethodParameters();

        // A null result means one of three things: the method has no @AuditInfo, it could not be
        // found on the implementation, or building the event threw. In each case nothing is
        // posted.
        OAAMGenericAuditEvent auditLogEntry = getEventInfo(outResponse, implObj, m, args);
        if (auditLogEntry != null) {
          if (logger.isDebugEnabled()) {
            logger.debug("Posting Audit, EventInfo = [" + auditLogEntry.toString() + "], ClientContext = [" + clientContext + "]");
          }
          IdmAuditor.createAuditLog(auditLogEntry, clientContext);
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("AuditEvent Object is NULL. Skipping Auditing. PostProcessingContext = [" + postProcessingContext + "], ClientContext = [" + clientContext + "]");
          }
        }
      }
    } catch (Exception e) {
      logger.error("Error in postProcess()", e);
    }
  }

  /**
   * Returns null unless the annotation is present and every step succeeds, because any Throwable
   * is caught and logged below.
   */
  private OAAMGenericAuditEvent getEventInfo(OARMResponse outResponse, Object implObj, Method m, Object args[]) {
    OAAMGenericAuditEvent auditEventInfo = null;
    try {
      Class paramTypes[] = m.getParameterTypes();
      // The annotation is read from the implementation class, not from the invoked method, so it
      // must be on the concrete public method. getMethod needs the exact parameter types; if none
      // match it throws NoSuchMethodException, which ends in a null event.
      Method implMethod = implObj.getClass().getMethod(m.getName(), paramTypes);
      AuditInfo auditInfo = implMethod.getAnnotation(AuditInfo.class);
      if (auditInfo != null) {
        // A missing response counts as failure, so the event is recorded as unsuccessful and
        // output mappings are skipped.
        boolean isSuccess = false;
        if (outResponse != null) {
          isSuccess = outResponse.isSuccess();
        }

        Map<String, Object> attributeNameValuePairs = new HashMap<String, Object>();
        AuditAttributeToParameterMapping[] inputMappings = auditInfo.inputMappings();
        if (inputMappings != null && inputMappings.length > 0) {
          for (AuditAttributeToParameterMapping parameterMapping : inputMappings) {
            int parameterIndex = parameterMapping.parameterIndex();
            // An out-of-range index is logged and skipped rather than failing the whole event. For
            // example, index 3 on a two-argument method only produces a warning.
            if (parameterIndex >= 0 && parameterIndex < args.length) {
              Object attributeValue = getAttributeValue(parameterMapping.attributeName(), parameterMapping.parameterValueDescriptor(), args[parameterIndex]);
              // Values are keyed by attribute name. Two mappings to the same attribute keep only
              // the later value, and output mappings below overwrite input ones.
              attributeNameValuePairs.put(parameterMapping.attributeName().getAttributeName(), attributeValue);
            } else {
              logger.warn("Invalid parameterIndex. AnnotationInfo = [" + auditInfo + "]");
            }
          }
        }

        AuditAttributeToOutputMapping[] outputMappings = auditInfo.outputMappings();
        if (outputMappings != null && outputMappings.length > 0) {
          // Output values come only from successful responses, so a failed call is audited with
          // its input attributes alone.
          if (isSuccess) {
            for (AuditAttributeToOutputMapping outputMapping : outputMappings) {
              Object attributeValue = getAttributeValue(outputMapping.attributeName(), outputMapping.valueDescriptor(), outResponse);
              attributeNameValuePairs.put(outputMapping.attributeName().getAttributeName(), attributeValue);
            }
          }
        }

        AuditEvent eventInfo = auditInfo.event();
        // isSuccess is also the event's outcome flag.
        auditEventInfo = new OAAMGenericAuditEvent(eventInfo.getEventCategory().getCategoryName(), eventInfo.getEventName(), isSuccess, eventInfo.getEventDescription(), attributeNameValuePairs);
      }
    } catch (Throwable t) {
      logger.error("Error in getEventInfo()", t);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("getEventInfo(): Returning AuditEventInfo = [" + auditEventInfo + "]");
    }
    return auditEventInfo;
  }

  /**
   * Resolves a value from a descriptor path and then converts it. A null or "*" descriptor takes
   * the parameter as it is. Otherwise the descriptor is split on dots and the first token is
   * skipped, because it stands for the parameter itself; each later token becomes a call to a
   * no-argument getter. For example, "resp.user.loginId" calls getUser() on the parameter, then
   * getLoginId() on that result.
   */
  private Object getAttributeValue(EventAttribute eventAttribute, String valueDescriptor, Object parameter) {
    Object attributeValue = null;
    if (!(null == valueDescriptor || valueDescriptor.equals("*"))) {
      String tokens[] = valueDescriptor.split("\\.");
      Object value = parameter;
      if (tokens != null) {
        int i = 1;
        while (i < tokens.length) {
          String methodName = "get" + tokens[i].substring(0, 1).toUpperCase() + tokens[i].substring(1);
          try {
            // A null partway along the path stops the walk. The value stays null, and the
            // attribute ends up null without an error.
            if (value != null) {
              // getMethod finds only public getters. A missing or throwing getter makes the whole
              // attribute null.
              Method m = value.getClass().getMethod(methodName, null);
              value = m.invoke(value, null);
              i++;
            } else {
              break;
            }
          } catch (Exception e) {
            logger.warn("getAttributeValue(): Error while invoking method = [" + methodName + "], on object = [" + value + "], ValueDescriptor = [" + valueDescriptor + "]. Returning NULL as attributeValue", e);
            // Returns before castAttributeValue, so the attribute is stored as null.
            return null;
          }
        }

        if (value != null) {
          String enumName = eventAttribute.getEnumName();
          // Attributes tied to a named user-defined enum store the element id instead of the raw
          // number. Numbers and numeric strings are turned into an int; anything else, and any
          // value of zero or below, becomes the empty string. For example, 2 looks up element 2 of
          // that enum, while "abc" or 0 gives "".
          if (!StringUtil.isEmpty(enumName)) {
            int intValue = 0;
            if (value instanceof Number) {
              intValue = ((Number) value).intValue();
            } else if (value instanceof String) {
              try {
                intValue = Integer.parseInt((String) value);
              } catch (Throwable t) {
                intValue = 0;
              }
            }
            if (intValue > 0) {
              UserDefEnumElement enumElement = UserDefEnum.getElement(enumName, intValue);
              value = enumElement.getElementId();
            } else {
              value = "";
            }
          }
          attributeValue = value;
        }
      } else {
        logger.error("getAttributeValue(): Invalid ValueDescriptor [" + valueDescriptor + "], Returning NULL as the attributeValue");
      }
    } else {
      attributeValue = parameter;
    }
    // Conversion also runs on a null value and returns null for it.
    attributeValue = castAttributeValue(eventAttribute, attributeValue);
    if (logger.isDebugEnabled()) {
      logger.debug("getAttributeValue(): Returning value = [" + attributeValue + "], Value Descriptor = [" + valueDescriptor + "], ParameterObject = [" + parameter + "]");
    }
    return attributeValue;
  }

  /**
   * Converts a resolved value to the Java type of the attribute's declared data type. A null
   * value, a binary type, a type not listed here, or an unrecognised boolean string all give null.
   * A NumberFormatException from a non-numeric string is not caught here; it reaches getEventInfo,
   * which then drops the whole event.
   */
  private Object castAttributeValue(EventAttribute eventAttribute, Object attributeValue) {
    Object returnValue = null;
    AuditAttributeDataType attributeDataType = eventAttribute.getDataType();
    if (attributeValue != null) {
      if (attributeDataType == AuditAttributeDataType.booleanValue) {
        if (!(attributeValue instanceof Boolean)) {
          String stringValue = attributeValue.toString();
          // Booleans are stored as Integer 1 or 0. Strings accept true/yes and false/no in any
          // case, so "YES" becomes 1.
          if (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("yes")) {
            returnValue = new Integer(1);
          } else if (stringValue.equalsIgnoreCase("false") || stringValue.equalsIgnoreCase("no")) {
            returnValue = new Integer(0);
          } else {
            logger.warn("castAttributeValue(): Encountered invalid value [" + attributeValue + "] for boolean attribute [" + eventAttribute.getAttributeName() + "]");
          }
        } else {
          Boolean booleanValue = (Boolean) attributeValue;
          if (booleanValue.booleanValue() == true) {
            returnValue = new Integer(1);
          } else {
            returnValue = new Integer(0);
          }
        }
      } else if (attributeDataType == AuditAttributeDataType.dateTimeValue) {
        if (!(attributeValue instanceof Date)) {
          String stringValue = attributeValue.toString();
          returnValue = DateUtil.getDate(stringValue);
        } else {
          returnValue = attributeValue;
        }
      } else if (attributeDataType == AuditAttributeDataType.doubleValue) {
        if (!(attributeValue instanceof Double)) {
          if (attributeValue instanceof Number) {
            Number numericValue = (Number) attributeValue;
            // Any other Number is converted through Number, so Integer 5 becomes Double 5.0.
            returnValue = new Double(numericValue.doubleValue());
          } else {
            String stringValue = attributeValue.toString();
            returnValue = new Double(Double.parseDouble(stringValue));
          }
        } else {
          returnValue = attributeValue;
        }
      } else if (attributeDataType == AuditAttributeDataType.floatValue) {
        if (!(attributeValue instanceof Float)) {
          if (attributeValue instanceof Number) {
            Number numericValue = (Number) attributeValue;
            returnValue = new Float(numericValue.floatValue());
          } else {
            String stringValue = attributeValue.toString();
            returnValue = new Float(Float.parseFloat(stringValue));
          }
        } else {
          returnValue = attributeValue;
        }
      } else if (attributeDataType == AuditAttributeDataType.intValue) {
        if (!(attributeValue instanceof Integer)) {
          if (attributeValue instanceof Number) {
            Number numericValue = (Number) attributeValue;
            // intValue() drops the fraction, so Double 2.9 becomes Integer 2.
            returnValue = new Integer(numericValue.intValue());
          } else {
            String stringValue = attributeValue.toString();
            returnValue = new Integer(Integer.parseInt(stringValue));
          }
        } else {
          returnValue = attributeValue;
        }
      } else if (attributeDataType == AuditAttributeDataType.longValue) {
        if (!(attributeValue instanceof Long)) {
          if (attributeValue instanceof Number) {
            Number numericValue = (Number) attributeValue;
            returnValue = new Long(numericValue.longValue());
          } else {
            String stringValue = attributeValue.toString();
            returnValue = new Long(Long.parseLong(stringValue));
          }
        } else {
          returnValue = attributeValue;
        }
      } else if (attributeDataType == AuditAttributeDataType.stringValue) {
        if (!(attributeValue instanceof String)) {
          // A DTO is rendered from its audit data map instead of its toString().
          if (attributeValue instanceof OARMBaseDTO) {
            returnValue = getAuditDisplayData((OARMBaseDTO) attributeValue);
          } else if (attributeValue.getClass().isArray()) {
            // An array becomes comma-separated text, with each element rendered by
            // getAuditDisplayData. For example, a two-element array of "a" and "b" gives "a, b",
            // and an empty array gives the empty string.
            StringBuffer arrayValue = new StringBuffer();
            int arrayLength = Array.getLength(attributeValue);
            if (arrayLength > 0) {
              arrayValue.append(getAuditDisplayData(Array.get(attributeValue, 0)));
              for (int i = 1; i < arrayLength; i++) {
                arrayValue.append(", ");
                arrayValue.append(getAuditDisplayData(Array.get(attributeValue, i)));
              }
            }
            returnValue = arrayValue.toString();
          } else if (attributeValue instanceof Collection) {
            Collection collection = (Collection) attributeValue;
            Object objArray[] = new Object[collection.size()];
            collection.toArray(objArray);
            // A collection is copied into an array and passed back through this method to reuse
            // the array branch. Element order follows the collection's iterator.
            returnValue = castAttributeValue(eventAttribute, objArray);
          } else {
            returnValue = attributeValue.toString();
          }
        } else {
          returnValue = attributeValue;
        }
      } else if (attributeDataType == AuditAttributeDataType.binaryValue) {
        // Binary values are only logged, and returnValue stays null.
        logger.warn("castAttributeValue(): Binary attributes are not supported yet. AttributeName = [" + eventAttribute.getAttributeName() + "], AttributeValue = [" + attributeValue + "]");
      }
    }
    return returnValue;
  }

  /**
   * Renders a DTO as "name = {value} , other = {value}" from its audit data map. Each non-empty
   * child list follows as ", kids = {[0] = {...} , [1] = {...} } ", and every child is rendered by
   * a recursive call. Other objects use toString(), and null gives the empty string.
   */
  private String getAuditDisplayData(Object attributeValue) {
    StringBuffer detailsStringValue = new StringBuffer();
    try {
      if (attributeValue != null && attributeValue instanceof OARMBaseDTO) {
        OARMBaseDTO auditableObject = (OARMBaseDTO) attributeValue;
        AuditDataMap auditDataMap = auditableObject.getAuditDataMap();
        Map<String, Object> auditableValues = auditDataMap.getAuditDataMap();
        if (auditableValues != null && auditableValues.size() > 0) {
          Iterator<String> namesIterator = auditableValues.keySet().iterator();
          // The first entry is written without a leading separator and the rest with ", ". Order
          // follows the map's key iteration.
          String name = namesIterator.next();
          Object value = auditableValues.get(name);
          detailsStringValue.append(name + " = {" + value + "} ");
          while (namesIterator.hasNext()) {
            name = namesIterator.next();
            value = auditableValues.get(name);
            detailsStringValue.append(", " + name + " = {" + value + "}");
          }
        }
        Map<String, ArrayList<OARMBaseDTO>> auditableChildObjects = auditDataMap.getAuditableChildObjects();
        if (auditableChildObjects != null && auditableChildObjects.size() > 0) {
          Iterator<String> childObjectsIterator = auditableChildObjects.keySet().iterator();
          while (childObjectsIterator.hasNext()) {
            String childObjectName = childObjectsIterator.next();
            ArrayList<OARMBaseDTO> childObjects = auditableChildObjects.get(childObjectName);
            if (childObjects != null && childObjects.size() > 0) {
              detailsStringValue.append(", ").append(childObjectName).append(" = {");
              OARMBaseDTO childObject = childObjects.get(0);
              // Each child is rendered by a recursive call, wrapped in braces after its index.
              detailsStringValue.append("[0] = {").append(getAuditDisplayData(childObject)).append("} ");
              for (int childObjectIndex = 1; childObjectIndex < childObjects.size(); childObjectIndex++) {
                childObject = childObjects.get(childObjectIndex);
                detailsStringValue.append(", [").append(childObjectIndex).append("] = {").append(getAuditDisplayData(childObject)).append("} ");
              }
              detailsStringValue.append("} ");
            }
          }
        }
      } else if (attributeValue != null) {
        detailsStringValue.append(attributeValue.toString());
      }
    } catch (Throwable t) {
      // The failure is logged only when debug logging is on, and whatever text was built before
      // the failure is returned.
      if (logger.isDebugEnabled()) {
        logger.error("Error in getAuditDisplayData(). Returning empty string. OARMBaseDTO = [" + attributeValue + "]", t);
      }
    }
    return detailsStringValue.toString();
  }
}
