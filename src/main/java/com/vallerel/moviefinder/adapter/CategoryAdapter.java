/*
 * Binds categories to a RecyclerView grid of cards. Each card shows a centre-cropped cover and the
 * category name as a lowercase hashtag. A card scales up while it holds focus and back down when
 * focus leaves. Clicks are reported with the card's position to the listener given to
 * setOnItemClickListener. The list passed to the constructor is used directly, so the caller must
 * notify the adapter after changing it.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.model.CategoryTitleModel;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.Functions;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<CategoryTitleModel> list;
    public CategoryAdapter(Activity activity, List<CategoryTitleModel> list) {
        this.list = list;
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = mInflater.inflate(R.layout.fragment_discover_grid_item, parent, false);
        // Cards are focusable even in touch mode, so key navigation can move between them and fire
        // the shared focus listener.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(mItemFocusChangeListener);
        return new ViewHolder(view);
    }

    /**
     * A single listener instance serves every card. It keeps no per-row state and only scales the
     * view it is given.
     */
    private View.OnFocusChangeListener mItemFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            if (hasFocus) {
                Functions.animateScaleUp(view);
            } else {
                Functions.animateScaleDown(view);
            }
        }
    };

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // centerCrop fills the image view by cutting off the overflow, so covers of any aspect
        // ratio keep the card's size.
        Glide.with(activity).load(list.get(position).getImage())
                .centerCrop().into(holder.imageCover);

        // A name such as "Action" shows as "#action". With a null name the text view is left
        // untouched.
        if (!(list.get(position).getName() == null)) {
            holder.tag_name.setText("#" + list.get(position).getName().toLowerCase());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is created anew on each bind and captures that bind's
                // position. clickListener is used without a null check, so setOnItemClickListener
                // must be called before any card can be clicked.
                clickListener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private OnItemClickListener clickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageCover;
        protected TextView tag_name;

        public ViewHolder(final View view) {
            super(view);
            imageCover = view.findViewById(R.id.imageCover);
            tag_name = view.findViewById(R.id.tag_name);
            // The typeface is set once per holder rather than on every bind.
            tag_name.setTypeface(FontUtils.getFontRobotoBolt(activity.getAssets()));
        }

    }
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
