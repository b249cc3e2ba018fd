/*
 * Converts between the admin-side beans (OARMPolicyset, OARMScoreAction, OARMActionOverride) and
 * the matching com.alvoto.vcrypt beans (VPolicySet, VScoreAction, VMaxBlock), in both directions.
 * Each converter returns null for a null argument. Otherwise it builds a new target object and
 * copies every field of the OARM bean through its getter and setter, leaving the source untouched.
 * The class keeps no state besides its lazily created single instance, obtained through
 * getInstance.
 */
package oracle.oaam.server.admin.policyset.datafactory;

import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VScoreAction;

import java.io.Serializable;

import oracle.oaam.server.admin.policyset.data.OARMActionOverride;
import oracle.oaam.server.admin.policyset.data.OARMPolicyset;
import oracle.oaam.server.admin.policyset.data.OARMScoreAction;

public class PolicysetDataFactory implements Serializable
{
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain an instance.
     */
    private static PolicysetDataFactory INSTANCE = null;
    
    private PolicysetDataFactory() {
        super();
    }
    
    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized PolicysetDataFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PolicysetDataFactory();
        }
        return INSTANCE;
    }   
    
    /**
     * Copies all ten policy-set fields. Going through the OARMPolicyset setters trims name,
     * nameRBKey, description, descriptionRBKey and fileName, so a VPolicySet name of " Login "
     * comes back as "Login". globalId is copied unchanged.
     */
    public OARMPolicyset getOARMPolicyset(VPolicySet vPolicySet) {
        OARMPolicyset oPolicyset = null;
        if (vPolicySet == null) {
            return oPolicyset;
        }

        oPolicyset = new OARMPolicyset();
        oPolicyset.setDescription(vPolicySet.getDescription());
        oPolicyset.setDescriptionRBKey(vPolicySet.getDescriptionRBKey());
        oPolicyset.setFileName(vPolicySet.getFileName());
        oPolicyset.setGlobalId(vPolicySet.getGlobalId());
        oPolicyset.setName(vPolicySet.getName());
        oPolicyset.setNameRBKey(vPolicySet.getNameRBKey());
        oPolicyset.setPolicySetId(vPolicySet.getPolicySetId());
        oPolicyset.setScoringType(vPolicySet.getScoringType());
        // Sets status from the source, replacing the STATUS_ACTIVE default that a new
        // OARMPolicyset starts with.
        oPolicyset.setStatus(vPolicySet.getStatus());
        oPolicyset.setVersionId(vPolicySet.getVersionId());    
        
        return oPolicyset;       
    }

    /**
     * Reverse of getOARMPolicyset: values pass through as the OARMPolicyset holds them, so strings
     * stored via its setters arrive already trimmed.
     */
    public VPolicySet getVPolicySet(OARMPolicyset oPolicyset) {
        VPolicySet vPolicySet = null;
        if (oPolicyset == null) {
            return vPolicySet;
        }         
        
        vPolicySet = new VPolicySet();
        vPolicySet.setDescription(oPolicyset.getDescription());
        vPolicySet.setDescriptionRBKey(oPolicyset.getDescriptionRBKey());
        vPolicySet.setFileName(oPolicyset.getFileName());
        vPolicySet.setGlobalId(oPolicyset.getGlobalId());
        vPolicySet.setName(oPolicyset.getName());
        vPolicySet.setNameRBKey(oPolicyset.getNameRBKey());
        vPolicySet.setPolicySetId(oPolicyset.getPolicySetId());
        vPolicySet.setScoringType(oPolicyset.getScoringType());
        vPolicySet.setStatus(oPolicyset.getStatus());
        vPolicySet.setVersionId(oPolicyset.getVersionId());          
        
        return vPolicySet;
    }  
    
    /**
     * Copies all six score-action fields, including the score bounds as they are, with no check
     * that minScore <= maxScore.
     */
    public OARMScoreAction getOARMScoreAction(VScoreAction vScoreAction) {
        OARMScoreAction oScoreAction = null;
        if (vScoreAction == null) {
            return oScoreAction;
        }

        oScoreAction = new OARMScoreAction();
        oScoreAction.setActionListId(vScoreAction.getActionListId());
        oScoreAction.setAlertListId(vScoreAction.getAlertListId());
        oScoreAction.setMaxScore(vScoreAction.getMaxScore());
        oScoreAction.setMinScore(vScoreAction.getMinScore());
        oScoreAction.setRunTimeType(vScoreAction.getRunTimeType());
        oScoreAction.setScoreActionId(vScoreAction.getScoreActionId());        
        
        return oScoreAction;       
    }

    /**
     * Reverse of getOARMScoreAction, copying the same six fields back into a new VScoreAction.
     */
    public VScoreAction getVScoreAction(OARMScoreAction oScoreAction) {
        VScoreAction vScoreAction = null;
        if (oScoreAction == null) {
            return vScoreAction;
        }         
        
        vScoreAction = new VScoreAction();
        vScoreAction.setActionListId(oScoreAction.getActionListId());
        vScoreAction.setAlertListId(oScoreAction.getAlertListId());
        vScoreAction.setMaxScore(oScoreAction.getMaxScore());
        vScoreAction.setMinScore(oScoreAction.getMinScore());
        vScoreAction.setRunTimeType(oScoreAction.getRunTimeType());
        vScoreAction.setScoreActionId(oScoreAction.getScoreActionId());   
        
        return vScoreAction;
    } 
    
    /**
     * Maps a VMaxBlock onto an OARMActionOverride, where blockId becomes the override's primary
     * key; all seven fields are copied and no strings are trimmed.
     */
    public OARMActionOverride getOARMActionOverRide(VMaxBlock vMaxBlock) {
        OARMActionOverride oActionOver = null;
        if (vMaxBlock == null) {
            return oActionOver;
        }

        oActionOver = new OARMActionOverride();
        oActionOver.setAlertListId(vMaxBlock.getAlertListId());
        oActionOver.setBlockId(vMaxBlock.getBlockId());
        oActionOver.setDuration(vMaxBlock.getDuration());
        oActionOver.setFromAction(vMaxBlock.getFromAction());
        oActionOver.setToAction(vMaxBlock.getToAction());
        oActionOver.setMaxCountAllowed(vMaxBlock.getMaxCountAllowed());
        oActionOver.setRunTimeType(vMaxBlock.getRunTimeType());
        
        return oActionOver;       
    }

    /**
     * Reverse of getOARMActionOverRide, copying the same seven fields back into a new VMaxBlock.
     */
    public VMaxBlock getVMaxBlock(OARMActionOverride oActionOver) {
        VMaxBlock vMaxBlock = null;
        if (oActionOver == null) {
            return vMaxBlock;
        }         
        
        vMaxBlock = new VMaxBlock();
        vMaxBlock.setAlertListId(oActionOver.getAlertListId());
        vMaxBlock.setBlockId(oActionOver.getBlockId());
        vMaxBlock.setDuration(oActionOver.getDuration());
        vMaxBlock.setFromAction(oActionOver.getFromAction());
        vMaxBlock.setToAction(oActionOver.getToAction());
        vMaxBlock.setMaxCountAllowed(oActionOver.getMaxCountAllowed());
        vMaxBlock.setRunTimeType(oActionOver.getRunTimeType());
        
        return vMaxBlock;
    } 
    
}
