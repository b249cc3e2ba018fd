/*
 * Tree node holding one bean, an optional operation label, and an ordered list of child nodes,
 * used to build bean trees. Both constructors start with an empty child list, so addChild and
 * hasChildren work immediately.
 */
package com.alvoto.vcrypt.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents nodes for bean and its children
 * It will help create tree structure.
 */
public class BeanNode implements Serializable {


	private Object bean;
	private String operation;
	private List<BeanNode> children;

	public BeanNode(Object bean)
	{
		children = new ArrayList<BeanNode>();
		this.bean = bean;
	}

	/**
	 * Chains to the single-argument constructor so the child list is created before the operation
	 * is set.
	 */
	public BeanNode(Object bean, String operation)
	{
		this(bean);
		this.operation = operation;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public Object getBean() {
		return bean;
	}

	/**
	 * Replaces the list by reference; later addChild calls modify the caller's list.
	 */
	public void setChildren(List<BeanNode> children) {
		this.children = children;
	}

	public List<BeanNode> getChildren() {
		return children;
	}

	public boolean addChild(BeanNode child)
	{
		return children.add(child);
	}

	public boolean hasChildren()
	{
		if(children.size() > 0) {
			return true;
		}
		return false;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOperation() {
		return operation;
	}


}
