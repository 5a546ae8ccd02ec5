/*
 * Shows a list of product models as rows in a RecyclerView, filling each row with the product's
 * name, its category, its price prefixed by the taka sign resource, and an image that Glide loads
 * from the web_url resource plus the product's picture path. Tapping a row starts
 * package_product_details_activity with the row's adapter position as the "position" extra, then
 * finishes the hosting screen.
 */
package com.jaldalin.easypayment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.model.product_details_model;
import com.jaldalin.easypayment.package_product.package_product_details_activity;

import java.util.List;

public class product_details_adapter extends RecyclerView.Adapter<product_details_adapter.ProductViewHolder> {

    /**
     * Used for inflating rows, reading string resources, starting the details screen and finishing
     * it, so it must be an Activity.
     */
    Context context;
    List<product_details_model> productDetailsArrayList;

    public product_details_adapter(Context context, List<product_details_model> productDetailsArrayList) {
        this.context = context;
        this.productDetailsArrayList = productDetailsArrayList;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // as well would add the view twice.
        View view = LayoutInflater.from(context).inflate(R.layout.product_list_view, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {

        // Both strings are read from resources on every bind rather than cached in fields.
        final String takaSign =  context.getResources().getString(R.string.taka_sign);
        final String webUrl =  context.getResources().getString(R.string.web_url);

        holder.name.setText(productDetailsArrayList.get(position).getName());
        holder.category.setText(productDetailsArrayList.get(position).getCategory());
        // A price of "500" with a sign resource of "৳" displays as "৳ 500".
        holder.price.setText(takaSign+" "+productDetailsArrayList.get(position).getPrice());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the list index is passed, so the receiving screen must look the product up
                // in a list with the same order for the index to point at the same item.
                Intent i = new Intent(context, package_product_details_activity.class);
                i.putExtra("position",position);
                // The cast on the next line throws ClassCastException if the adapter was built
                // with a non-Activity context.
                context.startActivity(i);
                ((Activity)context).finish();
            }
        });

        // The launcher icon is shown until the remote image arrives, and it stays if the load
        // fails.
        Glide.with(context)
                .load(webUrl + productDetailsArrayList.get(position).getPicture())
                .placeholder(R.drawable.ic_launcher_foreground)
                .into(holder.pic);

    }

    @Override
    public int getItemCount() {
        // The list is read directly, so a null list throws here.
        return productDetailsArrayList.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so that each bind can reuse
     * them.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder{

        TextView name, price, category;
        ImageView pic;

        public ProductViewHolder( @NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_price);
            category = itemView.findViewById(R.id.category);
            pic = itemView.findViewById(R.id.product_img);

        }
    }
}
