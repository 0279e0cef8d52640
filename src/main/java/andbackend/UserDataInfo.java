/*
 * Holds only a refnum for a Go struct and keeps it registered with gomobile's Seq, so the Go value
 * stays reachable while this Java object is in use.
 */
package andbackend;

import go.Seq;

/**
 * Handle to a Go struct returned by Andbackend.getUserDataInfo. No field is read from Java.
 */
public final class UserDataInfo implements Seq.Proxy, NewException {
    static {
        // Forces Andbackend's class initialization before __New can be called.
        Andbackend.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        // Raises the Go-side count before the refnum is passed back to Go.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    UserDataInfo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go value. The package-private constructor wraps an existing one.
     */
    public UserDataInfo() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

}
