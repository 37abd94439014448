/*
 * Adds only a protected field; reading hostActivity before a subclass assigns it gives null.
 */
package za.co.jalnonex.thanku.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Common base of the app's fragments. hostActivity is left for subclasses to set (MyDetailsFragment
 * sets it in onStart, before its first use).
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity hostActivity;
}
