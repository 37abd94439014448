package za.co.jalnonex.thanku.fragments;

/**
 * Empty marker interface.
 */
public interface FragmentInteractionMarker {
}
