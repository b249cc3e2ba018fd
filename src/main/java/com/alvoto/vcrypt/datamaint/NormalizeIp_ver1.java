package com.alvoto.vcrypt.datamaint;

import com.alvoto.common.logger.Logger;

import java.io.File;
import java.io.FileWriter;

/**
 * This class contains method processRecord to transform the IP locator data.
 */

class NormalizeIp_ver1{
    static Logger logger = Logger.getLogger(NormalizeIp_ver1.class);
    File output_file;
    FileWriter out;
    private long lastAAndBNum = -1;
    
    NormalizeIp_ver1(){
    	try{
    	output_file=new File("../../quovadata/ip_loc_map_data.txt");
    	out = new FileWriter(output_file, true);
       	}
    	catch(Exception e){logger.error("File output error in FileWriter", e); } 
    }
    
    /**
     * Splits the IP range of the record (fields 0 and 1) into ranges of one
     * C-class block (256 addresses) each and writes one output record per
     * block to "output_file". The block number ("rowC number") is the third
     * octet of the address.
     * 
     * Blocks up to lastRowCNum are not written again. Returns the block number
     * of the last block written for this record.
     */
    public long processRecord(long lastRowCNum, String[] splitRecord) {
    	
    	long fromIpAddr = new Long(splitRecord[0]).longValue();
    	long toIpAddr   = new Long(splitRecord[1]).longValue(); 
      long currentRowCNum = ((fromIpAddr / 256) % 256);
      long aAndBNum = fromIpAddr - (currentRowCNum * 256) - (fromIpAddr % 256);
      
      /*
       * The starting block is only written if it lies beyond the last block
       * written for the previous record, or in a different first-two-octet range. The loop then writes every following
       * block up to the block of the "to" address.
       */
      if (currentRowCNum > lastRowCNum || aAndBNum != lastAAndBNum) {
          normalizeAndWrite(aAndBNum,currentRowCNum,splitRecord);
      }
      
      // Only the third octet of the to address is compared, so the range is assumed to stay within
      // the same first two octets.
      long toCNum = (toIpAddr / 256) % 256 ;
      while (currentRowCNum < toCNum) {
          currentRowCNum = currentRowCNum + 1;
          normalizeAndWrite(aAndBNum,currentRowCNum,splitRecord);
      }
      lastAAndBNum = aAndBNum;
      return currentRowCNum;
    }
    
    /**
     * normalizeAndWrite
     * 
     * Sets the record's from and to addresses to the full range of the given
     * C-class block and writes the record to the file.
     * 
     * Input param: aAndBNum, currentRowCNum, splitRecord
     * Returns: void
     */ 
    private void normalizeAndWrite(long aAndBNum, long currentRowCNum, String[] splitRecord) {        	
        long fromIpAddr = aAndBNum + (currentRowCNum * 256);                
        long toIpAddr = fromIpAddr + 255;
    
        //Modifying the Input String Array with new From and To Address values
        splitRecord[0] = (new Long(fromIpAddr)).toString();
        splitRecord[1] = (new Long(toIpAddr)).toString();
       
        //Writing the record to a file
        writeToFile(splitRecord); 
    }
    
    /** 
     * writeToFile
     * 
     * This method is created to write the transformed record to file.
     * 
     * Input param: splitRecord
     * Returns: void
     */ 
    private void writeToFile(String[] splitRecord) { 
    	String FileRecord = new String();
    	/*
       * 	Looping through the record elements and joining them into one line
      * 	The field values are separated by "|"
      */
    	for(int i=0;i<splitRecord.length;i++) {
    		if(i !=splitRecord.length-1) {
    			FileRecord += splitRecord[i].trim() + "|";
    		}
    		else {
    			FileRecord += splitRecord[i].trim() + '\n';
    		}
    	}
    	
    	try {	// Writing to file
                 // Flushing after every line keeps written records on disk even if the run ends
                 // early, since the writer is never closed.
                 out.write(FileRecord);
                 out.flush();
        }
        catch(Exception e) {	
        	logger.error("File output error in writeToFile", e);
        }
    }
}
