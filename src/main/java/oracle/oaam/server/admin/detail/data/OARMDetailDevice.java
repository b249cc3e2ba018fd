/*
 * Holds display details for one device: the device record, its OS and browser text, and two
 * fingerprint details, one for the browser and one labelled digital. All fields start null and are
 * only read and written through plain accessors.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;

import oracle.oaam.server.admin.common.data.OARMDevice;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMDetailDevice implements Serializable, TraceData {

    private OARMDevice        oarmDevice = null;
    private String            os         = null;
    private String            browser    = null;
    /**
     * Both fingerprint fields use the same detail type; only the field tells the browser print
     * from the digital one.
     */
    private OARMDetailFPrint  browserFP  = null;
    private OARMDetailFPrint  digitalFP  = null;

    public OARMDetailDevice() {
    }

    
    public String getTraceDataXml() {
        return null;
    }


    public void setOarmDevice(OARMDevice oarmDevice) {
        this.oarmDevice = oarmDevice;
    }

    public OARMDevice getOarmDevice() {
        return oarmDevice;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowserFP(OARMDetailFPrint browserFP) {
        this.browserFP = browserFP;
    }

    public OARMDetailFPrint getBrowserFP() {
        return browserFP;
    }

    public void setDigitalFP(OARMDetailFPrint digitalFP) {
        this.digitalFP = digitalFP;
    }

    public OARMDetailFPrint getDigitalFP() {
        return digitalFP;
    }

}
