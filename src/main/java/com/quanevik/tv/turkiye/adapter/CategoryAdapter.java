/*
 * Binds categories to cards that show a title and a logo. Tapping a card opens ChannelsActivity
 * with the category's id under "cid" and its title under "category_name", the keys
 * ChannelsActivity.onCreate reads.
 */
package com.quanevik.tv.turkiye.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.activities.ChannelsActivity;
import com.quanevik.tv.turkiye.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    private ArrayList<Category> categories;

    public CategoryAdapter(ArrayList<Category> categories) {

        this.categories = categories;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        /**
         * The item view's context, used both for Picasso requests and for starting
         * ChannelsActivity.
         */
        Context context;
        ImageView logo;
        TextView title;

        CategoryViewHolder(View view) {
            super(view);
            context = view.getContext();
            cardView = view.findViewById(R.id.cardview_category);
            logo = view.findViewById(R.id.imagevew_category_item);
            title = view.findViewById(R.id.textview_category_title);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        // Each bind replaces the click listener, so a recycled card always opens the category now
        // bound to it.
        final Category category = categories.get(position);

        holder.title.setText(category.getTitle());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(holder.context, ChannelsActivity.class);
                intent.putExtra("cid", category.getId());
                intent.putExtra("category_name", category.getTitle());
                holder.context.startActivity(intent);
            }
        });


        // The logo is requested only for a non-empty URL; otherwise the image view is cleared, so
        // a recycled holder does not keep another category's logo.
        if (!category.getImageUrl().isEmpty()) {
            Picasso.with(holder.context)
                    .load(category.getImageUrl())
                    .into(holder.logo);
        } else {
            Picasso.with(holder.context).cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return categories != null ? categories.size() : 0;
    }
}
