/*
 * Ties the int reference number of a Go object to this Java object through gomobile's Seq, either
 * wrapping a number Go already issued or allocating a fresh object with __New.
 */
package andbackend;

import go.Seq;

/**
 * Handle to a Go dialer returned by Andbackend.newPreotectedDialer. It has no fields visible from
 * Java.
 */
public final class ProtectedDialer implements Seq.Proxy, NewException {
    static {
        // Calling touch forces Andbackend's class initialization before any native method of this
        // class can run.
        Andbackend.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        // Raises the Go-side count for this refnum before the number is handed back across to Go.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    ProtectedDialer(int refnum) {
        this.refnum = refnum;
        // Registers this proxy with Seq under the refnum it was given.
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go value. The package-private constructor wraps an existing one.
     */
    public ProtectedDialer() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

}
