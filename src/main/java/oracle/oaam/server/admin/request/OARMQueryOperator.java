/*
 * Declares an empty class with no fields or methods.
 */
package oracle.oaam.server.admin.request;

public class OARMQueryOperator {

}
