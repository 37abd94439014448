/*
 * Caches the description, name, rand value and logo views of one service provider row, so a
 * binding adapter can fill them through the public fields without repeated findViewById calls.
 */
package za.co.jalnonex.thanku.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import za.co.jalnonex.thanku.R;

public class ServiceProviderViewHolder extends RecyclerView.ViewHolder {

    public TextView descriptionView;
    public TextView nameView;
    public TextView randValueView;
    /**
     * Any of these is null if the inflated layout lacks the matching id.
     */
    public ImageView logoView;

    public ServiceProviderViewHolder(View v) {
        super(v);
        descriptionView = v.findViewById(R.id.service_providers_package_description_textview);
        logoView = v.findViewById(R.id.service_provider_left_logo_imageview);
        nameView = v.findViewById(R.id.service_providers_package_name_textview);
        randValueView = v.findViewById(R.id.rand_value_textview);
    }
}
