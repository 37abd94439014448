/*
 * Declares no members, so implementing it only tags a class with this type.
 */
package za.co.jalnonex.thanku.api;

public interface MarkerInterface {
}
