/*
 * Keeps a lazily created process-wide cache of Device objects keyed by id, preloaded with ten
 * devices whose ids are "0" through "9". Each new device takes its two fingerprint strings from
 * two fixed sample arrays in round-robin order, so with five samples per array the sixth device
 * created gets the same pair as the first. getOrCreateDevice returns the cached device for an id,
 * or builds and caches one with the next samples.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import java.io.PrintStream;
import java.util.HashMap;

public class Devices {
    private static void init() {
        try {
            // If construction throws, the error is printed and sInstance stays null, so
            // getInstance returns null and the next call tries again.
            sInstance = new Devices();
        }
        catch (Exception excp) {
            System.err.println(excp.getMessage());
            excp.printStackTrace(new PrintStream(System.err));
        }
    }

    public static Devices getInstance() {
        if (sInstance == null) {
            init();
        }

        return sInstance;
    }

    public void addDevice(Device dev) {
        // Keyed by getId(), so adding a device with an id already present replaces the cached one.
        mDeviceCache.put(dev.getId(), dev);
    }

    public Device getDevice(String id) {
        return mDeviceCache.get(id);
    }

    public Device getOrCreateDevice(String id) {
        Device dev = null;
        try {
            // Each call for a new id consumes one sample from each array, moving the round-robin
            // position for every later creation; on an exception the trace goes to stderr.
            if (mDeviceCache.containsKey(id)) {
                dev = mDeviceCache.get(id);
            }
            else {
                dev = createDevice(id);
                addDevice(dev);
            }
        }
        catch (Exception excp) {
            System.err.println(excp.getMessage());
            excp.printStackTrace(new PrintStream(System.err));
        }

        return dev;
    }

    private Devices() {

        mDeviceCache = new HashMap<String, Device>();

        // Ten devices are preloaded; devices "0" and "5" get the same fingerprint pair, as do "1"
        // and "6", and so on.
        final int initCount = 10;
        for (int i=0; i<initCount; i++) {
            Device dev = createDevice(Integer.toString(i));
            addDevice(dev);
        }

    }

    private Device createDevice(String id) {
        return new Device(id, getNextFp(), getNextFp2());
    }

    private String getNextFp() {
        // Post-increment before the modulo: the counter starts at 0, so calls return samples
        // 0,1,2,3,4,0,1 and so on.
        return mInitFps[(mIndexFp++%mInitFps.length)];
    }

    private String getNextFp2() {
        return mInitFp2s[(mIndexFp2++%mInitFp2s.length)];
    }

    private static Devices sInstance = null;

    private HashMap<String, Device> mDeviceCache = null;
    private int mIndexFp = 0;
    private int mIndexFp2 = 0;

    /**
     * Sample values for a device's first fingerprint, with fields joined by the #^# separator;
     * handed out in order by getNextFp.
     */
    private String[] mInitFps
    = new String[] {
        "localcountry#^##^#locallang#^#ko#^#localvariant#^##^#userAgent#^#Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)",
        "localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 1.1.4322; InfoPath.1)",
        "localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.1.10pre) Gecko/20071127 Firefox/2.0.0.10 Navigator/9.0.0.4",
        "localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; (R1 1.3); .NET CLR 1.1.4322)",
        "localcountry#^##^#locallang#^#en#^#localvariant#^##^#userAgent#^#Mozilla/5.0 (Macintosh; U; Intel Mac OS X; en-US; rv:1.8.0.7) Gecko/20060911 Camino/1.0.3"
    };

    /**
     * Sample values for the second fingerprint, handed out in order by getNextFp2.
     */
    private String[] mInitFp2s
    = new String[] {
        "a#^#t#^#acc#^#t#^#ae#^#t#^#ar#^#1.0#^#avd#^#f#^#col#^#color#^#deb#^#f#^#dp#^#72#^#ev#^#t#^#ime#^#t#^#l#^#en#^#lfd#^#f#^#m#^#Adobe Windows#^#mp3#^#t#^#os#^#Windows XP#^#pr#^#t#^#pt#^#ActiveX#^#r#^#1152x864#^#sa#^#t#^#sb#^#f#^#sp#^#t#^#sv#^#t#^#tls#^#t#^#v#^#WIN 9",
        "a#^#t#^#acc#^#f#^#ae#^#t#^#ar#^#1.0#^#avd#^#f#^#col#^#color#^#deb#^#f#^#dp#^#72#^#ev#^#t#^#ime#^#f#^#l#^#en#^#lfd#^#f#^#m#^#Adobe Windows#^#mp3#^#t#^#os#^#Windows XP#^#pr#^#t#^#pt#^#PlugIn#^#r#^#1280x800#^#sa#^#t#^#sb#^#f#^#sp#^#t#^#sv#^#t#^#tls#^#t#^#v#^#WIN 9",
        "a#^#t#^#acc#^#t#^#ae#^#t#^#ar#^#1.0#^#avd#^#f#^#col#^#color#^#deb#^#f#^#dp#^#72#^#ev#^#t#^#ime#^#t#^#l#^#en#^#lfd#^#f#^#m#^#Adobe Windows#^#mp3#^#t#^#os#^#Windows XP#^#pr#^#t#^#pt#^#ActiveX#^#r#^#1440x900#^#sa#^#t#^#sb#^#f#^#sp#^#t#^#sv#^#t#^#tls#^#t#^#v#^#WIN 9",
        "a#^#t#^#acc#^#t#^#ae#^#t#^#ar#^#1.0#^#avd#^#f#^#col#^#color#^#deb#^#f#^#dp#^#72#^#ev#^#t#^#ime#^#t#^#l#^#en#^#lfd#^#f#^#m#^#Adobe Windows#^#mp3#^#t#^#os#^#Windows Vista#^#pr#^#t#^#pt#^#ActiveX#^#r#^#1280x800#^#sa#^#t#^#sb#^#f#^#sp#^#t#^#sv#^#t#^#tls#^#t#^#v#^#WIN 9",
        "a#^#t#^#acc#^#f#^#ae#^#t#^#ar#^#1.0#^#avd#^#f#^#col#^#color#^#deb#^#f#^#dp#^#72#^#ev#^#t#^#l#^#en#^#lfd#^#f#^#m#^#Adobe Macintosh#^#mp3#^#t#^#os#^#Mac OS 10.4.9#^#pr#^#t#^#pt#^#PlugIn#^#r#^#1440x900#^#sa#^#t#^#sb#^#f#^#sp#^#t#^#sv#^#t#^#tls#^#t#^#v#^#MAC 9"
    };
}
