package com.alvoto.vcrypt.common.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Outcome of an API call: a response code ("0" is success; other codes such as "1" bad input,
 * "10" processing error, "50" not supported, "51" no transport, "99" unexpected error are set by
 * the callers), an error message, and optional extended name/value data.
 */
public class VCryptResponse implements Serializable {

    public static final String SUCCESS_CODE = "0";
    public static final String UNEXPECTED_ERROR_CODE = "99";

    private String requestId;
    /**
     * A response made without a code counts as success.
     */
    private String responseCode = SUCCESS_CODE;
    private String errorMessage;
    private String errorMessageRBKey;
    private String[] errorMessageParams;
    private Map<String, String> extendedData;
    private TransactionResponse transactionResponse;

    public VCryptResponse() {
    }

    public VCryptResponse(String requestId) {
        this.requestId = requestId;
    }

    /**
     * A null responseCode makes isSuccess false. setSuccess(false) then leaves it null, since it
     * replaces only the success code.
     */
    public VCryptResponse(String responseCode, String errorMessage) {
        this.responseCode = responseCode;
        this.errorMessage = errorMessage;
    }

    public VCryptResponse(String requestId, String responseCode, String errorMessage) {
        this.requestId = requestId;
        this.responseCode = responseCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A new success response on each call, so callers may change it.
     */
    public static VCryptResponse getSuccess() {
        return new VCryptResponse(SUCCESS_CODE, null);
    }

    /**
     * A new object on each call, so callers may change it freely.
     */
    public static VCryptResponse getUnexpectedErrorResponse() {
        return new VCryptResponse(UNEXPECTED_ERROR_CODE, "Unexpected error.");
    }

    public boolean isSuccess() {
        // Calls equals on the constant, so a null code gives false instead of throwing.
        return SUCCESS_CODE.equals(responseCode);
    }

    /**
     * Setting false on a success response turns it into the unexpected error code; setting true
     * makes it a success.
     */
    public void setSuccess(boolean success) {
        // An existing error code is kept, so a specific failure such as "1" is not turned into
        // "99". Only a success code is replaced.
        if (success) {
            responseCode = SUCCESS_CODE;
        } else if (isSuccess()) {
            responseCode = UNEXPECTED_ERROR_CODE;
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the message only; the response code is left as it is.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessageRBKey() {
        return errorMessageRBKey;
    }

    public void setErrorMessageRBKey(String errorMessageRBKey) {
        this.errorMessageRBKey = errorMessageRBKey;
    }

    /**
     * The array is stored and returned by reference, so the caller's changes show through.
     */
    public String[] getErrorMessageParams() {
        return errorMessageParams;
    }

    public void setErrorMessageParams(String[] errorMessageParams) {
        this.errorMessageParams = errorMessageParams;
    }

    /**
     * The map is made on the first add, so getExtendedData returns null until then. LinkedHashMap
     * keeps insertion order, and a repeated name replaces the earlier value.
     */
    public void addExtendedData(String name, String value) {
        if (extendedData == null) {
            extendedData = new LinkedHashMap<String, String>();
        }
        extendedData.put(name, value);
    }

    public Map<String, String> getExtendedData() {
        return extendedData;
    }

    public TransactionResponse getTransactionResponse() {
        return transactionResponse;
    }

    public void setTransactionResponse(TransactionResponse transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(100);
        buf.append("VCryptResponse: requestId=").append(requestId);
        buf.append("; responseCode=").append(responseCode);
        buf.append("; errorMessage=").append(errorMessage);
        // Optional fields are printed only when set. errorMessageParams is never printed.
        if (errorMessageRBKey != null) {
            buf.append("; errorMessageRBKey=").append(errorMessageRBKey);
        }
        if (extendedData != null) {
            buf.append("; extendedData=").append(extendedData);
        }
        if (transactionResponse != null) {
            buf.append("; ").append(transactionResponse);
        }
        return buf.toString();
    }
}
