/*
 * Gathers what is needed to build an entity's id: the definition id, its data element definitions,
 * a key generation scheme and its parameters. The constructor throws IllegalArgumentException when
 * entityDefId is null. The array is kept as the same reference the caller passed, and there are no
 * setters.
 */
package oracle.oaam.server.admin.entity.data;

import oracle.oaam.server.admin.transaction.data.OARMDataElemDef;

public class OARMEntityIdScheme
{
  private Long entityDefId;
  private OARMDataElemDef[] dataElemDef;
  private int keyGenScheme;
  private String keyGenParams;

  public OARMEntityIdScheme(Long entityDefId, OARMDataElemDef[] dataElemDef, int keyGenScheme, String keyGenParams)
  {
    if (entityDefId == null) {
      throw new IllegalArgumentException();
    }
    this.entityDefId = entityDefId;
    this.dataElemDef = dataElemDef;
    this.keyGenScheme = keyGenScheme;
    // Trimmed the same way as OARMEntityDef.setKeyGenParams, so " a,b " is stored as "a,b" and
    // null stays null.
    this.keyGenParams = (keyGenParams == null ? null : keyGenParams.trim());
  }

  public Long getEntityDefId()
  {
    return this.entityDefId;
  }

  public OARMDataElemDef[] getDataElemDef()
  {
    return this.dataElemDef;
  }

  public int getKeyGenScheme()
  {
    return this.keyGenScheme;
  }

  public String getKeyGenParams()
  {
    return this.keyGenParams;
  }
}
