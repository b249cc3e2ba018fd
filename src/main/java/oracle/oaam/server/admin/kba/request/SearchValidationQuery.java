/*
 * Declares the searchable validation fields, all on the VCryptValidation entity, and a query type
 * that always starts from them ordered by validation name. The static block fills the shared
 * myAttributes list, and each constructor passes that list to OARMQuery before adding the default
 * ordering.
 */
package oracle.oaam.server.admin.kba.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchValidationQuery extends OARMQuery implements Serializable
{
	static Logger logger = Logger.getLogger(SearchValidationQuery.class);
    /**
     * Declared before the attributes, but the static block below runs after every field
     * initializer above it, so the list receives initialized attributes, not nulls.
     */
    public static List<OARMQueryAttribute> myAttributes = new ArrayList();
     
    public static OARMQueryAttribute VALIDATION_ID = new OARMQueryAttribute(
    "VALIDATION_ID", "validationId", "VCryptValidation",
    OARMQueryAttribute.numberOperationList);


    public static OARMQueryAttribute VALIDATION_NAME = new OARMQueryAttribute(
                    "VALIDATION_NAME", "name", "VCryptValidation",
                    OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute VALIDATION_DESC = new OARMQueryAttribute(
                    "VALIDATION_DESC", "description", "VCryptValidation",
                    OARMQueryAttribute.stringOperationList);
	
	public static OARMQueryAttribute VALIDATION_SCHEME = new OARMQueryAttribute(
                    "VALIDATION_SCHEME", "validationScheme",
                    "VCryptValidation",
                    OARMQueryAttribute.numberOperationList);
	
	public static OARMQueryAttribute UPDATE_TIME = new OARMQueryAttribute("UPDATE_TIME", "updateTime", "VCryptValidation",
			OARMQueryAttribute.numberOperationList);

	static 
	{
			myAttributes.add(VALIDATION_ID);
			myAttributes.add(VALIDATION_NAME);
		    myAttributes.add(VALIDATION_DESC);
		    myAttributes.add(VALIDATION_SCHEME);
		    myAttributes.add(UPDATE_TIME);
	}

	/**
	 * The list argument is only written to the debug log; the query always covers the five
	 * attributes in myAttributes.
	 */
	public SearchValidationQuery(List<OARMQueryAttribute> list)
	{
		super(myAttributes);
		String funcName = "SearchValidationQuery(List<OARMQueryAttribute>)";

		if (logger.isDebugEnabled())
			logger.debug((new StringBuilder()).append(funcName)
				            .append(": Entering, list=")
				            .append(list).toString());
		super.addDefaultOrderBy(VALIDATION_NAME, true);
    }

	public SearchValidationQuery()
	{
		// Delegates with a null list, so the debug line shows list=null.
		this(null);
	}
}
