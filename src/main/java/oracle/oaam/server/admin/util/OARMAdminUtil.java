package oracle.oaam.server.admin.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Helpers of the admin server: the application whose settings a session uses by default, the
 * per-application property names, and the serializability check of the access-control
 * interceptor.
 */
public class OARMAdminUtil {

    private static Logger logger = Logger.getLogger(OARMAdminUtil.class);

    /**
     * The application a session belongs to when none is given; the runtime API uses the same id
     * when no application is named.
     */
    public static final String DEFAULT_APPID = "default";

    /**
     * @param propName generic property name, e.g. "challenge.type.enum"
     * @return the name of that property for the default application
     */
    public static String getPropName(String propName) {
        // The name is built anew on each call from DEFAULT_APPID, so every caller of this method
        // gets the default application's property.
        return AlvotoConfig.getAppPropName(DEFAULT_APPID, propName);
    }

    /**
     * Checks that the given objects can be serialized, as a remote console needs them: each one is
     * written through an ObjectOutputStream. Nulls pass; so does a null array.
     *
     * @return false as soon as one object fails to serialize
     */
    public static boolean isSerializable(Object[] objects) {
        if (objects == null) {
            return true;
        }
        for (int i = 0; i < objects.length; i++) {
            Object obj = objects[i];
            if (obj == null) {
                continue;
            }
            try {
                // A fresh stream per object means a failed write leaves no partial stream state
                // behind for the next object. writeObject also walks every object reachable from
                // obj, so a single non-serializable field anywhere in that graph fails the check.
                ObjectOutputStream out = new ObjectOutputStream(new DiscardingOutputStream());
                out.writeObject(obj);
                // close() runs only when the write succeeded; the discarding stream holds nothing,
                // so skipping it on failure leaves nothing open.
                out.close();
            } catch (IOException e) {
                logger.warn("Object is not serializable, index=" + i + ", class=" + obj.getClass().getName(), e);
                return false;
            }
        }
        return true;
    }

    /** Counts nothing and keeps nothing: the check only needs the write to succeed. */
    private static class DiscardingOutputStream extends OutputStream {
        public void write(int b) {
        }

        /**
         * Overriding the array write as well avoids OutputStream's default byte-by-byte loop.
         */
        public void write(byte[] b, int off, int len) {
        }
    }
}
