/*
 * Shows a fixed array of month labels in a RecyclerView, one partial_month_view row per entry,
 * looking up the text view once per row in MonthViewHolder and setting it on every bind.
 */
package za.co.jalnonex.thanku.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import za.co.jalnonex.thanku.R;

public class MonthsAdapter extends RecyclerView.Adapter<MonthsAdapter.MonthViewHolder> {

    /**
     * Held by reference; getItemCount reads its length on each layout pass, so it must not be
     * null, and changed entries only appear after a notify call.
     */
    private String[] months;

    public MonthsAdapter(String[] months) {
        this.months = months;
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        // position is always below months.length because RecyclerView binds only positions under
        // getItemCount.
        holder.monthView.setText(months[position]);
    }

    @Override
    public int getItemCount() {
        return months.length;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partial_month_view, parent, false);

        return new MonthViewHolder(v);
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthView;
        public MonthViewHolder(View v) {
            super(v);
            monthView = v.findViewById(R.id.month_textView);
        }
    }
}
