package com.alvoto.vcrypt.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a snapshot's data tree: a bean and the nodes of its related child beans. Unlike
 * BeanNode, which a diff tree is made of, it carries no import operation.
 */
public class BeanDataNode implements Serializable {

	private Object bean;
	private List<BeanDataNode> children;

	public BeanDataNode(Object bean)
	{
		// Children start as an empty list, never null, so getChildren() can be iterated at once.
		children = new ArrayList<BeanDataNode>();
		this.bean = bean;
	}

	public Object getBean() {
		return bean;
	}

	/**
	 * The live list of child nodes, in the order they were added.
	 */
	public List<BeanDataNode> getChildren() {
		return children;
	}

	public boolean addChild(BeanDataNode child)
	{
		// No null or duplicate check; for an ArrayList add always returns true.
		return children.add(child);
	}
}
