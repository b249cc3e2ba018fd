package com.alvoto.vcrypt.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * BeanDiff class is used to hold the difference between
 * two Alvoto Bean objects.
 *
 */
public class BeanDiff {

	String classRBKey;
	/** Represents origiinal object */
	Object oldObject;
	Object newObject;
	/**
	 * Each entry is a String[3] of old value, new value and resource key; addDiff is the only
	 * place that adds entries and sets isDifferent.
	 */
	List diffList = new ArrayList();

	/** True if the objects arre different. */
	boolean isDifferent = false;

	public BeanDiff(Object oldObject, Object newObject, String classRBKey) {
		this.oldObject = oldObject;
		this.newObject = newObject;
		this.classRBKey = classRBKey;
	}

	public Object getOldObject() {
		return oldObject;
	}

	public void setOldObject(Object oldObject) {
		this.oldObject = oldObject;
	}

	public Object getNewObject() {
		return newObject;
	}

	public void setNewObject(Object newObject) {
		this.newObject = newObject;
	}

	public List getDiffList() {
		return diffList;
	}

	/**
	 * Replacing the list does not reset isDifferent, so it can disagree with the new list's
	 * contents.
	 */
	public void setDiffList(List diffList) {
		this.diffList = diffList;
	}

	// Each diff entry is {oldValue, newValue, attrRBKey}
	public void addDiff(Object oldValue, Object newValue, String attrRBKey) {
		String []diffArr = new String[3];
		if(oldValue == null) {
			diffArr[0] = null;
		} else {
			// Values are stored as their toString text, so a Long 5 and a String "5" become
			// identical entries.
			diffArr[0] = oldValue.toString();
		}
		if(newValue == null) {
			diffArr[1] = null;
		} else {
			diffArr[1] = newValue.toString();
		}
		diffArr[2] = attrRBKey;
		diffList.add(diffArr);
		isDifferent = true;
	}

	public boolean isDifferent()
	{
		return isDifferent;
	}

}
