package com.alvoto.common.queries;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * QueryParameters based on an HttpServletRequest.
 */
public class HttpRequestQueryParameters extends QueryParameters {
    /**
     * Logger for this class.
     */
    private static Logger logger = Logger
            .getLogger(HttpRequestQueryParameters.class);

    /**
     * The Http request from which the parameters would be obtained.
     */
    HttpServletRequest request;

    /**
     * The Hash map containing parameters which have been overridden by set methods of this class.
     */
    HashMap overrides = new HashMap(11);

    /**
     * Constructor.
     *
     * @param aRequest The http request from which the parameters would be obtained.
     */
    public HttpRequestQueryParameters(HttpServletRequest aRequest) {
        this.request = aRequest;
    }

    /**
     * @see QueryParameters#getParameterAsObject
     */
    public Object getParameterAsObject(String parameterName) {
        // Overrides win over request attributes, which win over request parameters, so a value set
        // through setParameter hides whatever the request carries, even when the override is null.
        if (overrides.containsKey(parameterName)) {
            return overrides.get(parameterName);
        }
        // Attributes are checked before parameters so values placed by setRequestAttribute or
        // other server code take precedence over what the client sent.
        Object result = request.getAttribute(parameterName);
        if (result != null) {
            return result;
        }
        return request.getParameter(parameterName);
    }

    /**
     * @see QueryParameters#getParametersArray(String parameterName)
     */
    public Object[] getParametersArray(String parameterName) {
        // Only request parameters are read here; attributes and overrides are consulted through
        // the superclass path.
        Object[] result = this.request.getParameterValues(parameterName);
        // A multi-valued request parameter (two or more values) is returned as is; with zero or
        // one value the superclass lookup is used instead, which may reach an override.
        if (result == null || result.length <= 1) {
            // Do not override valid (overriden) parameters with single entries from the request
            result = super.getParametersArray(parameterName);
        }
        return result;
    }

    /**
     * Overriden set parameter
     *
     * @param parameterName The name of the parameter to set. Cannot be <code>null</code>.
     * @param value         the value to set for the parameter, can be <code>null</code>
     */
    public void setParameter(String parameterName, Object value) {
        overrides.put(parameterName, value);
    }

    /**
     * This method handles form extra query strings for multi select boxes
     *
     * @param formAttrName attribute name of the multi select box
     */
    public void handleFormMultiQueryString(String formAttrName) {
        // The accumulated form query string lives as a request attribute, so repeated calls within
        // one request keep appending to the same string.
        String formQueryStr = (String) request.getAttribute("vcrypt_form_query");
        String[] formValue = request.getParameterValues(formAttrName);

        // With no values selected the method returns before touching either attribute, leaving the
        // existing query string unchanged.
        if (formValue != null && formValue.length != 0) {
            for (int j = 0, len = formValue.length; j < len; j++) {
                // Empty entries are skipped so they add no "name=" pairs to the query string.
                if (!StringUtil.isEmpty(formValue[j])) {
                    // The first non-empty value starts a fresh string when none exists; later
                    // values are joined with "&". For values a and b this yields "x=a&x=b".
                    if (StringUtil.isEmpty(formQueryStr)) {
                        formQueryStr = "";
                    } else {
                        formQueryStr += "&";
                    }

                    // Values are URL-encoded so characters such as "&" or "=" inside a value do
                    // not split the query string.
                    formQueryStr += formAttrName + "=" + AlvotoUtil.urlEncode(formValue[j]);
                }
            }
        } else {
            return;
        }

        setRequestAttribute("vcrypt_form_query", formQueryStr);

        // The selected values are also stored as a List attribute under the field name, or null
        // when the lookup yields nothing.
        Object[] objArr = getParametersArray(formAttrName);
        setRequestAttribute(formAttrName, (objArr != null ? Arrays.asList(objArr) : null));
    }

    /**
     * This method handles form extra query strings
     *
     * @param formAttrName attribute name of the form element
     */
    public void handleFormQueryString(String formAttrName, Object formValue) {

        String stringValue = null;

        // Dates go through DateUtil formatting rather than Date.toString, so the stored text
        // matches the application's date format.
        if (formValue instanceof Date) {
            stringValue = DateUtil.getFormattedDate((Date) formValue);
        } else {
            // A null value stays null here, so it is dropped below like a blank value.
            stringValue = formValue == null ? null : String.valueOf(formValue).trim();
        }

        // Blank values after trimming are dropped so the form query string gets no empty pairs.
        if (StringUtil.isEmpty(stringValue)) {
            return;
        }

        setRequestAttribute(formAttrName, stringValue);
        String formQueryStr = (String) request.getAttribute("vcrypt_form_query");

        String formNameValuePair = formAttrName + "=" + AlvotoUtil.urlEncode(stringValue);

        // Append the current form values as a query string
        if (StringUtil.isEmpty(formQueryStr)) {
            formQueryStr = formNameValuePair;
        } else {
            // The field name is used as a regex without quoting, so names containing regex
            // metacharacters change what matches. The pattern only matches at the start of the
            // string or after "&", so name "id" does not match inside "userid=5".
            Pattern p = Pattern.compile("(?<=^|&)" + formAttrName + "=[^&]*");
            Matcher m = p.matcher(formQueryStr);

            // Only the first matching pair is replaced, keeping a single-valued field from being
            // listed twice when read repeatedly.
            if (m.find()) {
                formQueryStr = m.replaceFirst(formNameValuePair);
            } else {
                formQueryStr += "&" + formNameValuePair;
            }
        }

        setRequestAttribute("vcrypt_form_query", formQueryStr);
    }

    /**
     * @see QueryParameters#getAllParametersAsProperties
     */
    public Properties getAllParametersAsProperties() {
        Properties properties = new Properties();
        // Request parameters go in first, then attributes, then overrides, so later sources
        // overwrite earlier keys. Each request parameter contributes its first value as text.
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            properties.setProperty(name, request.getParameter(name));
        }
        Enumeration e = request.getAttributeNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = CONVERTER.toString(request.getAttribute(key));
            properties.setProperty(key, value);
        }
        Iterator iter = overrides.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry eachEntry = (Map.Entry) iter.next();
            String key = CONVERTER.toString(eachEntry.getKey());
            String value = CONVERTER.toString(eachEntry.getValue());
            properties.setProperty(key, value);
        }
        return properties;
    }

    /**
     * Overriden getParameter which handles form extra query strings.
     */
    public String getParameter(String parameterName) {
        // Every typed getter records the value it reads into the form query string and request
        // attributes as a side effect.
        String result = super.getParameter(parameterName);
        handleFormQueryString(parameterName, result);
        return result;
    }

    /**
     * @see #getParameter(String)
     */
    public Date getParameterAsDate(String parameterName) {
        Date result = super.getParameterAsDate(parameterName);
        handleFormQueryString(parameterName, result);
        return result;
    }

    /**
     * @see #getParameter(String)
     */
    public Boolean getParameterAsBoolean(String parameterName) {
        Boolean result = super.getParameterAsBoolean(parameterName);
        handleFormQueryString(parameterName, result);
        return result;
    }

    /**
     * @see #getParameter(String)
     */
    public Integer getParameterAsInteger(String parameterName) {
        Integer result = super.getParameterAsInteger(parameterName);
        handleFormQueryString(parameterName, result);
        return result;
    }

    /**
     * @see #getParameter(String)
     */
    public int getParameterAsInt(String parameterName, int defaultValue) {
        int result = super.getParameterAsInt(parameterName, defaultValue);
        // The primitive result is boxed because handleFormQueryString takes an Object. When the
        // parameter is absent the default value itself gets recorded.
        handleFormQueryString(parameterName, new Integer(result));
        return result;
    }

    /**
     * @see #getParameter(String)
     */
    public Long getParameterAsLong(String parameterName) {
        Long result = super.getParameterAsLong(parameterName);
        handleFormQueryString(parameterName, result);
        return result;
    }

    /**
     * Sets the value as a request attribute if the parameter has no value yet.
     */
    public void setParameterAsAttributeIfUnset(String parameterName, Object value) {
        // Either no value at all or an empty string value counts as unset. Calling getParameter
        // here also records the current value in the form query string.
        if (getParameterAsObject(parameterName) == null
                || StringUtil.isEmpty(this.getParameter(parameterName))) {
            setRequestAttribute(parameterName, value);
        }
    }

    /**
     * Sets an attribute on the underlying request.
     */
    public void setRequestAttribute(String attributeName, Object value) {
        request.setAttribute(attributeName, value);
    }

    /** @see com.alvoto.common.queries.QueryParameters#buildDefaultDateRange(String, java.util.Date, String, java.util.Date, int) */
    protected Date[] buildDefaultDateRange(String fromDateAttr, Date fromDate, String toDateAttr, Date toDate, int defaultHours) {
        // Dates saved earlier in the session fill in whichever bound the caller left null. Each
        // bound is filled on its own, so one saved bound is enough.
        Date dates[] = (Date[]) this.request.getSession().getAttribute("sessionReportDates");
        if (fromDate == null && dates != null && dates[0] != null) {
            fromDate = dates[0];
        }
        if (toDate == null && dates != null && dates[1] != null) {
            toDate = dates[1];
        }
        dates = super.buildDefaultDateRange(fromDateAttr, fromDate, toDateAttr, toDate, defaultHours);
        // The resolved range is written back to the session only when saveDates is set, so later
        // requests reuse it.
        if (saveDates) {
            this.request.getSession().setAttribute("sessionReportDates", dates);
        }
        return dates;
    }

    /** @see com.alvoto.common.queries.QueryParameters#storeDateRange(String, String) */
    public void storeDateRange(String formFromDateAttr, String formToDateAttr) {
        Date fromDate = getParameterAsDate(formFromDateAttr);
        Date toDate = getParameterAsDate(formToDateAttr);
        // Either bound may be null here and is stored as such, replacing any range saved before.
        this.request.getSession().setAttribute("sessionReportDates", new Date[]{fromDate, toDate});
    }
}
