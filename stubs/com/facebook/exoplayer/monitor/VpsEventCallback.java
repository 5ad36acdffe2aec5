// Stand-in for the maker's player library's service event callback: player service events and
// native error reports go to it.
package com.facebook.exoplayer.monitor;

import X.ServiceEvent;

public interface VpsEventCallback {
    void eventCallback(ServiceEvent serviceEvent);

    void errorCallback(String message, String detail, String source);
}
