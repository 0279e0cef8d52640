/*
 * Callback interface whose natively backed form is Andbackend's proxyCommonListener.
 */
package andbackend;

public interface CommonListener extends NewException {

    void downloadFromIPFSNeeded(String p0);

    void dsStateChanged(long p0);
}
