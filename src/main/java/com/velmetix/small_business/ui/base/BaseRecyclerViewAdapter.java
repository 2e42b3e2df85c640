/*
 * A base list adapter that holds a mutable item list, reports each edit with the matching
 * RecyclerView notify call, and slides rows in as they bind. A null entry at the end stands for a
 * loading row while isLoaderVisible is set, and getItemViewType reports that position as
 * VIEW_TYPE_LOADING. Subclasses create the view holders and bind the data.
 */
package com.velmetix.small_business.ui.base;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.velmetix.small_business.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder, ItemType> extends
        RecyclerView.Adapter<T> {
    protected static final int VIEW_TYPE_LOADING = 0;
    protected static final int VIEW_TYPE_NORMAL = 1;
    protected static final int VIEW_TYPE_FIXED_HEADER = 2;
    protected List<ItemType> items;
    protected boolean isLoaderVisible = false;
    /**
     * Position of the row bound most recently; the next bound position is compared with it to pick
     * the slide direction.
     */
    protected int lastPosition = 0;

    public BaseRecyclerViewAdapter(List<ItemType> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // A position above the last one bound (5 after 4, scrolling down) picks slide-down; an
        // equal or lower one (3 after 4) picks slide-up.
        int animationId = position > this.lastPosition ? R.anim.animation_item_slide_down :
                R.anim.animation_item_slide_up;
        lastPosition = position;
        Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), animationId);
        holder.itemView.startAnimation(animation);
    }

    ItemType getItem(int position) {
        return items.get(position);
    }

    public List<ItemType> getItems() {
        return items;
    }

    public void addItems(List<ItemType> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The new rows start at the old size: adding 2 items to 3 reports 2 inserts starting at
        // position 3.
        int from = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(from, items.size());
    }

    public void setItem(int position, ItemType item) {
        if (items == null) {
            return;
        }

        // A position at or past the end is ignored.
        if (position >= items.size()) {
            return;
        }

        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setItems(List<ItemType> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // Copies the new elements into the adapter's own list, so later changes to the argument
        // list are not seen here. The copy is taken first, as the argument may be that list.
        List<ItemType> newItems = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        if (items == null) {
            return;
        }

        if (position >= items.size()) {
            return;
        }

        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, ItemType item) {
        if (items == null) {
            return;
        }
        // Here a position equal to the size is allowed, and the item is appended at the end.
        if (position > items.size()) {
            return;
        }
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addLoading() {
        if (items == null) {
            return;
        }
        isLoaderVisible = true;
        // The null element is the loading row, so getItem returns null for that last position.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoading() {
        if (items == null) {
            return;
        }
        isLoaderVisible = false;
        // The loader is the last element, so that one is removed; an empty list gives -1 and
        // returns early.
        int position = items.size() - 1;
        if (position == -1) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets the loading type, and only while the flag is set.
        return isLoaderVisible && position == items.size() - 1 ?
                VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(T holder) {
        super.onViewRecycled(holder);
        // Cancels a running animation so a recycled view does not carry it into its next binding.
        if (holder.itemView.getAnimation() == null) {
            return;
        }
        holder.itemView.getAnimation().cancel();
    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

}
