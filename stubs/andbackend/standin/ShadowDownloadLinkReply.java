package andbackend.standin;

// Stands in for the native Go library behind andbackend (and the service's servers behind it):
// the Go DownloadLinkReply value lives in this shadow's fields.

import andbackend.DownloadLinkReply;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(DownloadLinkReply.class)
public class ShadowDownloadLinkReply {
    private String qrCodeUrl = "";
    private String qrCodeUrlShort = "";

    @Implementation
    protected static int __New() {
        return ShadowAndbackend.nextRefnum();
    }

    @Implementation
    protected String getQrCodeUrl() {
        return qrCodeUrl;
    }

    @Implementation
    protected void setQrCodeUrl(String v) {
        qrCodeUrl = v;
    }

    @Implementation
    protected String getQrCodeUrlShort() {
        return qrCodeUrlShort;
    }

    @Implementation
    protected void setQrCodeUrlShort(String v) {
        qrCodeUrlShort = v;
    }
}
