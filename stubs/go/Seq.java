package go;

// Stands in for gomobile's go.Seq runtime class, which loads the native Go library behind
// andbackend and tracks the Go values Java holds. Nothing is loaded here: under Robolectric the
// shadows in andbackend.standin answer the natives and keep their values in Java.

public class Seq {

    public static void touch() {
    }

    /**
     * The Go side would raise the reference count of refnum; there is no Go side to count.
     */
    public static void incGoRef(int refnum, Object o) {
    }

    /**
     * The Go side would release refnum once o is collected; there is nothing to release.
     */
    public static void trackGoRef(int refnum, Object o) {
    }

    public interface Proxy {
        int incRefnum();
    }
}
