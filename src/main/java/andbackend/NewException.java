package andbackend;

/**
 * Marker for every type that can cross into Go. It declares no methods.
 */
public interface NewException {
}
