/*
 * Binds a list of cart_model items to rows of the cart layout, one row per list entry. Each row
 * shows name, quantity, unit price and line total, with the currency sign from resources in front
 * of both prices. A tap on a row's delete view goes, with the row position, to the ClickListener
 * registered through setOnItemClickListener. Removing the item is left to whoever owns the list.
 */
package com.jaldalin.easypayment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.model.cart_model;

import java.util.List;

public class cart_adapter extends RecyclerView.Adapter<cart_adapter.CartViewHolder> {

    Context context;
    /**
     * The list is held by reference, so changes the owner makes show up once it notifies the
     * adapter.
     */
    List<cart_model> cartArrayList;
    ClickListener clickListener;

    /**
     * Callback for the delete tap; it receives the bound position and the tapped view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public cart_adapter(Context context, List<cart_model> cartArrayList) {
        this.context = context;
        this.cartArrayList = cartArrayList;
    }

    /**
     * Set this before the list is shown, because the delete handler calls the listener directly.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_list_view, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, final int position) {

        final String takaSign = context.getResources().getString(R.string.taka_sign);

        holder.name.setText(cartArrayList.get(position).getName());
        // A quantity of 3 shows as "x 3". A price of 250 shows as the sign, a space, then 250.
        holder.quantity.setText("x " + cartArrayList.get(position).getQuantity());
        holder.price.setText(takaSign + " " + cartArrayList.get(position).getPrice());
        holder.total.setText(takaSign + " " + cartArrayList.get(position).getTotal());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                clickListener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartArrayList.size();
    }

    public static final class CartViewHolder extends RecyclerView.ViewHolder {

        TextView name, quantity, price, total;
        View delete;

        public CartViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.product_name);
            quantity = itemView.findViewById(R.id.quantity);
            price = itemView.findViewById(R.id.product_price);
            total = itemView.findViewById(R.id.total);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
