/*
 * The static field outlives any one fragment, so every reader in this package sees whichever list
 * was stored last.
 */
package za.co.jalnonex.thanku.fragments;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the loyalty statement list that LoyaltyStatementFragment builds; it is replaced each time
 * that view is created and cleared when it is destroyed.
 */
public class StatementViews {

    static RecyclerView recyclerView;
}
