package oracle.oaam.server.admin.offline.data;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.riskanalyzer.LoadRunMode;
import com.alvoto.vcrypt.riskanalyzer.RunMode;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Represents the load details for the offline job tasks.
 */
public class OARMLoadDetails implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    int loaderType;

    String customLoader;

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMLoadDetails() {
        // Defaults to the built-in loader, so a job with no loaderType property acts as
        // out-of-the-box.
        loaderType = UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "ootb");
        customLoader = LoadRunMode.class.getName();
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
     * @return loader type
     */
    public int getLoaderType() {
        return loaderType;
    }

    /**
     * @param loadType
     */
    public void setLoaderType(int loadType) {
        this.loaderType = loadType;
    }

    /**
     * @return custom loader
     */
    public String getCustomLoader() {
        return customLoader;
    }

    /**
     * @param customLoader
     */
    public void setCustomLoader(String customLoader) {
        this.customLoader = customLoader;
    }

    /**
     * @param aLoaderType
     */
    public void setData(String aLoaderType) {
        customLoader = aLoaderType;
        // A null value or the LoadRunMode class name both mean the built-in loader. Any other name
        // is stored as a custom loader class, and customLoader keeps the raw value, null included.
        if (aLoaderType == null || aLoaderType.equals(LoadRunMode.class.getName())) {
            loaderType = UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "ootb");
        } else {
            loaderType = UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "custom");
        }
    }

    /**
     * Checks whether the loader instance could be created or not
     * @return true/false
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.ClassNotFoundException
     * @throws java.lang.NullPointerException
     * @throws java.lang.ClassCastException
     */
    public boolean validateLoadType() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
                    NullPointerException, ClassCastException {
        boolean validClass = false;
        // The built-in type always passes without loading any class.
        if (loaderType == UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "ootb")) {
            validClass = true;
        } else {
            // The class is loaded, initialised and instantiated through the context class loader.
            // It throws if the class is missing, has no accessible no-arg constructor or is not a
            // RunMode, and a null name throws as well.
            RunMode loader = (RunMode) Class.forName(customLoader, true, Thread.currentThread().getContextClassLoader())
                            .newInstance();
            // Only confirms the instance is usable; when it returns, true is the only possible
            // result.
            loader.toString();
            validClass = true;
        }
        return (validClass);
    }
}
