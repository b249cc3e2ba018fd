/*
 * Builds a HashMap per row, keyed by field name, holding raw unconverted values.
 */
package com.alvoto.common.reportframework;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.Factory;

public class ObjectArrayToHashMapTransformer extends ObjectArrayToBeanTransformer {

  private static final class HashMapFactory implements Factory {
    public Object create() {
      return new HashMap();
    }
  }

  public ObjectArrayToHashMapTransformer(List fields) {
    super(fields, new HashMapFactory());
  }
}
