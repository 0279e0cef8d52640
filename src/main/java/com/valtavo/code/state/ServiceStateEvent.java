/*
 * Mutable event holding two flags that stay false until set. NetworkChangeReceiver sets autoStart
 * to request a start, and sets stopService from disconnectVpn's active argument when the
 * foreground service is not running.
 */
package com.valtavo.code.state;

public class ServiceStateEvent {
    private boolean autoStart;
    private boolean stopService;

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isStopService() {
        return stopService;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStopService(boolean stopService) {
        this.stopService = stopService;
    }
}
