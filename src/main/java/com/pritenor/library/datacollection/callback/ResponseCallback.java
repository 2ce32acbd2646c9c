/*
 * Implementations turn one page's JSON into items, given the page size and page number, and then
 * receive the outcome: the response or an error code together with the target list, or a
 * throwable.
 */
package com.pritenor.library.datacollection.callback;

import com.pritenor.library.datacollection.response.NetworkPagedList;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns a page's JSON response into items for a NetworkPagedList and hears how the load went.
 */
public interface ResponseCallback<E> {
    List<E> parseList(JSONObject response, int pageSize, int page);

    void onSuccess(JSONObject response, NetworkPagedList<E> list);

    void onError(int code, NetworkPagedList<E> list);

    void onFailure(Throwable throwable);
}
