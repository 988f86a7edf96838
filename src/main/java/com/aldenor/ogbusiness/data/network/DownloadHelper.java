/*
 * Callback that Async calls with the response text on success or failure.
 */
package com.aldenor.ogbusiness.data.network;

public interface DownloadHelper {
    void OnSucess(String result);

    void OnFailure(String result);
}
