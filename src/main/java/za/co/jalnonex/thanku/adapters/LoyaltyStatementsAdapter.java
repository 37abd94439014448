/*
 * Binds a list of loyalty transactions to RecyclerView rows, one row per entry, each showing the
 * amount, a reformatted date and the description. RecyclerView calls onCreateViewHolder to inflate
 * a row and cache its three text views in LoyaltyViewHolder. It then calls onBindViewHolder to
 * fill those views for a position. The list reference is held, not copied, so the caller must
 * notify the adapter after changing it.
 */
package za.co.jalnonex.thanku.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import za.co.jalnonex.thanku.Models.Statements.LoyaltyTransaction;
import za.co.jalnonex.thanku.R;

public class LoyaltyStatementsAdapter extends RecyclerView.Adapter<LoyaltyStatementsAdapter.LoyaltyViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so no bind is ever requested.
     */
    private List<LoyaltyTransaction> transactions;
    private final String tag = LoyaltyStatementsAdapter.class.getName();

    public LoyaltyStatementsAdapter(List<LoyaltyTransaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public void onBindViewHolder(LoyaltyViewHolder holder, int position) {
        Log.d(tag, "Element " + position + " set.");
        try {

            // Set before the date is parsed so a bad date still leaves the amount shown; any
            // exception in this block also clears the date.
            holder.getAmountView().setText(transactions.get(position).getTransactionAmount());
            DateFormat displayFormat = new SimpleDateFormat("dd MMMM yyyy");
            // Expects a local timestamp in the form yyyy-MM-ddTHH:mm:ss. DateFormat.parse reads
            // from the start and ignores trailing text, so fractional seconds or a zone suffix are
            // accepted but dropped. The output is the day, the full month name in the default
            // locale and the four-digit year.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(transactions.get(position).getTransactionDate());
            holder.getDateView().setText(displayFormat.format(date));
        } catch (Exception e) {
            // a recycled row must not keep another transaction's date
            holder.getDateView().setText("");
            Log.e(tag, "onBindViewHolder: ", e);
        }
        // Outside the try so the description is always refreshed, even when the date cannot be
        // parsed.
        holder.getDescriptionView().setText(transactions.get(position).getTransactionDescription());
    }

    @Override
    public LoyaltyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loyalty_statements_list_row, parent, false);
        return new LoyaltyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return (transactions != null) ? transactions.size() : 0;
    }


    /**
     * Inner rather than static so the click listener can use the adapter's log tag; it looks up
     * the three views once per inflated row.
     */
    public class LoyaltyViewHolder extends RecyclerView.ViewHolder {

        private final TextView amountView;
        private final TextView dateView;
        private final TextView descriptionView;

        public LoyaltyViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only logs; getAdapterPosition gives NO_POSITION if the row is being removed.
                    Log.d(tag, "Element " + getAdapterPosition() + " clicked.");
                }
            });
            amountView = v.findViewById(R.id.loyalty_statements_transaction_amount);
            dateView = v.findViewById(R.id.loyalty_statements_transaction_date);
            descriptionView = v.findViewById(R.id.loyalty_statements_transaction_description);
        }

        public TextView getAmountView() {
            return amountView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }
    }
}
