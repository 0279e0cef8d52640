/*
 * Keeps MyApplication's behaviour in tests, except that onTerminate does nothing, so one test's
 * end lets the next test run.
 */
package com.valtavo.code;

/**
 * MyApplication as the tests run it. Robolectric ends every test with Application.onTerminate, which Android
 * never calls on a device; MyApplication's ends the process there, which would end the test run.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onTerminate() {
    }
}
