package oracle.oaam.server.admin.offline.data;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.riskanalyzer.PlaybackRunMode;
import com.alvoto.vcrypt.riskanalyzer.RunMode;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Represents the run details for the offline job tasks.
 */
public class OARMRunDetails implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    int runType;

    String customRun;

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMRunDetails() {
        // Defaults to the built-in PlaybackRunMode, so a job with no runType property acts as
        // out-of-the-box.
        runType = UserDefEnum.getElementValue("oaam.offline.runtype.enum", "ootb");
        customRun = PlaybackRunMode.class.getName();
    }

    // TraceData interface implementation...
    /*
     * (non-Javadoc)
     * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
     */
    @Override
    public String getTraceDataXml() {
        return this.toString();
    }

    /**
     * @return run type
     */
    public int getRunType() {
        return runType;
    }

    /**
     * @param aRunType
     */
    public void setRunType(int aRunType) {
        this.runType = aRunType;
    }

    /**
     * @return custom run
     */
    public String getCustomRun() {
        return customRun;
    }

    /**
     * @param customRun
     */
    public void setCustomRun(String customRun) {
        this.customRun = customRun;
    }

    /**
     * @param aRunType
     */
    public void setData(String aRunType) {
        customRun = aRunType;
        // A null value or the PlaybackRunMode class name both mean the built-in run mode. Anything
        // else counts as custom, and customRun keeps the raw value, null included.
        if (aRunType == null || aRunType.equals(PlaybackRunMode.class.getName())) {
            runType = UserDefEnum.getElementValue("oaam.offline.runtype.enum", "ootb");
        } else {
            runType = UserDefEnum.getElementValue("oaam.offline.runtype.enum", "custom");
        }
    }

    /**
     * Checks whether the run mode instance could be created or not
     * @return true/false
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.ClassNotFoundException
     * @throws java.lang.NullPointerException
     * @throws java.lang.ClassCastException
     */
    public boolean validateRunType() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
                    NullPointerException, ClassCastException {
        boolean isValid = false;
        // The built-in type always passes without loading any class.
        if (runType == UserDefEnum.getElementValue("oaam.offline.runtype.enum", "ootb")) {
            isValid = true;
        } else {
            // The class is loaded, initialised and instantiated through the context class loader.
            // It throws if the class is missing, has no accessible no-arg constructor or is not a
            // RunMode, and a null name throws as well.
            RunMode runmode = (RunMode) Class.forName(customRun, true, Thread.currentThread().getContextClassLoader())
                            .newInstance();
            // Only confirms the instance is usable; when it returns, true is the only possible
            // result.
            runmode.toString();
            isValid = true;
        }
        return (isValid);
    }
}
