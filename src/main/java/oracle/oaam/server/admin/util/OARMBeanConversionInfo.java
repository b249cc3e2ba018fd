/*
 * Holds four values that describe one bean conversion: the bean class, the target class, an object
 * used to get the target bean, and the name of the method to call on it. The class only stores
 * what the constructor or setters give it and performs no conversion itself.
 */
package oracle.oaam.server.admin.util;

class OARMBeanConversionInfo
{

	public OARMBeanConversionInfo(Class beanClass, Class targetClass, Object targetBeanGetter
							, String targeBeanGetMethodName) {
		super();
		this.beanClass = beanClass;
		this.targetClass = targetClass;
		this.targetBeanGetter = targetBeanGetter;
		this.targeBeanGetMethodName = targeBeanGetMethodName;
	}
	public Class getBeanClass() {
		return beanClass;
	}
	public void setBeanClass(Class beanClass) {
		this.beanClass = beanClass;
	}
	public Class getTargetClass() {
		return targetClass;
	}
	public void setTargetClass(Class targetClass) {
		this.targetClass = targetClass;
	}
	public Object getTargetBeanGetter() {
		return targetBeanGetter;
	}
	public void setTargetBeanGetter(Object targetBeanGetter) {
		this.targetBeanGetter = targetBeanGetter;
	}
	public String getTargeBeanGetMethodName() {
		return targeBeanGetMethodName;
	}
	public void setTargeBeanGetMethodName(String targeBeanGetMethodName) {
		this.targeBeanGetMethodName = targeBeanGetMethodName;
	}
	
	/**
	 * These fields are package-private, so code in this package can bypass the accessors. Nothing
	 * checks them, so any of them may be null.
	 */
	Class beanClass;
	Class targetClass;
	Object targetBeanGetter;
	String	targeBeanGetMethodName;
}
