package com.alvoto.vcrypt.datamaint;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Imports lines of one reader into a single value list, creating the list by name if absent. Each
 * line is stored once; values already in the list are skipped.
 */
public class ImportGroupData {
        
    static Logger logger = Logger.getLogger(ImportGroupData.class);
    String listEnumId;
    int listTypeInt;
    String listValueType;
    int listValueTypeInt;
    String listName;
    Long listId;
    
    protected VCryptDataAccessMgr dataAccessMgr=null;
	protected VCryptSystemDataAccess systemDataAccess=null;
    
    public ImportGroupData(String listEnumId, String listName) throws AlvotoDBException {
        this.listEnumId = listEnumId;
        this.listName = listName;
        // The list type, its value type name and that type's number all come from the user-defined
        // enums keyed by listEnumId, so an unknown id fails here rather than during import.
        this.listTypeInt = UserDefEnum.getElementValue("value.list.type.enum",listEnumId );
        this.listValueType =  UserDefEnum.getPropertyByElementId("value.list.type.enum", listEnumId, "type");
        this.listValueTypeInt = UserDefEnum.getElementValue("value.type.enum",this.listValueType);
        this.dataAccessMgr = new VCryptDataAccessMgr();
        this.systemDataAccess=dataAccessMgr.getVCryptSystemDataAccess();
    }
    
    public int importData(BufferedReader reader) throws IOException, AlvotoDBException {
        int recordCount = 0;
        String tmpBuf = null;
        // The list must exist before any record is processed, because every element is stored
        // under listId.
        listId = findOrCreateList(listName);
        while ((tmpBuf = reader.readLine()) != null) {            
            processRecord(tmpBuf);
            // Counts every line read, including lines that were skipped or failed validation, so
            // the result is lines read, not values added.
            recordCount++;
        }          
        return recordCount;
    }
    
    private Long findOrCreateList(String listName) throws AlvotoDBException {
        Long listId = new Long(-1);
        VValueList valueList = systemDataAccess.getVValueListByName(listName);
        if (valueList != null) {
             listId = valueList.getListId();
        }
        else {
            valueList = new VValueList();
            valueList.setListName(listName);	
            valueList.setListType(listTypeInt);
            valueList.setValueType(listValueTypeInt);            
            VValueList newValueList = systemDataAccess.createVValueList(valueList) ;
            listId = newValueList.getListId();
        }
        return listId;       
    }
    
    private void processRecord(String elementValue) throws AlvotoDBException {
        String stringElement = "value.type.enum.string";
        String longElement = "value.type.enum.long";
        String intElement = "value.type.enum.int";
        
        try {   
            // IP lists store each address as its numeric long form, so the text is converted
            // before being stored under the list's value type.
            if ( "ips".equals(listEnumId) ) {
                elementValue = processIPRecord(elementValue);
            } 
            
            // Only one of these branches matches; a value type outside string, long and int stores
            // nothing and raises no error.
            if (stringElement.equals(listValueType) ) {
                processStringRecord(elementValue);
            }
            
            if (longElement.equals( listValueType )) {
                processLongRecord(elementValue);
            } 
            
            if (intElement.equals(listValueType) ) {
                processIntRecord(elementValue);
            }                                 
        }
        catch (ValidationException e) {
          logger.error("Invalid IP Address: " + elementValue, e);  
        }
        catch (AlvotoDBException e) {
            logger.error("Eror adding value to database: " + elementValue, e);
        }                    
    }
    
    /**
     * Returns the decimal string of the address as a long, so it can then be parsed by
     * processLongRecord.
     */
    private String processIPRecord(String elementValue) throws ValidationException {
        String longIpStr = "";
        IPAddress ipAddr = new IPAddress(elementValue);        
        longIpStr = (new Long(ipAddr.getIPLong())).toString();
        return longIpStr;
    }
    
    private void processStringRecord(String elementValue) throws AlvotoDBException {
        // Lookup before create keeps the list free of duplicates when the same file is imported
        // twice.
        VStringValueElement bean = systemDataAccess.getVStringValueElementByValue(listId,elementValue);                        
        if ( bean == null ) {
            bean = new VStringValueElement();
            bean.setListId(listId);
            bean.setValue(elementValue);
            systemDataAccess.createVStringValueElement(bean);            
        }
    }
    
    private void processLongRecord(String elementValue) throws AlvotoDBException {
        long value = Long.parseLong(elementValue);
        VLongValueElement bean = systemDataAccess.getVLongValueElementByValue(listId,value);
        if ( bean == null ) {
        	bean = new VLongValueElement();
        	bean.setListId(listId);
		    bean.setValue(value);        
		    systemDataAccess.createVLongValueElement(bean);
        }
    }
    
    private void processIntRecord(String elementValue) throws AlvotoDBException {
        int value = Integer.parseInt(elementValue);
        VIntValueElement bean = systemDataAccess.getVIntValueElementByValue(listId,value);
        if ( bean == null ) {
        	bean = new VIntValueElement();
        	bean.setListId(listId);
		    bean.setValue(value);        
		    systemDataAccess.createVIntValueElement(bean);
        }
    }      
    
}
