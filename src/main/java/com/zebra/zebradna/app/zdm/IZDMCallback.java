package com.zebra.zebradna.app.zdm;

import android.os.Messenger;

import com.zebra.zebradna.domain.model.Config;

/**
 * Told when the device manager's service is bound, and of its answer to a request.
 */
public interface IZDMCallback {

    /**
     * Does nothing by default, so callers that only want answers need not override it.
     */
    default void onZDMReady(Messenger msgService) {
    }

    void onResult(String response, Config configData);
}
