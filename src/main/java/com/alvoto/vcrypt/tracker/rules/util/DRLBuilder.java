/*
 * Assembles a Drools rule-set XML document from three instance lists: import elements,
 * application-data elements and raw rule text. Callers add pieces in any order, then buildDRL
 * joins them between a fixed XML header with a DOCTYPE block and the closing rule-set tag. Each
 * list keeps insertion order and only imports are deduplicated. Arguments are inserted verbatim,
 * so they must already be valid XML.
 */
package com.alvoto.vcrypt.tracker.rules.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.FileUtil;

import java.io.IOException;
import java.util.Vector;

public class DRLBuilder{
  static Logger logger= Logger.getLogger(DRLBuilder.class);

  //Drools XML Tags
  private static String headerBegin = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
      "<!DOCTYPE rule-set ["+"\n" ;
  private String headerBody = "";

  //Drools XML Tags
  private static String headerEnd = "]>\n\n";
  private static String ruleSetBegin ="<rule-set "+
      "name=\"Alvoto_Dynamic_Ruleset\"\n"+
      "xmlns=\"http://drools.org/rules\"\n"+
      "xmlns:java=\"http://drools.org/semantics/java\"\n"+
      "xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\">"+
      "\n\n";
  private Vector ruleSetImports = new Vector();
  private Vector appData = new Vector();
  private Vector rules = new Vector();
  private static String ruleSetEnd = "</rule-set>";


  public DRLBuilder(){
    if(logger.isDebugEnabled()){
      logger.debug("Creating DRLBuilder");
    }
  }

  /**
   * Duplicates are matched on the whole wrapped tag, so adding the same class twice yields one
   * import element.
   */
  public void addImport(String importClass){
    String temp = "<java:import>"+importClass+"</java:import>\n";
    if(!ruleSetImports.contains(temp))
      ruleSetImports.add(temp);
  }

  public void addAppData(String name, String classType){
    String temp = "<application-data identifier=\""+name+"\">";
    temp+=classType+"</application-data>\n";
    appData.add(temp);
  }

  /**
   * If reading fails, the IOException propagates and no rule is added.
   */
  public void addRuleFile(String ruleFile) throws IOException{
    addRuleTag(FileUtil.readFileToString(ruleFile));
  }

  public void addRuleTag(String ruleTag){
    rules.add(ruleTag);
  }

  /**
   * The lists are read but not cleared, so a repeated call returns the same text plus anything
   * added since.
   */
  public String buildDRL(){
    StringBuffer drl = new StringBuffer();
    drl.append(headerBegin+headerBody+headerEnd+ruleSetBegin);
    for(int i=0;i<ruleSetImports.size();i++){
      drl.append((String)ruleSetImports.elementAt(i));
    }
    for(int i=0;i<appData.size();i++){
      drl.append((String)appData.elementAt(i));
    }

    for(int i=0;i<rules.size();i++){
      drl.append((String)rules.elementAt(i));
    }

    drl.append(ruleSetEnd);

    return drl.toString();
  }
}
