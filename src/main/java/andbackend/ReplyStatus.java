/*
 * Gives Java a refnum-based handle on a Go struct whose code and message accessors are all native
 * calls, so nothing about the values is held in this class. Instances come either from Go, through
 * the package-private constructor, or from __New.
 */
package andbackend;

import go.Seq;

/**
 * Handle to a Go struct carrying a result code and a message. Code 0 means success. Reads and
 * writes go straight to the Go value.
 */
public final class ReplyStatus implements Seq.Proxy, NewException {
    static {
        // Forces Andbackend's class initialization before the native accessors below can be
        // called.
        Andbackend.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps a refnum already issued on the Go side and registers it with Seq.
     */
    ReplyStatus(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Each call crosses into Go, so repeated reads may see changes made there in between.
     */
    public final native long getCode();

    public final native void setCode(long v);

    public final native String getMsg();

    public final native void setMsg(String v);

    /**
     * Allocates a new Go value. The package-private constructor wraps an existing one.
     */
    public ReplyStatus() {
        // __New allocates the struct in Go and returns the refnum that Seq then tracks.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

}
