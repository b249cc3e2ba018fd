package com.alvoto.vcrypt.riskanalyzer.domainobjects;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Holds several entities related to the configuration of the Risk Analyzer.
 */
public class RiskAnalyzerConfig {
	private static final Logger LOGGER = Logger.getLogger( RiskAnalyzerConfig.class);
	VRAConfig config;
	HashMap configProperties = new HashMap();
	
	public RiskAnalyzerConfig(VRAConfig aConfig) {
		config = aConfig;
	}


	public RiskAnalyzerConfig(VRAConfig aConfig, Collection someConfigProperties) {
		config = aConfig;
		Iterator iter = someConfigProperties.iterator();
		while (iter.hasNext()) {
			VRAConfigProperty each = (VRAConfigProperty) iter.next();
			// Properties with a null name are logged and skipped, since the map is keyed by name;
			// a later property with a duplicate name replaces the earlier one.
			if( each.getName() == null){
				LOGGER.warn( "Null config property name passed to RiskAnalyzerConfig<init>.  Value=" + each.getValue(), new Exception());
			} else {
				configProperties.put(each.getName(), each);
			}
		}
	}


	public VRAConfig asVRAConfig() {
		return config;
	}


	/**
	 * Sets a specific config property in the wrapped collection if the 
	 * named property already exists.  Otherwise, a new config property is
	 * created with the given name and value.
	 * 
	 * @param name required.
	 * @param notes required.
	 * @param value
	 */
	public void setConfigProperty( String name, String notes, String value) {
		if( name == null ){
			LOGGER.warn( "Null config property name in RiskAnalyzerConfig.setConfigProperty.  Value=" + value, new Exception());
		} else {
			VRAConfigProperty prop = getConfigProperty( name);
			if (prop == null) {
				prop = new VRAConfigProperty();
				prop.setName( name);
				prop.setNotes( notes );
				// A new property takes the config id current at this call; if the config has not
				// yet been saved, that id may still be null.
				prop.setConfigId( config.getConfigId());
				configProperties.put(name, prop);
			}
			// The value is set on both paths, so an existing property keeps its notes and only
			// changes its value.
			prop.setValue(value);
		}				
	}

	/**
	 * Returns a specific property value, or null if the property
	 * does not exist.
	 */
	public String getConfigPropertyValue(String name) {
		VRAConfigProperty prop = getConfigProperty( name);
		if( prop == null ){
			return null;
		} else {
			return prop.getValue();
		}
	}
	
	
	/**
	 * Returns a specific property, or null if the property
	 * does not exist.
	 */
	public VRAConfigProperty getConfigProperty( String name) {
		return (VRAConfigProperty)configProperties.get( name);
	}	


	/**
	 * Copies all properties with a name and a value into the given properties.
	 */
	public void addToProperties(Properties properties) {
		Iterator iter = getAllConfigProperties().iterator();
		while (iter.hasNext()) {
			VRAConfigProperty each = (VRAConfigProperty) iter.next();
			if( each.getName() == null){
				LOGGER.warn( "Null config property name in RiskAnalyzerConfig.addToProperties.  Value=" + each.getValue(), new Exception());
			} else if( each.getValue() == null){
				if( LOGGER.isDebugEnabled()){
					LOGGER.debug( "RiskAnalyzerConfig.addToProperties::Got null config property value for name=" + each.getName() );
				}
			} else {
				properties.setProperty(each.getName(), each.getValue());				
			}
		}
	}


	/**
	 * Return a collection of VRAConfigProperty objects.
	 */
	public Collection getAllConfigProperties() {
		return configProperties.values();	
	}


	/**
	 * Saves or creates the config and all config properties, per
	 * their persistence state.
	 * @param vraDataAccess
     */
	public void save(VRADataAccess vraDataAccess) throws Exception {
		// The config is saved before its properties and replaced with the returned object, so a
		// newly created config gets its id before the properties are written.
		if( config != null ){
			if( config.getConfigId() == null ){
				config = vraDataAccess.createVRAConfig( config);
			} else {
				config = vraDataAccess.setVRAConfig( config );
			}
		}

		Iterator iter = configProperties.values().iterator();
		while (iter.hasNext()) {
			VRAConfigProperty each = (VRAConfigProperty) iter.next();
			// A null property id means the property was never stored, so it is created; otherwise
			// it is updated.
			if( each.getPropertyId() == null) {
				if( config != null ){
					each.setConfigId( config.getConfigId());
				}
				vraDataAccess.createVRAConfigProperty( each );				
			} else {				
				vraDataAccess.setVRAConfigProperty( each);
			}
		}
	}


}
