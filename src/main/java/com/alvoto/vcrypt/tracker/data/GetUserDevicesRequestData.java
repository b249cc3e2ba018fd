/*
 * Carries the parameters of a request for a user's devices: the user id, a secure-status filter
 * and paging by start index and page size. The shorter constructors chain into the four-argument
 * one, defaulting status to SECURE, fromIndex to 0 and maxRecords to 50.
 */
package com.alvoto.vcrypt.tracker.data;

public class GetUserDevicesRequestData {

    String userId;
    UserDeviceSecureStatus status;
    /**
     * Position of the first record to return; 0 unless set.
     */
    int fromIndex;
    /**
     * Largest number of records to return; the chained constructors use 50.
     */
    int maxRecords;

    public GetUserDevicesRequestData(String userId) {
        this(userId, UserDeviceSecureStatus.SECURE);
    }

    /**
     * Keeps the given status and pages from index 0 with 50 records.
     */
    public GetUserDevicesRequestData(String userId, UserDeviceSecureStatus status) {
        this(userId, status, 0, 50);
    }

    /**
     * Keeps the given paging but fixes status to SECURE.
     */
    public GetUserDevicesRequestData(String userId, int fromIndex, int maxRecords) {
        this(userId, UserDeviceSecureStatus.SECURE, fromIndex, maxRecords);
    }

    public GetUserDevicesRequestData(String userId, UserDeviceSecureStatus status, int fromIndex, int maxRecords) {
        this.userId = userId;
        this.status = status;
        this.fromIndex = fromIndex;
        this.maxRecords = maxRecords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserDeviceSecureStatus getStatus() {
        return status;
    }

    public void setStatus(UserDeviceSecureStatus status) {
        this.status = status;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    /**
     * Lists all four fields, which is useful for logging a request.
     */
    public String toString() {
        return "GetUserDevicesRequestData[userId=" + userId + ",status=" + status +
            ",fromIndex=" + fromIndex + ",maxRecords=" + maxRecords + "]";
    }

}
