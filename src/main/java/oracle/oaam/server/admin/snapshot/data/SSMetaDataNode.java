/*
 * A node of the snapshot metadata tree, holding a bean class name, a visible flag and an optional
 * list of child nodes. The child list is created lazily by addChild, so it stays null until the
 * first child is added or a list is passed in. hasChildren treats a null list and an empty list
 * alike.
 */
package oracle.oaam.server.admin.snapshot.data;

import java.util.ArrayList;
import java.util.List;

public class SSMetaDataNode {
    private String beanClass;
    private boolean visible;
    private List<SSMetaDataNode> children;
    
    /**
     * Unlike the other constructors, stores the name untrimmed and leaves visible false and
     * children null.
     */
    public SSMetaDataNode(String beanClass) {
        this.beanClass = beanClass;
    }
    
    public SSMetaDataNode(String newBeanClass, boolean newVisible, List<SSMetaDataNode> newChildren) {
        setBeanClass(newBeanClass);
        visible = newVisible;
        children = newChildren;
    }
    
    public SSMetaDataNode(String newBeanClass, boolean newVisible) {
        this(newBeanClass, newVisible, null);
    }
    
    public void setBeanClass(String newBeanClass) {
        this.beanClass =
                (newBeanClass == null ? newBeanClass : newBeanClass.trim());
    }
    
    public String getBeanClass() {
        return beanClass;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
    
    public boolean hasChildren() {
        if (children != null && children.size() > 0) {
            return true;
        }
        return false;
    }

    public void setChildren(List<SSMetaDataNode> children) {
        this.children = children;
    }
    
    public void addChild(SSMetaDataNode child) {
        if (children == null) {
            children = new ArrayList<SSMetaDataNode>();
        }
        children.add(child);
    }

    public List<SSMetaDataNode> getChildren() {
        return children;
    }
}
