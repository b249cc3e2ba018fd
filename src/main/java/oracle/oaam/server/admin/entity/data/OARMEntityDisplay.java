/*
 * Pairs one entity definition with an array of data element definitions. The constructor throws
 * IllegalArgumentException when the definition is null, but accepts a null or empty array. The
 * array is stored and returned as the same reference, so a caller can change its contents.
 */
package oracle.oaam.server.admin.entity.data;

import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;

public class OARMEntityDisplay
{
  private OARMEntityDef entityDef;
  private OARMDataElemDef[] dataElemDef;

  public OARMEntityDisplay(OARMEntityDef entityDefId, OARMDataElemDef[] dataElemDefs)
  {
    if (entityDefId == null) {
      throw new IllegalArgumentException();
    }
    this.entityDef = entityDefId;
    this.dataElemDef = dataElemDefs;
  }

  /**
   * Returns the whole definition object, not an id, despite the name.
   */
  public OARMEntityDef getEntityDefId()
  {
    return this.entityDef;
  }

  public OARMDataElemDef[] getDataElemDef()
  {
    return this.dataElemDef;
  }
}
