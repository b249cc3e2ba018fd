/*
 * Lazily builds a shared helper that turns raw data beans into OARM beans and then into
 * OARMReferencible wrappers. Two static maps keyed by simple class name drive this: one names the
 * object and method that convert a raw bean, the other names the getters for display name and id.
 * getReferencibleList runs both steps for every bean in a list. A user-defined enum of
 * referencible object types supplies each type's bean class name and the types that refer to it.
 */
package oracle.oaam.server.admin.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.common.data.OARMReferencible;
import oracle.oaam.server.admin.common.datafactory.ValueListFactory;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.impl.PolicyDataHelper;

public class UsageHelper {
/**
 * This static state is shared by every instance. initDone guards the one-time filling of
 * dataAccessMgr and both maps.
 */
static VCryptDataAccessMgr dataAccessMgr = null;
static Logger logger =  Logger.getLogger(UsageHelper.class);
static final Object lock = new Object();
static boolean initDone = false;
static HashMap<String,OARMBeanConversionInfo> beanConversionMap = new HashMap<String,OARMBeanConversionInfo>();
static HashMap<String,ReferencibleInfo> referencibleInfoMap = new HashMap<String,ReferencibleInfo>();
	
private static UsageHelper UsageHelperInstance = null;
private static UserDefEnum refEnum;
private UsageHelper(){
try {
	// refEnum is reloaded outside the lock on every construction, while the maps are filled under
	// the lock after a second initDone check.
	if ( !initDone ) {
		refEnum = UserDefEnum.getEnum("oaam.referencible.object.type.enum");
		synchronized(lock){
			if ( !initDone ) {
				dataAccessMgr = new VCryptDataAccessMgr();
				initBeanMap();
				initReferencibleInfoMap();
				initDone=true;
			}
		}
	}
}catch (Exception e)
{
	// The exception is swallowed, so initDone stays false and the next getInstance builds a new
	// instance and retries. Repeated puts overwrite the same keys.
	logger.error("Error while initializing UsageHelper",e);
}
}

private void initBeanMap() {
	PolicyDataHelper pdh = PolicyDataHelper.getInstance();
	ValueListFactory vlf = new ValueListFactory();
	
	beanConversionMap.put("VProfile", new OARMBeanConversionInfo(VProfile.class, OARMPolicy.class, pdh, "getOARMPolicyUIBean"));
	beanConversionMap.put("VValueList", new OARMBeanConversionInfo(VValueList.class, OARMGroup.class, vlf, "getOARMPolicyUIBean"));
	
}
	private void initReferencibleInfoMap() {
		referencibleInfoMap.put("OARMPolicy", new ReferencibleInfo(OARMPolicy.class,"getPolicyName","getPolicyId"));
		referencibleInfoMap.put("OARMGroup", new ReferencibleInfo(OARMGroup.class,"getGroupName","getGroupId"));

	}
	
	
	/**
	 * Creates a new instance while initDone is false, and returns the stored one once it is true.
	 */
	public static synchronized UsageHelper getInstance() {
		if ( !initDone )
			UsageHelperInstance = new UsageHelper();
		return UsageHelperInstance;
	}

	public OARMBeanConversionInfo getConversionInfo(Object bean) {
		// Returns null for classes not registered in initBeanMap. Lookup is by simple name, so
		// classes sharing a simple name across packages share an entry.
		OARMBeanConversionInfo conversionInfo = beanConversionMap.get(StringUtil.getSimpleClassName(bean.getClass()));
		return conversionInfo;
}
	/**
	 * The registered getters must be public, take no arguments, and return String and Long;
	 * otherwise a reflective or cast exception propagates. Unregistered classes give null.
	 */
	public OARMReferencible getReferencibleBean(Object bean, int objectType) throws Exception {
		OARMReferencible ref = null;
		Class beanClass = bean.getClass();
		ReferencibleInfo refInfo = referencibleInfoMap.get(StringUtil.getSimpleClassName(beanClass));
		if ( refInfo != null ) {
		Method getNameMethod = beanClass.getMethod(refInfo.getNameMethodName());
		Method getIdMethod = beanClass.getMethod(refInfo.getIdMethodName());
		String name = (String)getNameMethod.invoke(bean);
		Long id = (Long)getIdMethod.invoke(bean);
		ref = new OARMReferencible(bean,name,id,objectType);
		}
		return ref;
	}
	public Object getConvertedBean(Object bean)  throws Exception {
		Object result = null;
		OARMBeanConversionInfo conversionInfo = beanConversionMap.get(StringUtil.getSimpleClassName(bean.getClass()));
		if ( conversionInfo != null ) {
			// The method is found on the getter object's runtime class with the registered bean
			// class as its exact parameter type. For a VProfile, this calls getOARMPolicyUIBean on
			// the PolicyDataHelper.
			Class getterClass = conversionInfo.getTargetBeanGetter().getClass();
			Method getterMethod = getterClass.getMethod(conversionInfo.getTargeBeanGetMethodName(),conversionInfo.getBeanClass());
			result = getterMethod.invoke(conversionInfo.getTargetBeanGetter(), bean );
		}
		return result;
		
	}
	public String getClassNameForObjectType(int objectType){
		// Returns null when the enum failed to load or has no element for this type.
		if ( refEnum == null )
			return null;
		UserDefEnumElement ele = refEnum.getElement(objectType);
		if ( ele == null )
			return null;
		return ele.getProperty("beanclassname");
	}
	
	public String[] getReferredByForObjectType(int objectType){
		if ( refEnum == null )
			return (String[]) null;
		UserDefEnumElement ele = refEnum.getElement(objectType);
		if ( ele == null )
			return (String[]) null;
		// referredby holds comma-separated element ids. Each id is resolved through the same enum
		// and replaced by its beanclassname, so "X,Y" yields two class names in that order.
		String refs = ele.getProperty("referredby");
		if ( StringUtil.isEmpty(refs))
			return (String[])null;
		String[] refEnums = StringUtil.splitCSV(refs);
		String[] refBeanNames = new String[refEnums.length];
		for ( int i=0;i<refEnums.length;i++)
			refBeanNames[i]=refEnum.getElementById(refEnums[i]).getProperty("beanclassname");
		return refBeanNames;
	}
	
	public boolean isSupportedReferencibleObjectType(int objectType){
		// True only when the enum loaded and contains an element for this type.
		if ( refEnum != null && refEnum.getElement(objectType) != null ) 
			return true;
		else return false;
	}
	
	public List<OARMReferencible> getReferencibleList(List beans,UserDefEnumElement elem) throws Exception {
		List<OARMReferencible> retValues = new ArrayList<OARMReferencible>();
		// Each raw bean is converted and then wrapped, all using the element's value as the object
		// type. The result keeps the input order and length.
		for (Iterator it = beans.iterator(); it.hasNext();) {
			Object bean = (Object) it.next();
			Object oarmBean = getConvertedBean(bean);
			OARMReferencible ref = getReferencibleBean(oarmBean,elem.getValue());
			retValues.add(ref);
		}
		return retValues;
	}

}
