/* Stand-in for the 9game payment SDK, which can't be had here: only the members the game calls. */
package com.ninegame.payment.sdk;

public interface SDKCallbackListener {
    void onSuccessful(int requestCode, Response response);

    void onErrorResponse(SDKError error);
}
