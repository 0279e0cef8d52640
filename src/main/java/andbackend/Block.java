/*
 * Wraps a native object, held by reference number, that offers a single native action, do_(). No
 * readable fields are exposed, so equality, hashing and text form cannot depend on the native
 * state: any two Block instances are equal, share one hash and print the same.
 */
package andbackend;

import go.Seq;

public final class Block implements Seq.Proxy, NewException {
    static {
        // Forces Andbackend to load first, so the bridge is set up before __New() or do_() is
        // reached.
        Andbackend.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Block(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * The trailing underscore exists because do is a Java keyword.
     */
    public native void do_();

    @Override
    public boolean equals(Object o) {
        // The null test is redundant with instanceof, which already yields false for null.
        if (o == null || !(o instanceof Block)) {
            return false;
        }
        Block that = (Block)o;
        return true;
    }

    @Override public int hashCode() {
        // The hash of an empty array, which is 1, so every Block hashes alike, in line with
        // equals.
        return java.util.Arrays.hashCode(new Object[] {});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Block").append("{");
        // The text is always Block{}.
        return b.append("}").toString();
    }

    /**
     * Asks the native side for a new object and tracks it. The package-private constructor instead
     * wraps an existing reference.
     */
    public Block() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

}
