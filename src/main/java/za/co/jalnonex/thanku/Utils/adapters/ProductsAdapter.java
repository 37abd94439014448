/*
 * Binds a list of ServiceProvidersDetails to item_product rows through ServiceProviderViewHolder,
 * copying the four display fields of an entry into its row's views on every bind. The adapter
 * keeps the caller's own list, so a change to that list shows only after the caller notifies the
 * adapter.
 */
package za.co.jalnonex.thanku.Utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import za.co.jalnonex.thanku.Models.ServiceProviderModel.ServiceProvidersDetails;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.adapters.ServiceProviderViewHolder;

/**
 * List of a provider's products: name, description, package image and price per row.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ServiceProviderViewHolder> {

    private final Context context;
    private final List<ServiceProvidersDetails> products;

    public ProductsAdapter(Context context, List<ServiceProvidersDetails> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public ServiceProviderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the row's layout params apply.
        View v = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ServiceProviderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ServiceProviderViewHolder holder, int position) {
        ServiceProvidersDetails product = products.get(position);
        holder.nameView.setText(product.productName);
        holder.descriptionView.setText(product.productDescription);
        holder.logoView.setImageResource(product.packageImage);
        holder.randValueView.setText(product.price);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (products != null) ? products.size() : 0;
    }
}
