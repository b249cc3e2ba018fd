package com.alvoto.common.util.collections;

import java.util.Iterator;

/**
 * <p>Provides a view into a iterator by means of a transformation
 * mapping object types. The definition of the mapped type is up to subclasses.
 * Each access to members of this iterator type are determined by the call to
 * the {@link Transformation#transform} method.
 * </p><p>
 * Subclasses can either override the {@link #transform} method to perform the
 * desired mapping or supply a {@link Transformation} to the public
 * {@link #TransformedIterator(Iterator,Transformation)} constructor.
 * Constructing the object in this way allows the caller to define the
 * transformation at runtime.  Overriding method transform method can be a
 * performance gain because each access will not need to do an indirect method
 * call.
 * </p>
 */
public class TransformedIterator
  implements Iterator, Transformation
{
  private Iterator baseIterator;
  private Transformation transformedItr;

  /**
   * Allows subclasses to override the {@link #transform} method for
   * performance. See the other constructors for other variants
   */
  public TransformedIterator() {
    this(null, null);
  }

  /**
   * Same as {@link #TransformedIterator(Iterator, Transformation)} but is
   * useful if the subclass overrides the {@link #transform} method for
   * performance.
   */
  public TransformedIterator(Iterator i) {
    this(i, null);
  }

  /**
   * Same as {@link #TransformedIterator(Iterator, Transformation)} but is
   * useful if the subclass wants speed but still wants to optionally provide
   * their own transformations with a different Transformation type.
   */
  public TransformedIterator(Transformation t) {
    this(null, t);
  }

  /**
   * Constructs a view with the given transformation that will iterate over
   * the given iterator type.
   */
  public TransformedIterator(Iterator i, Transformation t) {
    // A null iterator falls back to getBaseIterator(), which subclasses may override.
    // getBaseIterator() is called from the constructor, so an override must not rely on subclass
    // fields, which are not yet set.
    this.baseIterator = i == null ? getBaseIterator() : i;
    if (baseIterator == null) {
      throw new IllegalArgumentException();
    }
    // May be null; then transform must be overridden or next() throws NullPointerException.
    this.transformedItr = t;
  }

  /**
   * Returns null here, so the no-iterator constructors throw IllegalArgumentException unless a
   * subclass overrides this.
   */
  public Iterator getBaseIterator() {
    return null;
  }

  public Object transform(Object o) {
    return this.transformedItr.transform(o);
  }

  public boolean hasNext() {
    return baseIterator.hasNext();
  }

  public Object next() {
    return transform(baseIterator.next());
  }

  public void remove() {
    baseIterator.remove();
  }
}
