/*
 * Stand-in for the older persistence library's attribute mapping (oracle.toplink), which cannot be
 * had. It wraps an EclipseLink mapping.
 */
package oracle.toplink.mappings;

import oracle.toplink.mappings.foundation.AbstractTransformationMapping;

public class DatabaseMapping {
    protected final org.eclipse.persistence.mappings.DatabaseMapping mapping;

    protected DatabaseMapping(org.eclipse.persistence.mappings.DatabaseMapping mapping) {
        this.mapping = mapping;
    }

    /**
     * The stand-in for an EclipseLink mapping: a transformation mapping becomes an
     * AbstractTransformationMapping; null stays null.
     */
    public static DatabaseMapping wrap(org.eclipse.persistence.mappings.DatabaseMapping mapping) {
        if (mapping == null) {
            return null;
        }
        if (mapping instanceof org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping) {
            return new AbstractTransformationMapping(
                    (org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping) mapping);
        }
        return new DatabaseMapping(mapping);
    }

    public boolean isTransformationMapping() {
        return mapping.isTransformationMapping();
    }

    public String getAttributeName() {
        return mapping.getAttributeName();
    }

    public void setRealAttributeValueInObject(Object object, Object value) {
        mapping.setRealAttributeValueInObject(object, value);
    }
}
