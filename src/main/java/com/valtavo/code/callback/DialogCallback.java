/*
 * Seven abstract callbacks, each taking a string except onDone. An implementer must write all of
 * them, since none has a default.
 */
package com.valtavo.code.callback;

/**
 * Receives text messages, data strings and a completion signal.
 */
public interface DialogCallback {
    void onMessage(String message);
    void onDone();
    void onData(String data);
    void onGetFreeVip(String data);
    void onUpgradePro(String data);
    void submitCode(String code);
    void skipRedeem(String data);
}
