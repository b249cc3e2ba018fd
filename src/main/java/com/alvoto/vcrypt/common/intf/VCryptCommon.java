/*
 * Contract for managing named value lists: reading a list's elements, listing the lists of one
 * type, adding and removing elements in one call, testing membership and creating a list. Every
 * method takes a request id and returns a response object that carries the status.
 */
package com.alvoto.vcrypt.common.intf;

import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.common.util.VCryptStringArrayResponse;

/**
 * Common API: the value lists (groups) of the system.
 */
public interface VCryptCommon {

    VCryptStringArrayResponse getListElements(String requestId, String listName);

    VCryptStringArrayResponse getLists(String requestId, int listType);

    VCryptResponse updateList(String requestId, String listName, String[] elementsToAdd, String[] elementsToRemove);

    VCryptBooleanResponse isElementInList(String requestId, String listName, String elementValue);

    VCryptResponse createList(String requestId, String listName, int listType);
}
