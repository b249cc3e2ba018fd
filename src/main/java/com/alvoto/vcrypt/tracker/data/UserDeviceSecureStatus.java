/*
 * Three-way device security selector; each constant pairs an integer code with the Boolean value
 * of the secure flag, and EITHER carries null instead of a Boolean.
 */
package com.alvoto.vcrypt.tracker.data;

public enum UserDeviceSecureStatus{
    EITHER(-1,null),
    UNSECURE(0,Boolean.FALSE),
    SECURE(1,Boolean.TRUE);

    private final int code;
    private final Boolean secureValue;

    UserDeviceSecureStatus(int aCode, Boolean aSecureValue) {
        this.code = aCode;
        this.secureValue = aSecureValue;
    }

    public final int getCode() {
        return this.code;
    }

    public final Boolean getSecureValue(){
        return this.secureValue;
    }

    /**
     * Reverses getCode, e.g. 0 gives UNSECURE; any code outside -1 to 1 throws
     * IllegalArgumentException instead of returning null.
     */
    public static final UserDeviceSecureStatus fromCode(int aCode) {
        switch(aCode) {
            case -1: return EITHER;
            case 0:  return UNSECURE;
            case 1: return SECURE;
            default:
                throw new IllegalArgumentException("Invalid UserDeviceSecureStatus code: " + aCode);
        }

    }
}
