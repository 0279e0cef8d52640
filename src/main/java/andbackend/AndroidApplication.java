/*
 * Callback interface whose natively backed form is Andbackend's proxyAndroidApplication; only
 * protectFd declares a checked exception.
 */
package andbackend;

public interface AndroidApplication extends NewException {

    String appName();

    String appVersion();

    void needReconnect();

    void notifyConnection(boolean p0);

    void notifyConnectionByState(long p0);

    void protectFd(long p0) throws Exception;
}
