/*
 * Stand-in for the older persistence library's class descriptor (oracle.toplink), which cannot be
 * had. It wraps EclipseLink's descriptor of the class; mappings come back as the oracle.toplink
 * mapping types.
 */
package oracle.toplink.descriptors;

import java.util.Iterator;
import java.util.Vector;

import oracle.toplink.mappings.DatabaseMapping;

import org.eclipse.persistence.internal.descriptors.ObjectBuilder;

public class ClassDescriptor {
    private final org.eclipse.persistence.descriptors.ClassDescriptor descriptor;

    public ClassDescriptor(org.eclipse.persistence.descriptors.ClassDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public Vector getMappings() {
        Vector result = new Vector();
        for (Iterator it = descriptor.getMappings().iterator(); it.hasNext();) {
            result.add(DatabaseMapping.wrap((org.eclipse.persistence.mappings.DatabaseMapping) it.next()));
        }
        return result;
    }

    /**
     * Null when no mapping has that attribute name.
     */
    public DatabaseMapping getMappingForAttributeName(String attributeName) {
        return DatabaseMapping.wrap(descriptor.getMappingForAttributeName(attributeName));
    }

    public ObjectBuilder getObjectBuilder() {
        return descriptor.getObjectBuilder();
    }
}
