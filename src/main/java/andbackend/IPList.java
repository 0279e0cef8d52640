/*
 * Java view of a native record holding one IP string and one subnet string, reached through native
 * accessors by reference number. Equality, hashing and text form all use exactly these two fields,
 * read live from the native side.
 */
package andbackend;

import go.Seq;

public final class IPList implements Seq.Proxy, NewException {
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
     * Wraps an existing native record by its reference number.
     */
    IPList(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public final native String getIP();

    public final native void setIP(String v);

    public final native String getSubnet();

    public final native void setSubnet(String v);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof IPList)) {
            return false;
        }
        IPList that = (IPList)o;
        // Two nulls match and null against a value does not. So IP "a" with subnet null equals
        // another IP "a" with subnet null.
        String thisIP = this.getIP();
        String thatIP = that.getIP();
        if (thisIP == null) {
            if (thatIP != null) {
                return false;
            }
        } else if (!thisIP.equals(thatIP)) {
            return false;
        }
        String thisSubnet = this.getSubnet();
        String thatSubnet = that.getSubnet();
        if (thisSubnet == null) {
            if (thatSubnet != null) {
                return false;
            }
        } else if (!thisSubnet.equals(thatSubnet)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        // Uses the same two fields as equals, so equal entries hash alike. A null adds 0.
        return java.util.Arrays.hashCode(new Object[] {getIP(), getSubnet()});
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("IPList").append("{");
        b.append("IP:").append(getIP()).append(",");
        b.append("Subnet:").append(getSubnet()).append(",");
        // A trailing comma stays before the brace, e.g. "IPList{IP:null,Subnet:null,}" when both
        // fields are null.
        return b.append("}").toString();
    }

    /**
     * Creates a fresh native record through __New() and tracks it.
     */
    public IPList() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

}
