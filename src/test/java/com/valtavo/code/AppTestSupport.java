package com.valtavo.code;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

/** What the host gives an installed app on a device and Robolectric leaves out. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** An installed package always carries its signing certificate; this one is a made-up debug certificate. */
    public static void signPackage() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name);
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
    }
}
