/*
 * Decides rule conditions by scoring a request against a database mining model with the
 * prediction_probability SQL function and testing whether the score falls in a given range.
 * checkAnomaly and checkClassification each look up the model's enum element and check its
 * ".is_available" flag. If the model is available, they call evaluatePredictionProbability, which
 * collects input values through per-request attribute resolvers and runs a generated query over a
 * JNDI data source. Resolvers are cached under the request id and class name, and loaded resolver
 * classes are kept in a static map shared by every instance. Any exception on these paths leaves
 * the caller's default result in place.
 */
package oracle.oaam.integration.datamining.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoProperty;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class ODMRuleConditionsUtil {
	
	private static Logger logger = Logger.getLogger(ODMRuleConditionsUtil.class);
	/**
	 * The enum handles are fetched once, at class load, and shared by all instances.
	 */
	protected static UserDefEnum odmModelEnum = UserDefEnum.getEnum("oracle.oaam.odm.model.enum");
	protected static UserDefEnum modelDataMappingEnum = UserDefEnum.getEnum("oracle.oaam.odm.datamapping.enum");
	protected static UserDefEnum attributeResolversEnum = UserDefEnum.getEnum("oracle.oaam.predictive_analysis.attribute_resolvers.enum");
	protected static UserDefEnum fraudClassificationsEnum = UserDefEnum.getEnum("oracle.oaam.odm.fraud_classification_types.enum");
	/**
	 * Holds loaded custom resolver classes by name, so that Class.forName runs only on the first
	 * use of each class name.
	 */
	private static HashMap<String, Class> resolvers = new HashMap<String, Class>();
	/**
	 * When this property is null, getConnection looks up the default JNDI name instead.
	 */
	private static AlvotoProperty dataSourceName = AlvotoConfig.getProperty("oracle.oaam.odm.datasource.name");
	private static String DEFAULT_ODM_JNDI_NAME = "jdbc/OAAM_SERVER_ODM_DS";
	
	/**
	 * Each call returns a new object, but every field is static, so all instances share the same
	 * state.
	 */
	public static ODMRuleConditionsUtil getInstance() {
		return new ODMRuleConditionsUtil();
	}
	
	public boolean checkAnomaly(String requestId,Integer modelEnumId,String probabilityRangeMin,String probabilityRangeMax,Boolean defaultReturnValue) {
				
		if(logger.isDebugEnabled()) {
			logger.debug("Enter: checkAnomaly() RequestId = [" + requestId + "], " + "ModelEnumId = [" + modelEnumId + "], " + "ProbabilityRangeMin = [" + probabilityRangeMin + "], "+"ProbabilityRangeMax =[" + probabilityRangeMax + "], " + "DefaultReturnValue = [" + defaultReturnValue +"]");
		}
		// With a null defaultReturnValue the method returns false whenever the model is
		// unavailable or evaluation fails.
		boolean result = false;
		
		double prediction_probability = 0;
		if(defaultReturnValue != null) {
			result=defaultReturnValue;
		}
		try {
			UserDefEnumElement modelEnumElement = odmModelEnum.getElement(modelEnumId);
			// The flag key is the element id plus ".is_available" and defaults to false, so a
			// model without this setting is never scored.
			boolean isModelAvailable = AlvotoConfig.getBoolean(modelEnumElement.getElementId() + ".is_available", false);
			if(isModelAvailable) {
				// Anomaly models are scored against the fixed class value "0".
				prediction_probability = evaluatePredictionProbability(requestId,modelEnumElement,"0");
				result = compareProbability(prediction_probability,probabilityRangeMin,probabilityRangeMax); 
			}
			else {
				logger.warn("checkAnomaly(): ODM Model [" + modelEnumElement.getProperty("odm_model_name") + "] is not available for use"); 
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Exit: checkAnomaly() Returning result [" + result + "], " + "Prediction Probability = ["+prediction_probability+"], " + "RequestId = [" +requestId+"], "+"ModelEnumId = ["+modelEnumId+"], " + "ProbabilityRangeMin = [" + probabilityRangeMin + "], "+"ProbabilityRangeMax =[" + probabilityRangeMax + "], " + "DefaultReturnValue = [" + defaultReturnValue +"]");
		}
		return result;
	}
	
	

	public boolean checkClassification(String requestId,Integer modelEnumId,Integer valueToCheck,String probabilityRangeMin,String probabilityRangeMax,Boolean defaultReturnValue) {
		
		if(logger.isDebugEnabled()) {
			logger.debug("Enter: checkClassification() RequestId = [" + requestId + "], " + "ModelEnumId = [" + modelEnumId + "], " + "valueToCheck = [" + valueToCheck + "], " + "ProbabilityRangeMin = [" + probabilityRangeMin + "], "+"ProbabilityRangeMax =[" + probabilityRangeMax + "], " + "DefaultReturnValue = [" + defaultReturnValue +"]");
		}
		
		boolean result = false;
		
		double prediction_probability = 0;
		if(defaultReturnValue != null) {
			result=defaultReturnValue;
		}
		try {
			// The caller's enum value is translated into the class value the model stores, read
			// from the element's dbcolumn_value property.
			String classificationValue = getFraudClassificationValue(valueToCheck);
			if(!StringUtil.isEmpty(classificationValue)) {
				UserDefEnumElement modelEnumElement = odmModelEnum.getElement(modelEnumId);
				boolean isModelAvailable = AlvotoConfig.getBoolean(modelEnumElement.getElementId() + ".is_available", false);
				if(isModelAvailable) {
					prediction_probability = evaluatePredictionProbability(requestId,modelEnumElement,classificationValue);
					result = compareProbability(prediction_probability,probabilityRangeMin,probabilityRangeMax); 
				}
				else {
					logger.warn("checkClassification(): ODM Model [" + modelEnumElement.getProperty("odm_model_name") + "] is not available for use"); 
				}
			}
			else {
				logger.warn("checkClassification(): Invalid classification type[" + valueToCheck + "]. Returning default value"); 
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Exit: checkClassification() Returning result [" + result + "], " + "Prediction Probability = ["+prediction_probability+"], " + "RequestId = [" +requestId+"], "+"ModelEnumId = ["+modelEnumId+"], " + "ProbabilityRangeMin [" + probabilityRangeMin + "], "+"ProbabilityRangeMax =[" + probabilityRangeMax + "], " + "DefaultReturnValue = [" + defaultReturnValue +"]");
		}
		return result;
	}
	
	/**
	 * Returns null for a null, zero or negative value, or when the enum has no matching element;
	 * the caller treats that as an invalid type.
	 */
	private String getFraudClassificationValue(Integer classificationEnumElementValue) {
		String classificationValue = null;
		if(classificationEnumElementValue != null && classificationEnumElementValue > 0) {
			UserDefEnumElement fraudClassification = fraudClassificationsEnum.getElement(classificationEnumElementValue);
			if(fraudClassification != null) {
				classificationValue = fraudClassification.getProperty("dbcolumn_value");
			}
		}
		return classificationValue;
	}
	
	private double evaluatePredictionProbability(String requestId,UserDefEnumElement modelEnumElement,String valueToCheck) throws Exception {
		double prediction_probability = 0;
		Connection conn = null;
		try {
			HashMap<String, Object>  attributeValues = new HashMap<String, Object>();
			String odmModelName = modelEnumElement.getProperty("odm_model_name");
			String mappingInfoElementId = modelEnumElement.getProperty("inputdata_mapping");
			UserDefEnumElement mappingInfoEnumElement = modelDataMappingEnum.getElementById(mappingInfoElementId);
			// The order of the mapping's property names sets both the alias order in the SQL and
			// the parameter binding order.
			List<String> inputs = mappingInfoEnumElement.getPropertyNameList();
			String[] propertyNames = new String[inputs.size()];
			inputs.toArray(propertyNames);
			// Builds "select prediction_probability(model, ? using ? as in1, ? as in2, ...) from dual"
			StringBuffer sqlString = new StringBuffer();
			sqlString.append("select prediction_probability (").append(odmModelName).append(", ? using ");
			
			// The first input is written outside the loop so no leading comma appears. A mapping
			// with no properties fails here with an index error, which the callers catch.
			String attributeName = mappingInfoEnumElement.getProperty(propertyNames[0]);
			Object attributeValue = getAttributeValue(requestId,attributeName);
			// Values are keyed by attribute name, so two aliases mapped to the same attribute keep
			// only the later resolved value, and both bindings read it.
			attributeValues.put(attributeName, attributeValue);
			sqlString.append(" ? as ").append(propertyNames[0]);
			for(int i=1;i<propertyNames.length;i++) {
				attributeName = mappingInfoEnumElement.getProperty(propertyNames[i]);
				attributeValue = getAttributeValue(requestId,attributeName);
				attributeValues.put(attributeName, attributeValue);
				sqlString.append(", ? as ").append(propertyNames[i]);
			}
			// For aliases a and b and model M this yields "select prediction_probability (M, ?
			// using  ? as a, ? as b) from dual", where parameter 1 is the class value and
			// parameters 2 and 3 are the inputs.
			sqlString.append(") from dual");
			conn = getConnection();
			PreparedStatement pStmt = conn.prepareStatement(sqlString.toString());
			pStmt.setString(1,valueToCheck);
			// Attribute parameters follow the class value bound at index 1
			for(int i=0;i<propertyNames.length;i++) {
				attributeName = mappingInfoEnumElement.getProperty(propertyNames[i]);
				attributeValue = attributeValues.get(attributeName);
				// Attribute parameters start at index 2 because index 1 holds the class value.
				pStmt.setObject(i+2,attributeValue);
			}
			ResultSet rs = pStmt.executeQuery();
			// If several rows come back, the last numeric one wins; a non-numeric or SQL NULL
			// value leaves the probability at 0.
			while(rs.next()) {
				Object obj = rs.getObject(1);
				if (obj instanceof Number) { 
					prediction_probability = ((Number)obj).doubleValue(); 
				}
			}
			if(logger.isDebugEnabled()) {
				logger.debug("Got Prediction Probability as [" + prediction_probability + "] after executing query [" + sqlString + "] with values [" + attributeValues +"]");
			}
		}
		finally {
			try {if(conn != null) conn.close();} catch(Throwable t) {logger.error("Error:evaluatePredictionProbability() Error while closing connection",t);}
		}
		return prediction_probability;
	}
	
	/**
	 * The range is inclusive at both ends, so with min "0.7" and max "1" a score of 0.82 or
	 * exactly 0.7 gives true. If min fails to parse, both bounds stay 0 and only a score of
	 * exactly 0 passes; if only max fails, max stays 0.
	 */
	private boolean compareProbability(double prediction_probability,String probabilityRangeMin,String probabilityRangeMax) {
		boolean result = false;
		double minProbability = 0;
		double maxProbability = 0;
		try {
			minProbability = Double.parseDouble(probabilityRangeMin);
			maxProbability = Double.parseDouble(probabilityRangeMax);
		}
		catch(Exception e){
			
		}
		if(prediction_probability >= minProbability && prediction_probability <= maxProbability) {
			result = true;
		}
		return result;
	}
	
	private Object getAttributeValue(String requestId, String attributeName) {
		// The text before the first dot picks the resolver element, and the full name is passed to
		// the resolver: "abc.def" uses element "abc". A name without a dot makes substring throw.
		int seperationPosition = attributeName.indexOf('.');
		String elementId = attributeName.substring(0, seperationPosition);
		
		OAAMAttributesResolver resolver = getAttributeResolver(requestId,elementId);
		if(resolver != null) {
			// A null resolver, for example after a failed construction, yields a null value, which
			// is then bound as a null parameter.
			return resolver.getValue(attributeName);
		}
		return null;
	}

	private OAAMAttributesResolver getAttributeResolver(String requestId, String elementId) {
		OAAMAttributesResolver resolver = null;
		UserDefEnumElement enumElement = attributeResolversEnum.getElementById(elementId);
		// If the element id is not in the enum, getProperty is called on null and throws; an empty
		// class property falls back to the built-in resolver class.
		String className = enumElement.getProperty("class");
		if(StringUtil.isEmpty(className))
			className = "oracle.oaam.integration.datamining.rules.OAAMAttributesResolver";
		
		
		
		AttributesResolverCache resolversCache = AttributesResolverCache.getInstance();
		// Keying by request id and class name lets every attribute of one request share a resolver
		// instance.
		String resolverKey = requestId + ":" + className;
		resolver = resolversCache.get(resolverKey);
		if(resolver == null) {
			if(className.equals("oracle.oaam.integration.datamining.rules.OAAMAttributesResolver")) {
				resolver = new OAAMAttributesResolver(requestId);
			}
			else {
				 Class clazz = resolvers.get(className);
		         try {
		            if(clazz == null) {
		            	clazz = Class.forName(className);
		            	resolvers.put(className,clazz);
		            }
		            // A custom class needs a public constructor taking the request id as a String,
		            // and must be an OAAMAttributesResolver; otherwise the error is printed and
		            // the resolver stays null.
		            Constructor constructor = clazz.getConstructor(String.class);
		            resolver = (OAAMAttributesResolver)constructor.newInstance(requestId);
		         }catch(Throwable t) {
		            t.printStackTrace();
		         } 
			}
			resolversCache.put(resolverKey, resolver);
		}
		return resolver;
	}
	
	/**
	 * A new InitialContext is created on each call, and the caller owns the returned connection
	 * and must close it, as evaluatePredictionProbability does in its finally block.
	 */
	public Connection getConnection() throws Exception {
		InitialContext ic = new InitialContext();
        DataSource ds = null;
        if(dataSourceName == null) {
        	ds = (DataSource)ic.lookup(DEFAULT_ODM_JNDI_NAME);
        }
        else {
        	ds = (DataSource)ic.lookup(dataSourceName.getString(DEFAULT_ODM_JNDI_NAME));
        }
        Connection con = ds.getConnection();
        return con;
	}
}
