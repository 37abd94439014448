package za.co.jalnonex.thanku.api2;

/**
 * Declares no methods, so implementing it requires nothing.
 */
public interface EmptyListener {
}
