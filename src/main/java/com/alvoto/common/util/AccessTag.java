package com.alvoto.common.util;

import com.alvoto.common.exception.AccessException;
import com.alvoto.common.logger.Logger;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * AccessTag allows JSP developers to include JSP
 * content based on whether access to the resource 
 * is allowed.
 */ 
public class AccessTag extends TagSupport {
	/**
	 * Kept in its own field by setPageContext, which hides the field TagSupport declares.
	 */
	private PageContext pageContext;
	private javax.servlet.jsp.tagext.Tag parent;
	private String property = "";
	private String mode = "";
	private String label = "";
	/**
	 * Zero means no form field is written when access is denied.
	 */
	private int type = 0;
	private String name = "";
	private String value = "";

	private static Logger logger =
		Logger.getLogger(AccessTag.class);
	/**
	 * Sets the property to check.
	 * 
	 * @param property	The property to check
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * Returns the property to check.
	 * 
	 * @return property	The property to check
	 */
	public String getProperty() {
		return property;
	}
	
	/**
	 * Sets the mode in which to check the access rights.
	 * 
	 * @param	mode The mode to configure the access rules.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
 	 * Returns the mode
 	 * 
	 * @return  mode The mode to configure the access rules.
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Sets the type of field display
	 * 
	 * @param	type	The type of field display
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
 	 * Returns the type of field display
 	 * 
	 * @return  type The type of field display
	 */
	public int getType() {
		return type;
	}

    /**
     * Sets the name of hidden field
     * 
     * @param   name    The name of hidden field
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns the name of hidden field
     * 
     * @return  name The name of hidden field
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of hidden field
     * 
     * @param   value    The value of hidden field
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Returns the value of hidden field
     * 
     * @return  value The value of hidden field
     */
    public String getValue() {
        return value;
    }
    
	/**
	 * Sets the label of field
	 * 
	 * @param	label	The label of field
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
 	 * Returns the label of field
 	 * 
	 * @return  label The label of field
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Marks the start of the access tag to check resource access.
	 * @return	SKIP_BODY if the tag should be skipped, otherwise
	 * 			EVAL_BODY_INCLUDE
	 * 
	 */
	public int doStartTag() throws JspTagException {
		
		// When access is granted the body is included and nothing is written; when denied the
		// fallback output is written and the body skipped.
		try {
			if (checkAccessForResource()) {
				return EVAL_BODY_INCLUDE;
			} else {
				writeOutValue();
			}
		} catch (AccessException accessException) {
			logger.error(accessException.getMessage());
			throw new JspTagException(accessException.getMessage());
		} catch (JspTagException jspTagException) {
			logger.error(jspTagException.getMessage());
			throw jspTagException;
		} catch (Exception exception) {
			logger.error(exception.getMessage());
			throw new JspTagException(exception.getMessage());
		} // end try/catch block
		return SKIP_BODY;
	} // end doStartTag

	/**
	 * Performs the access check.
	 * @return	true if access to the resource is allowed
	 * 
	 */
	public boolean checkAccessForResource() throws AccessException {
		try {
			String roleFetchedVal = "";
			boolean allowed = false;
			
			// Needs setPageContext to have run first, or this throws NullPointerException and
			// becomes an AccessException.
			HttpServletRequest servletRequest = (HttpServletRequest) pageContext.getRequest();
						
			// Property and mode are passed as set on the tag; their defaults are empty strings.
			return AlvotoWebAccessHelper.checkAccessForResource(servletRequest, getProperty(), getMode());

		} catch (com.alvoto.common.exception.AccessException accessException) {
			throw accessException;
		} catch (Exception exception) {
			throw new com.alvoto.common.exception.AccessException(exception.getMessage());
		} // end try/catch block
	} // end checkAccessForResource

	/**
	 * Called as the final step in the life cycle of a tag handler.
	 */ 
	public void release() {
	}

	/**
 	 * Implementation of setPageContext method in Tag interface.
 	 * 
 	 * @param pageContext The PageContext object associated with this tag.
	 */
	public void setPageContext(PageContext pageContext)
	{
		this.pageContext = pageContext;
	}

	/**
 	 * Implementation of setParent method in Tag interface.
 	 * 
 	 * @param parent The parent tag.
	 */
	public void setParent(Tag parent)
	{
		this.parent = parent;
	}

	/**
 	 * Implementation of getParent method in Tag interface.
 	 * 
 	 * @return Tag The parent tag.
	 */
	public Tag getParent(){
		return this.parent;
	}

	public void writeOutValue() throws JspTagException {
		try {
			String displayFormField = "";
			String result = "";

			// With type 2, for example, displayFormField throws because only HIDDEN is handled.
			if (type > 0) {
				displayFormField = displayFormField();
				result = displayFormField;
			}

			// The label is appended after the field, so a hidden field and a label can both be
			// written.
			if (!(label == null || label.trim().equals(""))) {
				result += label;
			}

			// Writing is skipped when nothing but whitespace would be written.
			if (!(result == null || result.trim().equals(""))) {
				pageContext.getOut().write(result);
			}
			
		} catch (java.io.IOException e) {
			throw new JspTagException("IO Error: " + e.getMessage());
		}

	}

	/**
	 * Builds the form field markup for the configured type.
	 *
	 * @return the form field markup
	 */
	private String displayFormField() throws JspTagException {
		String displayField = null;
		// Name and value are inserted into the markup as given, with no escaping.
		String keyValue = "name='"+name + "' value='" + value+"'";
		
		if (type == AccessConstants.HIDDEN) 
		{
			displayField = "<Input Type='Hidden' "+ keyValue +" >";
			return displayField;
		} 
		throw new JspTagException("Invalid Type Set  :" + type);

	}

} // end AccessTag
