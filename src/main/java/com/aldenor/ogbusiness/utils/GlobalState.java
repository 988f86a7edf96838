/*
 * Lazily creates one shared GlobalState; because GetGlobalState is synchronized, threads calling
 * it at the same time all get the same instance.
 */
package com.aldenor.ogbusiness.utils;

import com.aldenor.ogbusiness.data.network.responsemodel.GetSecretKeyModel;

/**
 * Process-wide state holder.
 */
public class GlobalState {

    private static GlobalState globalState;

    /**
     * Plain public field with no locking; whatever is assigned here is seen by every later caller.
     */
    public GetSecretKeyModel gskm;

    public static synchronized GlobalState GetGlobalState() {
        if (globalState == null)
            globalState = new GlobalState();
        return globalState;
    }
}
