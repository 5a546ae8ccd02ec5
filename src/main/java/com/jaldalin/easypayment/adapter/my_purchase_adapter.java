/*
 * Shows a user's orders, one row per my_purchase_model, with order number, date, total and a
 * status word. A tap on a row starts order_tracking with the row's index as the "position" extra
 * and finishes the current activity. The receiving screen therefore gets only that index to
 * identify the order.
 */
package com.jaldalin.easypayment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldalin.easypayment.R;
import com.jaldalin.easypayment.model.my_purchase_model;
import com.jaldalin.easypayment.package_product.order_tracking;

import java.util.List;

public class my_purchase_adapter extends RecyclerView.Adapter<my_purchase_adapter.PurchaseViewHolder> {

    Context context;
    List<my_purchase_model> purchaseArrayList;

    public my_purchase_adapter(Context context, List<my_purchase_model> purchaseArrayList) {
        this.context = context;
        this.purchaseArrayList = purchaseArrayList;
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_purchase_list_view, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, final int position) {

        final String takaSign = context.getResources().getString(R.string.taka_sign);
        // Status arrives as a string code and is mapped to a word below.
        String status = purchaseArrayList.get(position).getStatus();

        holder.orderNo.setText(purchaseArrayList.get(position).getOrder_no());
        holder.date.setText(purchaseArrayList.get(position).getDate());
        holder.total.setText(takaSign + " " + purchaseArrayList.get(position).getTotal_amount());
        // "1" shows Delivered and "-1" shows Canceled. Any other value, such as "0", shows
        // Pending.
        holder.status.setText(status.equals("1") ? "Delivered" : status.equals("-1") ? "Canceled" : "Pending");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, order_tracking.class);
                // Only the list index is passed, not the order itself.
                i.putExtra("position", position);
                // context must be an Activity here, because it is cast in order to finish it.
                context.startActivity(i);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return purchaseArrayList.size();
    }

    public static final class PurchaseViewHolder extends RecyclerView.ViewHolder {

        TextView orderNo, date, total, status;

        public PurchaseViewHolder(@NonNull View itemView) {
            super(itemView);

            orderNo = itemView.findViewById(R.id.order_no);
            date = itemView.findViewById(R.id.date);
            total = itemView.findViewById(R.id.total);
            status = itemView.findViewById(R.id.status);
        }
    }
}
