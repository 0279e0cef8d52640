package andbackend.standin;

// Stands in for the system's VPN device behind VpnService.Builder. Under Robolectric the builder
// cannot take an address (it parses with a method the host's Java lacks), establish() reaches no
// system service, and detachFd() needs descriptor internals the host's Java lacks. Here
// establish() hands the app one end of a pipe, as the system hands it the tun device; the other
// end is the device's side. As on a device, it gives null while the app lacks the VPN consent
// (VpnService.prepare asks for it), detachFd() gives the descriptor away and a later close()
// leaves it open.

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@DoNotInstrument
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @RealObject
    private VpnService.Builder builder;
    private ParcelFileDescriptor deviceSide;

    /**
     * Ignores the address and prefix and checks nothing, as do addRoute and addDnsServer below;
     * Android's Builder throws IllegalArgumentException for a malformed address or an out-of-range
     * prefix.
     */
    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        VpnService service = ReflectionHelpers.getField(builder, "this$0");
        if (VpnService.prepare(service) != null) {
            return null;
        }
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        deviceSide = pipe[1];
        return new TunDescriptor(pipe[0]);
    }

    @DoNotInstrument
    private static final class TunDescriptor extends ParcelFileDescriptor {
        private boolean detached;

        TunDescriptor(ParcelFileDescriptor end) {
            super(end);
        }

        @Override
        public int detachFd() {
            int fd = getFd();
            detached = true;
            return fd;
        }

        @Override
        public void close() throws IOException {
            if (!detached) {
                super.close();
            }
        }
    }
}
