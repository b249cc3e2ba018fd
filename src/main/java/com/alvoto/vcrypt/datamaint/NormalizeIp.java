package com.alvoto.vcrypt.datamaint;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Reads the IP locator data from ../../quovadata/staging_table_data.txt and calls <br>
 * NormalizeIp_ver1.processRecord() for each record to split its IP range <br>
 * into ranges of one C-class block each.<br>
 */

public class NormalizeIp {
    static Logger logger = Logger.getLogger(NormalizeIp.class);   
    
    /* Run this file as java NormalizeIp
     * staging_table_data.txt file has to be present in 
     * ../../quovadata/staging_table_data.txt file
     * transjava.log will be created in ../../quovadata/transjava.log file
     * records modified in the processRecord method will be appended to 
     * ../../quovadata/ip_loc_map_data.txt
     */
    
    public static void main(String args[]){
    	// One processor is used for the whole run so all records append to the same output writer.
    	NormalizeIp_ver1 nip=new NormalizeIp_ver1(); 
        // Starts below any block number (0..255) so the first record's starting block is always
        // written.
        long lastRowCNum=-1;
        long inputRecordCount = 0; // local count to keep track of the no of records processed
        long inputRecordTotal = 0; // count to keep track of total number of  records processed till now
        FileInputStream fstream = null;
        BufferedReader in = null;	
        PrintStream log_file_PS=null;
        try{
        	//Reading the input
        	File input_file=new File("../../quovadata/staging_table_data.txt");
        	fstream = new FileInputStream(input_file);
            in = new BufferedReader(new InputStreamReader(fstream));
            
            //Redirecting output and error stream to the transjava.log
            File log_file =new File("../../quovadata/transjava.log"); 
            log_file_PS =new PrintStream(new FileOutputStream(log_file), true);
            // From here on, console output, including the progress lines below, goes to the log
            // file.
            System.setOut(log_file_PS);
            System.setErr(log_file_PS);
            
            String CurrentLine;
            while ((CurrentLine = in.readLine()) != null) {
                 // The pipe must be escaped because split takes a regular expression. Fields 0 and
                 // 1 must hold the from and to addresses as numbers.
                 String[] SplitRecord = CurrentLine.split("\\|");
                 // The returned block number is carried into the next record so blocks shared by
                 // consecutive records are written once.
                 lastRowCNum = nip.processRecord(lastRowCNum, SplitRecord);
                 inputRecordCount++;                 
    			 //Stats message in the log -> shows total no of input records processed
                 if (inputRecordCount == 10000) {
                     inputRecordTotal += inputRecordCount;
                     System.out.println("Number of records processed-->" + inputRecordTotal);
                     inputRecordCount = 0;
                 }
            }
               
        }
        catch(Exception e){logger.error("File Input error in main()", e);}
        finally{ 
            FileUtil.closeStream(in);
            FileUtil.closeStream(fstream);
            FileUtil.closeStream(log_file_PS);
            
        }
     
    }
}
