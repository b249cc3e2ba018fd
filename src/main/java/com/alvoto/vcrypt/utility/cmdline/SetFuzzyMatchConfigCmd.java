/*
 * Provides a command that takes a policy name, a scorer name and a fuzziness level, turns each
 * into a number, and stores the resulting threshold as the weight of the policy's score attributes
 * for that scorer. The policy and scorer names are looked up in user-defined enums, and the
 * threshold comes from MatchPolicyScorer. Any lookup that returns -1 ends the command with an
 * error before the database is touched. The update runs inside one data-access session that is
 * opened in execute and closed in a finally block.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.qa.MatchPolicyScorer;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.util.KbaManager;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.util.List;

public class SetFuzzyMatchConfigCmd extends AlvotoCmd {
    
    public SetFuzzyMatchConfigCmd(String id) {
        
        super(id);
        AlvotoCmdParamDesc[] params = 
        { new AlvotoCmdParamDesc("policy", 
                "Policy name", 5, 
                false, "online"),
          new AlvotoCmdParamDesc("scorer", 
                  "Scorer name", 5, 
                  false, null),
          new AlvotoCmdParamDesc("fuzziness", 
                  "Fuzziness level", 5, 
                  false, null)
        };
        // Each descriptor is tied to the enum that lists its allowed values; the first two enum
        // names are the same ones execute uses to resolve the policy and scorer arguments.
        params[0].setEnumName("alvoto.scoring.policy.type.enum");
        params[1].setEnumName("alvoto.scoring.scorer.type.enum");
        params[2].setEnumName("alvoto.scoring.scorer.default.threshold.enum");

        AlvotoCmdDesc desc = new AlvotoCmdDesc("set-fuzzy-match-config", 
                "set fuzziness level for the given scorer", 
                "<policy> <scorer> <fuzziness>",
                params);
        setDesc(desc);
        
    }


    public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {

        AlvotoCmdResult ret = new AlvotoCmdResult();
        
        // With fewer than three arguments the command returns an error at once and performs no
        // lookups.
        if (args.getArgCount() < 3) {
        	ret.setError("in sufficient arguments");
        	return ret;
        }
        
        String policy = args.getArgAt(0);
        String scorer = args.getArgAt(1);
        String fuzziness = args.getArgAt(2);
        
        // All three lookups run before any check, and -1 is the not-found value tested below; the
        // threshold depends on both the scorer name and the fuzziness name.
        int policyType = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", policy);
    	int scorerType = UserDefEnum.getElementValue("alvoto.scoring.scorer.type.enum", scorer);
    	int threshold = MatchPolicyScorer.getScorerThreshold(scorer, fuzziness);
    	
    	// The checks run in the order policy, scorer, fuzziness, so only the first invalid name is
    	// reported.
    	if (policyType == -1) {
    		ret.setError("'"+policy+"' invalid policy");
    		return ret;    		
    	} else if (scorerType == -1) {
    		ret.setError("'"+scorer+"' invalid scorer");
    		return ret; 
    	} else if (threshold == -1) {
    		ret.setError("'"+fuzziness+"' invalid fuzziness");
    		return ret;     		
    	}
    	
        VCryptDataAccessMgr dataAccessMgr = null;
        try {

            // get a db access object
            dataAccessMgr = new VCryptDataAccessMgr();
            dataAccessMgr.beginSession();
            VCryptSystemDataAccess dataAccess = dataAccessMgr.getVCryptSystemDataAccess();
            // The policy's score attributes are read through KbaManager using the policy enum
            // value as the id, while the writes go through the session's system data access.
            List scoringAttribs = KbaManager.getInstance().getScoreAttributes(new Long(policyType));
            for (int i=0; i<scoringAttribs.size(); i++) {
                VCryptScoreAttributes scoringAttrib = (VCryptScoreAttributes)scoringAttribs.get(i);
                // Every attribute whose type equals the scorer type is updated, not only the first
                // one. If none matches, the result stays false and no summary is printed.
                if (scoringAttrib.getAttrType() == scorerType) {
                    scoringAttrib.setWeight(threshold);
                    dataAccess.setVCryptScoreAttributes(scoringAttrib);
                    ret.setResult(true);
                }
            }
        } catch (Exception excp) {
            // A failure while opening the session, reading the attributes or writing them is
            // reported with the same message and the exception attached.
            ret.setError("initializing database", excp); 
        } finally {
            // The session is ended on both success and failure, but only if the manager was
            // created.
            if (dataAccessMgr != null)
                dataAccessMgr.endSession();
        }
                
        // The summary echoes the names and the derived threshold, for example "policy=online;
        // scorer=X; fuzziness=Y(threshold=T)".
        if (ret.getResult()) 
            env.println("policy="+policy+"; scorer="+scorer+"; fuzziness="+fuzziness+"(threshold="+threshold+")");

        return ret;

    }
    
}
