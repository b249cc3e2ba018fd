/*
 * Stand-in for the older persistence library's transformation mapping (oracle.toplink), which
 * cannot be had. It wraps an EclipseLink transformation mapping: its field transformations and
 * its attribute transformer.
 */
package oracle.toplink.mappings.foundation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.toplink.internal.descriptors.TransformerBasedFieldTransformation;
import oracle.toplink.internal.sessions.AbstractRecord;
import oracle.toplink.internal.sessions.AbstractSession;
import oracle.toplink.mappings.DatabaseMapping;

import org.eclipse.persistence.internal.descriptors.FieldTransformation;
import org.eclipse.persistence.sessions.DatabaseRecord;

public class AbstractTransformationMapping extends DatabaseMapping {

    public AbstractTransformationMapping(
            org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping mapping) {
        super(mapping);
    }

    private org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping transformationMapping() {
        return (org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping) mapping;
    }

    /**
     * One TransformerBasedFieldTransformation per mapped field, in the mapping's order.
     */
    public List getFieldTransformations() {
        List result = new ArrayList();
        for (Iterator it = transformationMapping().getFieldTransformations().iterator(); it.hasNext();) {
            result.add(new TransformerBasedFieldTransformation((FieldTransformation) it.next()));
        }
        return result;
    }

    /**
     * Builds the attribute value from the record's field values (keyed by field name) with the
     * mapping's attribute transformer.
     */
    public Object invokeAttributeTransformer(AbstractRecord record, Object domainObject, AbstractSession session) {
        DatabaseRecord row = new DatabaseRecord(record.size());
        for (Iterator it = record.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            row.put(entry.getKey(), entry.getValue());
        }
        return transformationMapping().invokeAttributeTransformer(row, domainObject, session.getEclipseLinkSession());
    }
}
