/*
 * Binds each Number in the held list to one inflated item_number row, showing only its number
 * string in txt_number, and passes a tapped row's Number and adapter position to the registered
 * ItemClickListener. The list is the caller's own, kept by reference, so the caller sets items and
 * the listener before rows are shown or tapped.
 */
package com.mivavan.chat.whatsapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivavan.chat.whatsapp.R;
import com.mivavan.chat.whatsapp.model.Number;

import java.util.ArrayList;

/**
 * Shows one row per registered number, over the list handed to setItems, and reports a tapped row.
 */
public class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(Number number, int position);
    }

    private ArrayList<Number> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    /**
     * Keeps the given list itself, not a copy; getItemCount and binding read whatever that list
     * holds when RecyclerView next asks.
     */
    public void setItems(ArrayList<Number> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtNumber.setText(items.get(position).getNumber());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtNumber;

        ViewHolder(View itemView) {
            super(itemView);
            txtNumber = itemView.findViewById(R.id.txt_number);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it matches the row's current place in the list.
                    int position = getBindingAdapterPosition();
                    itemClickListener.onItemClick(items.get(position), position);
                }
            });
        }
    }
}
