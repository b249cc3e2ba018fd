package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.data.OARMLocale;
import oracle.oaam.server.admin.util.data.OARMUsageMap;
import oracle.oaam.server.admin.util.query.LocaleSearchQuery;
import oracle.oaam.server.admin.util.query.PropertySearchQuery;

/**
 * The admin common utilites interface.
 */
public interface ServerCommonUtil {

  /**
   * Fetch group type/value list for primary authentication.
   * 
   * @param clientContext The client context specifying the application for which the value list is desired.
   * @return A OARMResponse with data element as a 2D list containing external group types
   *         and their respective values.
   */
  public OARMResponse<List> getPrimaryUserVValueLists(final OARMClientContext clientContext);

  /**
   * Takes only the client context, which picks the application whose primary external user group
   * ids are listed. Unlike getPrimaryUserVValueLists, which returns a 2D list of group types with
   * their values, the result here is a raw List whose element type the signature does not fix, so
   * callers must cast each element themselves.
   */
  public OARMResponse<List> getPrimaryExtUserGroupIdList(final OARMClientContext clientContext);

  /**
   * Fetch Usage Information for the object
   * @param clientContext The client context.
   * @param usageObjType  The usage object type of the referring objects.
   * @param referredObjId The usage object id of the referred objects, any referring from them.
   * @return A OARMUsageMap.
   */
  public OARMResponse<OARMUsageMap> getUsage(final OARMClientContext clientContext,
  		final Integer usageObjType, final Long referredObjId );


  /**
   * Perform search for a Property
   *
   * @param clientContext  The client context.
   * @param query The PropertySearchQuery.
   * @return A OARMProperty[].
   */
  public OARMQueryResponse<OARMProperty[]> searchProperties(final OARMClientContext clientContext, PropertySearchQuery query);


  /**
   * Create a new Property
   * @param clientContext The client context.
   * @param name key name of Property
   * @param value value of Property
   * @return OARMProperty object
   */
  public OARMResponse<OARMProperty> createProperty(final OARMClientContext clientContext, final String name, final String value );


  /**
   * Update a Property
   * @param clientContext The client context.
   * keyName  key name of Property
   * keyValue value of Property
   * @return True if Property Updated Successfully.
   */
  public OARMResponse<Boolean> updateProperty(final OARMClientContext clientContext, final String keyName, final String keyValue );


  /**
   * Perform delete a Property
   * @param clientContext The client context.
   * PropertyList  Propertys to be deleted.
   * @return True if requests successfully deleted.
   */
  public OARMResponse<Boolean> deleteProperties(final OARMClientContext clientContext, final List<String> PropertyList );


  /**
   * Perform search for a Locale
   *
   * @param clientContext  The client context.
   * @param query The LocaleSearchQuery.
   * @return A OARMLocale[].
   */
  public OARMQueryResponse<OARMLocale[]> searchLocales(final OARMClientContext clientContext, LocaleSearchQuery query);

}
