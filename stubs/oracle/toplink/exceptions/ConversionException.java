/*
 * Stand-in for the older persistence library's conversion error (oracle.toplink), which cannot be
 * had. It is an EclipseLink ConversionException, so EclipseLink treats it like its own.
 */
package oracle.toplink.exceptions;

public class ConversionException extends org.eclipse.persistence.exceptions.ConversionException {

    protected ConversionException(String message, Object sourceObject, Class javaClass, Exception cause) {
        super(message, sourceObject, javaClass, cause);
    }

    public static ConversionException couldNotBeConverted(Object object, Class javaClass, Exception cause) {
        org.eclipse.persistence.exceptions.ConversionException e =
                org.eclipse.persistence.exceptions.ConversionException.couldNotBeConverted(object, javaClass, cause);
        return from(e);
    }

    /**
     * The same error in this type, so code that catches this type also sees errors raised by
     * EclipseLink's conversion.
     */
    public static ConversionException from(org.eclipse.persistence.exceptions.ConversionException e) {
        if (e instanceof ConversionException) {
            return (ConversionException) e;
        }
        ConversionException result = new ConversionException(e.getMessage(), e.getSourceObject(),
                e.getClassToConvertTo(), e);
        result.setErrorCode(e.getErrorCode());
        return result;
    }
}
