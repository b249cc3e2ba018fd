/*
 * Registers, per bean class, a factory that wraps a bean in a converter holding both its
 * database-side and UI-side forms. The static block fills CONVERTERS once at class load.
 * createConverter then picks a factory by the bean's runtime class, and callers read the paired
 * beans and key through the abstract accessors.
 */
package oracle.oaam.server.admin.common.datafactory;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.HashMap;
import java.util.Map;

import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.groups.data.OARMIPCluster;

public abstract class AbstractBeanConverter {
	/**
	 * Each factory is typed by the bean class it accepts; create builds the converter around a
	 * bean of that class.
	 */
	public static abstract class Factory<T> {
		public abstract AbstractBeanConverter create(T bean) ;
	}
	/**
	 * Lookups match the exact runtime class, so a subclass of a registered bean finds no factory.
	 * Raw types let one map hold factories for unrelated bean types.
	 */
	static final Map<Class, Factory> CONVERTERS = new HashMap<Class, Factory>();
	
	static {
		//Alert bean
		CONVERTERS.put(VAlert.class, new AlertConverter.DBBeanFactory());
		//AlertTemplate bean
		CONVERTERS.put(VAlertTemplate.class, new AlertTemplateConverter.DBBeanFactory());
		// Families with both directions register one factory per side, so a converter can start
		// from either form.
		CONVERTERS.put(OARMAlertTemplate.class, new AlertTemplateConverter.UIBeanFactory());
		//City bean
		CONVERTERS.put(VCity.class, new CityConverter.DBBeanFactory());
		CONVERTERS.put(OARMCity.class, new CityConverter.UIBeanFactory());
		//Country Bean
		CONVERTERS.put(VCountry.class, new CountryConverter.DBBeanFactory());
		CONVERTERS.put(OARMCountry.class, new CountryConverter.UIBeanFactory());
		//IPCluster bean
		CONVERTERS.put(VIPCluster.class, new IPClusterConverter.DBBeanFactory());
		CONVERTERS.put(OARMIPCluster.class, new IPClusterConverter.UIBeanFactory());
		//State Bean
		CONVERTERS.put(VState.class, new StateConverter.DBBeanFactory());		
		CONVERTERS.put(OARMState.class, new StateConverter.UIBeanFactory());
		//TrackerNode Bean		
		CONVERTERS.put(VCryptTrackerNode.class, new TrackerNodeConverter.DBBeanFactory());		
		CONVERTERS.put(OARMTrackerNode.class, new TrackerNodeConverter.UIBeanFactory());
		//TrxDef Bean
		CONVERTERS.put(VTTrxDef.class, new TrxDefConverter.DBBeanFactory());
		CONVERTERS.put(OARMTrxDef.class, new TrxDefConverter.UIBeanFactory());
		//User Bean
		CONVERTERS.put(VCryptUser.class, new UserConverter.DBBeanFactory());
		//ValueListBean
		CONVERTERS.put(VValueList.class, new ValueListConverter.DBBeanFactory());
		// The value-list UI side is keyed by OARMGroup.
		CONVERTERS.put(OARMGroup.class, new ValueListConverter.UIBeanFactory());
		
	
	}
	
	
	
	/**
	 * Returns null when the class is unregistered; a null bean fails at getClass.
	 */
	public static AbstractBeanConverter createConverter(Object bean) {
		Factory f = CONVERTERS.get(bean.getClass());
		if(f == null)
			return null;
		return f.create(bean);
	}
	
    public abstract Long getPKId();
    public abstract Object getUIBean();
    public abstract Object getDBBean();

}
