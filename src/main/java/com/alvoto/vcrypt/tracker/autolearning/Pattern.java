/*
 * Groups a pattern bean with its parameter beans and its PatternEntity wrappers, so callers can
 * pass the pattern around as one unit. The aggregate methods walk the entity list and either pull
 * each entity's bean or merge all entities' operations into one set. Lists are raw and are not
 * copied, so the caller and this object share the same list instances.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Pattern {
   
   protected VPattern mVPattern = null;
   
   /**
    * Elements are cast to VPatternParam in toString.
    */
   protected List mVPatternParams = null;
   
   /**
    * Elements are cast to PatternEntity in every method that walks the list, so any other element
    * type causes a ClassCastException.
    */
   protected List mPatternEntities = null;
   
   public Pattern() {
      
      mVPattern = new VPattern();
      mVPatternParams = new ArrayList();
      mPatternEntities = new ArrayList();
      
   }
   
   /**
    * Stores the given references as they are; passing null for a list makes the methods that walk
    * that list throw.
    */
   public Pattern (VPattern pVPattern, List pVPatternParams, List pPatternEntities) {
      mVPattern = pVPattern;
      mVPatternParams = pVPatternParams;
      mPatternEntities = pPatternEntities;
      
   }

   public VPattern getVPattern() {
      return mVPattern;
   }

   public void setVPattern(VPattern pVPattern) {
      this.mVPattern = pVPattern;
   }

   public List getPatternEntities() {
      return mPatternEntities;
   }

   public void setPatternEntities(List pPatternEntities) {
      this.mPatternEntities = pPatternEntities;
   }

   public List getVPatternParams() {
      return mVPatternParams;
   }

   public void setVPatternParams(List pVPatternParams) {
      this.mVPatternParams = pVPatternParams;
   }
   
   public Collection getAllVPatternEntityOperations() {
       // A HashSet removes operations that are equal across entities and does not keep list order.
       Collection lVPatternEntityOperationList = new HashSet();
       
       Iterator lIterator = mPatternEntities.iterator();
       while(lIterator.hasNext()) {
          PatternEntity lPatternEntity = (PatternEntity) lIterator.next();
          
          Collection lVPatternEntityOperations = lPatternEntity.getVPatternEntityOperations();
          
          // Each entity's operation list must be non-null, because addAll would throw on null.
          lVPatternEntityOperationList.addAll(lVPatternEntityOperations);
          
       }
       
       return lVPatternEntityOperationList;
   }
   
   /**
    * Returns one bean per entity, in list order, keeping duplicates and any null beans.
    */
   public List getAllVPatternEntities() {
      List lVPatternEntities = new ArrayList(); 
      
      Iterator lIterator = mPatternEntities.iterator();
      while(lIterator.hasNext()) {
         PatternEntity lPatternEntity = (PatternEntity) lIterator.next();
         lVPatternEntities.add(lPatternEntity.getVPatternEntity());
      }
      
      return lVPatternEntities;
   }
   
   /**
    * Concatenates the pattern, then each parameter, then each entity with no separators; mVPattern
    * must be non-null.
    */
   public String toString() {
      String str = "";
      
      str = str + "mVPattern = " + mVPattern.toString();
      
      Iterator lIterator = mVPatternParams.iterator();
      while(lIterator.hasNext()) {
         str = str + ((VPatternParam) lIterator.next()).toString();
      }
      
      lIterator = mPatternEntities.iterator();
      while (lIterator.hasNext()) {
         str = str + ((PatternEntity) lIterator.next()).toString();
      }
      
      return str;
   }

}
