/*
 * Java view of a native record holding two strings, QrCodeUrl and QrCodeUrlShort, read and written
 * through native accessors by reference number. Nothing is cached in Java, so equals, hashCode and
 * toString reflect the current native values and change after a setter call.
 */
package andbackend;

import go.Seq;

public final class DownloadLinkReply implements Seq.Proxy, NewException {
    static {
        // Loads Andbackend first, so the bridge is ready before any native accessor runs.
        Andbackend.touch();
    }

    private final int refnum;

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing native record, such as the one returned by Andbackend.getDownloadLink().
     */
    DownloadLinkReply(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public final native String getQrCodeUrl();

    public final native void setQrCodeUrl(String v);

    public final native String getQrCodeUrlShort();

    public final native void setQrCodeUrlShort(String v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DownloadLinkReply)) {
            return false;
        }
        DownloadLinkReply that = (DownloadLinkReply)o;
        // Null-safe comparison: two nulls match and null against a non-null value returns false.
        String thisQrCodeUrl = this.getQrCodeUrl();
        String thatQrCodeUrl = that.getQrCodeUrl();
        if (thisQrCodeUrl == null) {
            if (thatQrCodeUrl != null) {
                return false;
            }
        } else if (!thisQrCodeUrl.equals(thatQrCodeUrl)) {
            return false;
        }
        String thisQrCodeUrlShort = this.getQrCodeUrlShort();
        String thatQrCodeUrlShort = that.getQrCodeUrlShort();
        if (thisQrCodeUrlShort == null) {
            if (thatQrCodeUrlShort != null) {
                return false;
            }
        } else if (!thisQrCodeUrlShort.equals(thatQrCodeUrlShort)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Built from the same two fields as equals, so equal replies hash alike. A null
        // contributes 0.
        return java.util.Arrays.hashCode(new Object[] {getQrCodeUrl(), getQrCodeUrlShort()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DownloadLinkReply").append("{");
        b.append("QrCodeUrl:").append(getQrCodeUrl()).append(",");
        b.append("QrCodeUrlShort:").append(getQrCodeUrlShort()).append(",");
        // A trailing comma stays before the brace, e.g.
        // "DownloadLinkReply{QrCodeUrl:null,QrCodeUrlShort:null,}" when both fields are null.
        return b.append("}").toString();
    }

    /**
     * Creates a fresh native record and tracks it.
     */
    public DownloadLinkReply() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

}
