/*
 * Carries the settings for one property import or export request. The constructor sets the
 * operation. The level defaults to SELECTED_PROPERTIES_ONLY and the type to XML_TYPE until a
 * setter changes them. The properties to act on can be given as names, as property objects, or
 * both, and a raw byte payload travels with them. Everything else is a plain mutable getter and
 * setter, plus a toString that summarises the request in one line.
 */
package oracle.oaam.server.admin.impexp.data;

import com.alvoto.common.util.AlvotoProperty;

import java.io.Serializable;
import java.util.List;

public class ImpExpPropertiesArgs implements Serializable{
    
    /**
     * Operation is the only field this constructor sets, and toString calls operation.toString().
     * The argument must therefore be non-null before the object is logged or printed.
     */
    public ImpExpPropertiesArgs(ImpExpPropertiesArgs.Operation operation) {
        this.operation = operation;
    }

    public enum Level {
       ALL_PROPERTIES,
       FILE_PROPERTIES_ONLY,
       SYSTEM_PROPERTIES_ONLY,
       FILE_AND_DATABASE_ONLY,
       DATABASE_PROPERTIES_ONLY,
       SELECTED_PROPERTIES_ONLY,
    }

    public static enum Type {
        JAVA_TYPE,
        XML_TYPE
   };

    public static enum Operation {
        IMPORT_PREVIEW,
        IMPORT,
        EXPORT,
        EXPORT_DELETE_SCRIPT
   };


    /**
     * Level and type start with defaults, but their setters accept null, and toString dereferences
     * both.
     */
    protected Level level = Level.SELECTED_PROPERTIES_ONLY;
    protected Type type = Type.XML_TYPE;
    protected Operation operation =null ;

    /**
     * Properties selected by name, as an alternative or a companion to the full property objects
     * below.
     */
    protected List<String> propertyNames;
    protected List<AlvotoProperty> alvotoProperty;

    /**
     * Raw request payload; toString reports only its length, never its contents.
     */
    protected byte[] data;
    
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }



    public List<String> getPropertyNames() {
        return propertyNames;
    }

    public void setPropertyNames(List<String> propertyNames) {
        this.propertyNames = propertyNames;
    }

    public List<AlvotoProperty> getAlvotoProperty() {
        return alvotoProperty;
    }

    public void setAlvotoProperty(List<AlvotoProperty> alvotoProperty) {
        this.alvotoProperty = alvotoProperty;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Builds the summary by appending each part in a fixed order. For example, names [a, b] and a
     * 3-byte payload give "propertyNames={a, b, }" and "data.size()={3}". A null or empty list
     * yields "{}", a null or empty payload yields "{0}", and the alvotoProperty section lists each
     * property's name.
     */
    public String toString() {

        String str = "";
        str += "level={" + level.toString() + "} ";        
        str += "type={" + type.toString() + "} ";        
        str += "operation={" + operation.toString() + "} ";        
        
        str += "propertyNames={" ;
        if (propertyNames != null && propertyNames.size() > 0) {
            for (String propName : propertyNames) {
                str += ( propName + ", ");
            }
        }
        str += "}";

        str += "alvotoProperty.size()={" ;
        if (alvotoProperty != null && alvotoProperty.size()>0) {
            for (AlvotoProperty prop  : alvotoProperty) {
                str += (prop.getName() + ", ");
            }        
        }
        str += "}";

        str += "data.size()={" ;
        if(data != null && data.length > 0) {
            str += data.length;
        }else {
            str +=  "0";
        }
        str += "}";
        
        return str;
        
    }
}
