/*
 * Holds one page of device results: the overall total, the index the page starts at, and that
 * page's devices.
 */
package com.alvoto.vcrypt.tracker.data;

public class GetUserDevicesResultData {

    /**
     * Total matching devices, which can exceed the length of userDevices.
     */
    long totalCount;
    long fromIndex;
    UserDevice[] userDevices;

    public GetUserDevicesResultData(long totalCount, long fromIndex, UserDevice[] userDevices) {
        this.totalCount = totalCount;
        this.fromIndex = fromIndex;
        this.userDevices = userDevices;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getFromIndex() {
        return fromIndex;
    }

    public UserDevice[] getUserDevices() {
        return userDevices;
    }

}
