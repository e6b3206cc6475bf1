// Stand-in for the Peanut Labs SDK (not served): rewards center events.
package com.peanutlabs.plsdk;

public interface IRewardsCenterEventsHandler {
    void onRewardsCenterOpened();

    void onRewardsCenterClosed();
}
