package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.bean.VRADeviceMap;
import com.alvoto.vcrypt.bean.VRARunSession;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.riskanalyzer.domainobjects.RiskAnalyzerConfig;

import java.util.List;

/**
 * This class provides the interface for the Data Abstraction of the risk analyzer tables.
 * It contains the additional methods that are not automatically generated
 *
 */

public interface VRADataAccess extends VRADataAccessBaseIntf {

    /**
     * Gets All v_ra_run_log object
     *
     * @param runId
     * @return List of VRARunLog
     */
    List getAllVRARunLogsByRunSessionId(Long runId) throws AlvotoDBException ;

    /**
     * Gets All v_ra_config_property object
     *
     * @param configId
     * @return List of VRAConfigProperty
     */
    List getAllVRAConfigPropertyByConfigId(Long configId) throws AlvotoDBException ;

    /**
     * Gets VRAConfigProperty object
     *
     * @param gloablId
     * @return VRAConfigProperty
     */
    VRAConfigProperty getVRAConfigPropertyByGlobalId(String gloablId) throws AlvotoDBException ;

    /**
     * Looks up a single run session by name. The return type is one object, so one name maps to at
     * most one VRARunSession.
     */
    VRARunSession getVRARunSessionByName(String name) throws AlvotoDBException ;

    /**
     * Looks up a single session set by name.
     */
    VRASessionSet getVRASessionSetByName(String name) throws AlvotoDBException ;

    /**
     * Looks up a single risk analyzer config by name.
     */
    VRAConfig getVRAConfigByName(String name) throws AlvotoDBException ;

    /**
     * Looks up a config by its global id, as distinct from the database id used by
     * getRiskAnalyzerConfig.
     */
    VRAConfig getVRAConfigByGlobalId(String id) throws AlvotoDBException ;

    /**
     * Looks up a session set by its global id.
     */
    VRASessionSet getVRASessionSetByGlobalId(String id) throws AlvotoDBException ;


    /**
     * Returns the RiskAnalyzerConfig domain object for a config id, not the VRAConfig bean.
     */
    RiskAnalyzerConfig getRiskAnalyzerConfig(Long id) throws AlvotoDBException ;


    /**
     * Returns the properties of a config. It takes the same argument as
     * getAllVRAConfigPropertyByConfigId above.
     */
    List getAllVRAConfigPropertysForVRAConfig(Long id) throws AlvotoDBException ;

    /**
     * Gets the device map for a device. The parameter is a String named deviceCertId, even though
     * the method name says NodeId.
     */
    VRADeviceMap getVRADeviceMapForNodeId(String deviceCertId) throws AlvotoDBException ;


}
