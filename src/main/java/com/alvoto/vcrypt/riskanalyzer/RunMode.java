/*
 * Maps elements of the alvoto.ra.run.type.enum user-defined enum to RunMode objects and is the
 * base class for each concrete mode. A mode is looked up by name or by code, and the element's
 * javaclass property names the class to create through its no-argument constructor. The new
 * instance is then given the element's numeric value and string value. Static helpers answer
 * questions about a code straight from the enum, while subclasses supply the data source, the
 * loader and the start date for a run.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.exception.EnumException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;

public abstract class RunMode {
	private final static Logger LOGGER = Logger.getLogger(RunMode.class);
	
	int modeCode;
	String modeName;

	/**
	 * Returns the codes of the elements whose isLoad property equals "true"; getRunTypes below
	 * matches "false" instead.
	 */
	public static int[] getLoadTypes() {
		return UserDefEnum.getEnum("alvoto.ra.run.type.enum").getElementValuesForProperty("isLoad", "true");
	}

	public static int[] getRunTypes() {
		return UserDefEnum.getEnum("alvoto.ra.run.type.enum").getElementValuesForProperty("isLoad", "false");
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so a null property or any
	 * other text makes the code count as a run type.
	 */
	public static boolean isLoad(int aModeCode) {
		return Boolean.valueOf(UserDefEnum.getPropertyByElementValue("alvoto.ra.run.type.enum", aModeCode, "isLoad"))
				.booleanValue();
	}

	public static String getLocalizedName(int aModeCode) {
		return UserDefEnum.getLocalizedElementName("alvoto.ra.run.type.enum", aModeCode);
	}

	public static String getModeName(int aModeCode) {
		return UserDefEnum.getElementStrValue("alvoto.ra.run.type.enum", aModeCode);
	}

	public static RunMode getRunMode(String aModeName) throws AlvotoException{
		UserDefEnumElement runModeElement = UserDefEnum.getElement("alvoto.ra.run.type.enum", aModeName);
		if(runModeElement == null){
			LOGGER.fatal("Could not use element identified by name=" +aModeName+" as RunMode.");
			throw EnumException.createElementNotFoundException(aModeName);
		}
		return getRunMode(runModeElement);
	}

	public static RunMode getRunMode(int aModeCode) throws AlvotoException {
		UserDefEnumElement runModeElement = UserDefEnum.getElement("alvoto.ra.run.type.enum", aModeCode);					
		if(runModeElement == null){
			LOGGER.fatal("Could not use element identified by code=" +aModeCode+" as RunMode.");
			throw EnumException.createElementNotFoundException(String.valueOf(aModeCode));
		}
		
		return getRunMode(runModeElement);		
	}
	
	
	/**
	 * Each call builds a fresh instance and copies the code and name in only here, so an instance
	 * made directly by getRunModeForClassName keeps code 0 and a null name.
	 */
	public static RunMode getRunMode(UserDefEnumElement runModeElement) throws AlvotoException {		
		String className = runModeElement.getProperty("javaclass");
		if(StringUtil.isEmpty(className)){
			LOGGER.fatal("Could not use "+className+" as RunMode.");			
			throw ValidationException.createInvalidEnumValue(runModeElement.getEnumId(), className);
		}
		RunMode instance = getRunModeForClassName(className);
		instance.modeCode=runModeElement.getValue();
		instance.modeName=runModeElement.getStrValue();
		return instance;
	}
	
	
	/**
	 * Loads and initializes the class with the current thread's context class loader. Each caught
	 * reflection failure, including a class that is not a RunMode, is turned into a
	 * RiskAnalyzerConfigException that names the class.
	 */
	public static RunMode getRunModeForClassName(String className)
			throws RiskAnalyzerConfigException {	
		try {
			return (RunMode)(Class.forName(className,
					true, Thread.currentThread().getContextClassLoader())).newInstance();
		} catch (InstantiationException e) {
			throw RiskAnalyzerConfigException.invalidRunModeNoDefaultConstructor(className);
		} catch (IllegalAccessException e) {
			throw RiskAnalyzerConfigException.invalidRunModeNoDefaultConstructor(className);
		} catch (ClassNotFoundException e) {
			throw RiskAnalyzerConfigException.invalidRunModeClassNotFound(className);
		} catch (ClassCastException e) {
			throw RiskAnalyzerConfigException.invalidRunModeClassCast(className);
		}
		
	}

	public int getModeCode() {
		return modeCode;
	}

	public String getModeName() {
		return modeName;
	}

	public String getLocalizedName() {
		return UserDefEnum.getLocalizedElementName("alvoto.ra.run.type.enum", getModeName());
	}

	/**
	 * @return true for load, false for run
	 * return true or false depending on whether this is a load type
	 */
	public abstract boolean isLoad();
	
	public abstract RiskAnalyzerDataSource acquireDataSource(RiskAnalyzer riskAnalyzer) throws Exception;

	public abstract AbstractRiskAnalyzerLoader buildObjectLoader(RiskAnalyzer riskAnalyzer) throws Exception;
	
	public abstract Date chooseStartDateRange(VCryptDataAccessMgr dataAccessMgr, RiskAnalyzer aRiskAnalyzer);
}
