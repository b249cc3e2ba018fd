/*
 * Pairs a bean class with the names of its no-argument getters for a display name and an id;
 * UsageHelper registers one per class and calls those getters by reflection to build
 * OARMReferencible objects.
 */
package oracle.oaam.server.admin.util;

class ReferencibleInfo {
public ReferencibleInfo(Class beanClass, String nameMethodName, String idMethodname) {
	super();
	this.beanClass = beanClass;
	this.nameMethodName = nameMethodName;
	this.idMethodName = idMethodname;
}
Class beanClass;
String nameMethodName;
String idMethodName;
public Class getBeanClass() {
	return beanClass;
}
public void setBeanClass(Class beanClass) {
	this.beanClass = beanClass;
}
public String getNameMethodName() {
	return nameMethodName;
}
public void setNameMethodName(String nameMethodName) {
	this.nameMethodName = nameMethodName;
}
public String getIdMethodName() {
	return idMethodName;
}
public void setIdMethodName(String idMethodName) {
	this.idMethodName = idMethodName;
}


}
