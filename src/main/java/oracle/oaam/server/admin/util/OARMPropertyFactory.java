package oracle.oaam.server.admin.util;

import com.alvoto.common.util.AlvotoProperty;

import java.io.Serializable;

import oracle.oaam.server.admin.intf.OARMProperty;
import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.util.data.OARMPropertyImpl;

/**
 * This class is responsible converting the available Alvoto Property objects
 * and converting them to OARM Property Handles it to be displayed in the UI.
 * 
 */
public class OARMPropertyFactory implements Serializable, TraceData {

	/**
	 * Property Factory.
	 * 
	 * @return Returns instance of PropertyFactory
	 */
	public static OARMPropertyFactory getInstance() {
		// Each call creates a new factory; no instance is shared.
		return new OARMPropertyFactory();
	}

	/**
	 * Private property factory. Used to make sure properties are retrieved
	 * from the getInstance method.
	 */
	private OARMPropertyFactory() {
	}

	/**
	 * Takes the property object from the service layer and converts it into
	 * an OARMProperty to be displayed in the UI.
	 * 
	 * @param bProp
	 * @return OARMProperty
	 */
	public OARMProperty getOARMProperty(AlvotoProperty bProp) {
		// Null input gives null output.
		if (bProp == null)
			return null;
		OARMPropertyImpl oProp = new OARMPropertyImpl(bProp.getName(),
				bProp.getLoadType(), bProp.getDescription(),
				bProp.isEncrypted(), bProp.getNotes(), bProp.getValue());
		return oProp;
	}
	
	/**
	 * No trace data is provided for this object.
	 * @return always null
	 */
	@Override
	public String getTraceDataXml()
	{
		return null;
	}
}
