/*
 * Shows one logo per AirtimeDataViewModel and records each bound holder in a list indexed by
 * position, which a caller reads through getViewHolders() to reach a row's container. The list
 * belongs to the adapter and is handed out live, so its entries change as RecyclerView recycles
 * and rebinds rows.
 */
package za.co.jalnonex.thanku.Utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.R;

/**
 * Horizontal list of provider logos. getViewHolders() holds the holder last bound at each
 * position, so a caller can highlight the tapped provider through its item container.
 */
public class ProvidersAdapter extends RecyclerView.Adapter<ProvidersAdapter.ProviderViewHolder> {

    private final List<AirtimeDataViewModel> providers;
    private final Context context;
    /**
     * Grows only through onBindViewHolder and is never cleared here.
     */
    private final List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();

    public ProvidersAdapter(List<AirtimeDataViewModel> providers, Context context) {
        this.providers = providers;
        this.context = context;
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_provider, parent, false);
        return new ProviderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder holder, int position) {
        // getProviderImage() supplies a drawable resource id for the logo.
        holder.logoView.setImageResource(providers.get(position).getProviderImage());
        // A position already in the list gets its entry replaced by the new holder; any other bind
        // appends, so the list grows as rows are first bound and scrolling back refreshes their
        // entries.
        if (position < viewHolders.size()) {
            viewHolders.set(position, holder);
        } else {
            viewHolders.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return (providers != null) ? providers.size() : 0;
    }

    public List<RecyclerView.ViewHolder> getViewHolders() {
        return viewHolders;
    }

    public static class ProviderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoView;

        public ProviderViewHolder(View v) {
            super(v);
            logoView = v.findViewById(R.id.idSelectionView);
        }

        /**
         * The whole row; its background shows the selection.
         */
        public View getItemContainer() {
            return itemView;
        }
    }
}
