/*
 * Callback from the Go backend: IPFS download requests are only logged, and each DS state change
 * is reposted as an event.
 */
package com.valtavo.code;

import andbackend.CommonListener;

import com.valtavo.android.code.EventBus;
import com.valtavo.code.state.CodeEvent;
import com.valtavo.code.util.AppLogger;

/**
 * Handed to Andbackend.init. DS state changes go out on the event bus as a CodeEvent, which
 * MainPresenter.onDsStateChanged receives.
 */
public class BackendListener implements CommonListener {

    @Override
    public void downloadFromIPFSNeeded(String p0) {
        // Only logged; no download is started here.
        AppLogger.logInfo("downloadFromIPFSNeeded " + p0);
    }

    @Override
    public void dsStateChanged(long state) {
        // The long is narrowed to int, keeping its low 32 bits.
        EventBus.post(new CodeEvent((int) state));
    }
}
