/*
 * Pairs one pattern-entity bean with the list of operation beans that belong to it, for use inside
 * a Pattern. The no-argument constructor starts with an empty bean and an empty list. The
 * two-argument constructor and the setters store the given references without copying.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatternEntity {
   
   protected VPatternEntity mVPatternEntity = null;
   
   /**
    * Raw list expected to hold VPatternEntityOperation elements, which toString casts each element
    * to.
    */
   protected List mVPatternEntityOperations = null;
   
   public PatternEntity(){
      mVPatternEntity = new VPatternEntity();
      mVPatternEntityOperations = new ArrayList();
   }
   
   public PatternEntity(VPatternEntity pVPattenEntity, List pVPatternEntityOperations) {
      this.mVPatternEntity = pVPattenEntity;
      this.mVPatternEntityOperations = pVPatternEntityOperations;
   }

   public VPatternEntity getVPatternEntity() {
      return mVPatternEntity;
   }

   public void setVPatternEntity(VPatternEntity pVPatternEntity) {
      this.mVPatternEntity = pVPatternEntity;
   }

   public List getVPatternEntityOperations() {
      return mVPatternEntityOperations;
   }

   public void setVPatternEntityOperations(List pVPatternEntityOperations) {
      this.mVPatternEntityOperations = pVPatternEntityOperations;
   }

   /**
    * Output has the form "mVPatternEntity = <entity> [ <op1><op2> ] ", with the operations run
    * together; both fields must be non-null.
    */
   public String toString() {
      StringBuffer lBuffer = new StringBuffer();
      
      lBuffer.append("mVPatternEntity = " + mVPatternEntity.toString());
      lBuffer.append(" [ ");
      Iterator lIterator = mVPatternEntityOperations.iterator();
      while (lIterator.hasNext()) {
         // StringBuffer.append(Object) adds each operation's own toString text.
         lBuffer.append((VPatternEntityOperation) lIterator.next()).toString();
      }
      lBuffer.append(" ] ");

      return lBuffer.toString();
   }
}
