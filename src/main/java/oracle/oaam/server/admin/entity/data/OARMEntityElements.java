/*
 * Serializable pairing of one entity definition with a single data element definition. A null
 * definition is rejected with IllegalArgumentException, while a null data element is accepted and
 * returned as null.
 */
package oracle.oaam.server.admin.entity.data;

import java.io.Serializable;

import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;

public class OARMEntityElements
  implements Serializable
{
  private OARMEntityDef entityDef;
  private OARMDataElemDef dataElemDef;

  public OARMEntityElements(OARMEntityDef entityDefId, OARMDataElemDef dataElemDef)
  {
    if (entityDefId == null) {
      throw new IllegalArgumentException();
    }
    this.entityDef = entityDefId;
    this.dataElemDef = dataElemDef;
  }

  /**
   * Returns the definition object itself, not its id.
   */
  public OARMEntityDef getEntityDefId()
  {
    return this.entityDef;
  }

  public OARMDataElemDef getDataElemDef()
  {
    return this.dataElemDef;
  }
}
