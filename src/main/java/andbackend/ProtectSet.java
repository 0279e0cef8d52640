/*
 * A one-method callback taking and returning a long, handed to Go through Andbackend.
 */
package andbackend;

/**
 * Passed to Andbackend.newPreotectedDialer. When the implementation lives in Go, it arrives
 * wrapped as proxyProtectSet.
 */
public interface ProtectSet extends NewException {

    long protect(long p0);
}
