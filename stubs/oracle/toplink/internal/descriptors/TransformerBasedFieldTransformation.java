/*
 * Stand-in for the older persistence library's field transformation (oracle.toplink), which
 * cannot be had. It wraps one EclipseLink field transformation: the field it writes.
 */
package oracle.toplink.internal.descriptors;

import org.eclipse.persistence.internal.descriptors.FieldTransformation;
import org.eclipse.persistence.internal.helper.DatabaseField;

public class TransformerBasedFieldTransformation {
    private final FieldTransformation transformation;

    public TransformerBasedFieldTransformation(FieldTransformation transformation) {
        this.transformation = transformation;
    }

    public String getFieldName() {
        return transformation.getFieldName();
    }

    public DatabaseField getField() {
        return transformation.getField();
    }
}
