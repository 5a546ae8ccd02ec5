/*
 * Lists category names, one row per product_category_model. A tap on any row goes to the
 * ClickListener set through setOnItemClickListener, together with the row's position. The adapter
 * does no navigation itself; the owning screen decides what a category tap does.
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
import com.jaldalin.easypayment.model.product_category_model;

import java.util.List;

public class product_category_adapter extends RecyclerView.Adapter<product_category_adapter.CategoryViewHolder> {

    Context context;
    List<product_category_model> categoryArrayList;
    ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public product_category_adapter(Context context, List<product_category_model> categoryArrayList) {
        this.context = context;
        this.categoryArrayList = categoryArrayList;
    }

    /**
     * Set this before the list can be tapped, because the row handler calls the listener directly.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_category_view, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {

        holder.category.setText(categoryArrayList.get(position).getCategory());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one from binding, an index into categoryArrayList.
                clickListener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryArrayList.size();
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView category;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            // The row layout supplies one text view, the category name.
            category = itemView.findViewById(R.id.category_name);
        }
    }
}
