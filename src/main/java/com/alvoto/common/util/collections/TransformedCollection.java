package com.alvoto.common.util.collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>Provides a read-only view into a collection by means of a transformation
 * mapping object types. The definition of the mapped type is up to subclasses.
 * Each access to members of this collection type are determined by the call to
 * the {@link Transformation#transform} method.
 * </p><p>
 * Subclasses can either override the {@link #transform} method to perform the
 * desired mapping or supply a {@link Transformation} to the public
 * {@link #TransformedCollection(Collection,Transformation)} constructor.
 * Constructing the object in this way allows the caller to define the
 * transformation at runtime.  Overriding method transform method can be a
 * performance gain because each access will not need to do an indirect method
 * call.
 * </p>
 */
public class TransformedCollection
  implements Collection, Transformation, Serializable
{
  private Collection baseCollection = null;
  private Transformation transformation = null;

  /**
   * Allows subclasses to override the {@link #transform} method for
   * performance. Delays creation of a base collection until it is first asked
   * for. For most subclasses, {@link #getBaseCollection} serves as a check on
   * the runtime state of the object to decide, for example, if the view should
   * throw a {@link ConcurrentModificationException}.<br/>
   * Don't forget to override {@link #getBaseCollection} in that case.
   */
  public TransformedCollection() {
  }

  /**
   * Useful for subclasses that want speed and also want to check the runtime
   * state of their base object before the view is created.
   */
  public TransformedCollection(Collection collection) {
    this.baseCollection = collection;
  }

  /**
   * Useful for subclasses that want speed but still want to optionally provide
   * their own transformations with a different Transformation type.
   */
  public TransformedCollection(Transformation transformation) {
    this.transformation = transformation;
  }

  /**
   * Let the caller provide and use their own transformation directly (and need
   * not override {@link #transform}) if they're willing to pay the penalty.
   */
  public TransformedCollection(Collection collection, Transformation transformation) {
    this.baseCollection = collection;
    this.transformation = transformation;
  }

  /**
   * Throws unless a transformation was passed in or a subclass overrides this method.
   */
  public Object transform(Object object) {
    if (this.transformation == null) {
      throw new IllegalStateException("Subclasses must either override this method or provide a non-null transformation in the constructor.");
    }
    return this.transformation.transform(object);
  }

  /**
   * Lazily creates an empty ArrayList, so a view built without a collection reports size 0 and
   * iterates nothing. Subclasses that override this also change what the iterator checks for
   * replacement.
   */
  public Collection getBaseCollection() {
    if (this.baseCollection == null) {
      this.baseCollection = new ArrayList();
    }
    return this.baseCollection;
  }

  /**
   * Returns the number of elements in this collection. If this collection
   * contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
   * <tt>Integer.MAX_VALUE</tt>.
   *
   * @return  the number of elements in this collection.
   */
  public int size() {
    return getBaseCollection().size();
  }

  /**
   * Returns <tt>true</tt> if this collection contains no elements.
   *
   * @return <tt>true</tt> if this collection contains no elements.
   */
  public boolean isEmpty() {
    return getBaseCollection().isEmpty();
  }

  /**
   * Returns <tt>true</tt> if the transformed columns map to the given argument.
   */
  public boolean contains(Object o) {
    // Compares against transformed elements, so each check transforms the whole base collection up
    // to a match, with a cost of O(n) transforms.
    for (Iterator i = iterator(); i.hasNext();) {
      Object o2 = i.next();
      if ((o == null ? o2 == null : o.equals(o2))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns an iterator over the elements in this collection.
   */
  public Iterator iterator() {
    final Collection originalCollectionForIteration = getBaseCollection();

    // The iterator fails when getBaseCollection() returns a different object than at creation,
    // which catches subclasses swapping the base. It does not catch changes inside the same
    // collection; those are left to the base iterator.
    return new TransformedIterator(originalCollectionForIteration.iterator(), this) {
      public boolean hasNext() { checkCollectionChanged(); return super.hasNext(); }

      public Object next() { checkCollectionChanged(); return super.next(); }

      // Removal goes through to the base collection even though add and remove on the view are
      // unsupported.
      public void remove() { checkCollectionChanged(); super.remove(); }

      private void checkCollectionChanged() {
        if (getBaseCollection() != originalCollectionForIteration) {
          throw new ConcurrentModificationException();
        }
      }
    };
  }

  /**
   * Returns an array containing all of the elements in this collection. If the
   * collection makes any guarantees as to what order its elements are
   * returned by its iterator, this method must return the elements in the same
   * order.
   *
   * @return  an array containing all of the elements in this collection.
   */
  public Object[] toArray() {
    return makeSnapshot().toArray();
  }

  /**
   * Returns an array containing all of the elements in this collection; the
   * runtime type of the returned array is that of the specified array. If the
   * collection fits in the specified array, it is returned therein.  Otherwise,
   * a new array is allocated with the runtime type of the specified array and
   * the size of this collection.
   *
   * <p>Note that <tt>toArray(new Object[0])</tt> is identical in function to
   * <tt>toArray()</tt>.
   *
   * @param a the array into which the elements of this collection are to be
   *          stored, if it is big enough; otherwise, a new array of the same
   *          runtime type is allocated for this purpose.
   *
   * @return an array containing the elements of this collection.
   *
   * @throws ArrayStoreException  if the runtime type of a is not a supertype
   *         of the runtime type of every element in this collection.
   */
  public Object[] toArray(Object[] a) {
    return makeSnapshot().toArray(a);
  }

  /**
   * Not supported by this view.
   */
  public boolean add(Object o) {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported by this view.
   */
  public boolean remove(Object o) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns <tt>true</tt> if this collection contains all of the elements in
   * the specified collection.
   */
  public boolean containsAll(Collection coll) {
    // Duplicates in the argument collapse, so [a, a] needs only one match. Elements of coll must
    // have consistent hashCode and equals with the transformed values.
    HashSet set = new HashSet(coll);
    if (set.size() == 0) {
      return true;
    }
    for (Iterator i = iterator(); i.hasNext();) {
      set.remove(i.next());
      // Stops as soon as everything is matched, so the rest of the base is never transformed.
      if (set.size() == 0) {
        return true;
      }
    }
    // Set must be non-empty
    return false;
  }

  /**
   * Not supported by this view.
   */
  public boolean addAll(Collection c) {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported by this view.
   */
  public boolean retainAll(Collection c) {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported by this view.
   */
  public boolean removeAll(Collection c) {
    throw new UnsupportedOperationException();
  }

  /**
   * Clears the underlying collection.
   */
  public void clear() {
    // Unlike the other mutators this one is allowed and empties the underlying collection, so
    // other views of it see the change.
    getBaseCollection().clear();
  }

  private Collection makeSnapshot() {
    // Sized from the base, which holds the same count as the transformed output.
    Collection rv = new ArrayList(size());
    for (Iterator i = iterator(); i.hasNext();) {
      rv.add(i.next());
    }
    return rv;
  }
}
