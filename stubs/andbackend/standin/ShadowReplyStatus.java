package andbackend.standin;

// Stands in for the native Go library behind andbackend (and the service's servers behind it):
// the Go ReplyStatus value lives in this shadow's fields.

import andbackend.ReplyStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(ReplyStatus.class)
public class ShadowReplyStatus {
    private long code;
    private String msg = "";

    @Implementation
    protected static int __New() {
        return ShadowAndbackend.nextRefnum();
    }

    @Implementation
    protected long getCode() {
        return code;
    }

    @Implementation
    protected void setCode(long v) {
        code = v;
    }

    @Implementation
    protected String getMsg() {
        return msg;
    }

    @Implementation
    protected void setMsg(String v) {
        msg = v;
    }
}
