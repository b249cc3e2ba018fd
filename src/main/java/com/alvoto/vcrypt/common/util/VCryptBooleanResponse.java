/*
 * Pairs a boolean result with a VCryptResponse, as returned by VCryptCommon.isElementInList;
 * toString prints both, the response through its own toString or as null.
 */
package com.alvoto.vcrypt.common.util;

public class VCryptBooleanResponse
{
    private boolean value;
    private VCryptResponse repsonse;

   public VCryptBooleanResponse(boolean data, VCryptResponse repsonse) {
       this.value = data;
       this.repsonse = repsonse;
   }

   public boolean getValue() {
       return value;
   }

   public VCryptResponse getRepsonse() {
       return repsonse;
   }
   
   @Override
   public String toString()
   {
       StringBuilder buf = new StringBuilder(100);
       buf.append("VCryptBooleanResponse. ");
       buf.append("; value=").append(value);
       buf.append("; repsonse=").append(repsonse);
       buf.append(';');
       return buf.toString();
   }
   
}
