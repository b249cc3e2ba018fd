/*
 * Turns one query row, an Object array, into a new object from the factory. It first keeps only
 * the fields whose databaseField property exists and is non-null. It then assigns array elements
 * to those fields by position, using each field's name as the property name. For non-Map targets
 * each value is converted to the property's declared type, and any failure aborts with an
 * AlvotoRuntimeException.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.util.TypeConverter;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Factory;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class ObjectArrayToBeanTransformer implements Transformer {

  List fields;

  Factory factory;

  TypeConverter converter;

  public ObjectArrayToBeanTransformer(List someFields, Factory aFactory) {
    fields = someFields;
    factory = aFactory;
    this.converter = new TypeConverter();
    this.converter.setLogLevelForConversionFailure(Level.SEVERE);
    this.converter.throwExceptionWhenConversionFails();
  }

  public Object transform(Object objectArray) {
    final Object[] array = (Object[])objectArray;
    final Object result = factory.create();

    // The selection is repeated on every call. Unselected fields use no array slot: for fields
    // A(db), B(none), C(db), array[0] goes to A and array[1] to C.
    final List dbFields = (List)CollectionUtils.select(fields, new Predicate() {

      public boolean evaluate(Object it) {
        try {
          //TODO: I'm basing my decision to transform this property on whether 
          //or not the "databaseField" property exists.
          //Will this cause us problems in the future?
          return PropertyUtils.describe(it).containsKey("databaseField") && (PropertyUtils.getProperty(it, "databaseField") != null);
        } catch (Exception ex) {
          throw new AlvotoRuntimeException("DATABASE_PROPERTY_EVALUATION_ERROR", new String[] { it.getClass().toString() }, ex);
        }
      }
    });

    CollectionUtils.forAllDo(dbFields, new Closure() {
      // A new closure is created on every transform call, so the index starts again at 0 for each
      // row.
      int index = 0;

      public void execute(Object element) {
        AbstractField eachField = (AbstractField)element;
        try {
          Object value = array[index];
          // Map targets take the raw value; beans need a property with the field's name, and a
          // missing one ends in the wrapped exception below.
          if (!(result instanceof Map)) {
            Class dataClass = PropertyUtils.getPropertyDescriptor(result, eachField.getName()).getPropertyType();
            value = converter.toType(value, dataClass);
          }
          // An array shorter than the selected fields fails here with an index error, which is
          // wrapped; extra trailing elements are ignored.
          PropertyUtils.setProperty(result, eachField.getName(), value);
          index++;
        } catch (Exception ex) {
          throw new AlvotoRuntimeException("PROPERTY_EVALUATION_ERROR", new String[] { eachField.getName(), result.getClass().toString() }, ex);
        }
      }
    });
    return result;
  }
}
