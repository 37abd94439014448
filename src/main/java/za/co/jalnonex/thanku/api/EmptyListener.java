/*
 * Declares no methods, so a class can implement it without adding code.
 */
package za.co.jalnonex.thanku.api;

public interface EmptyListener {
}
