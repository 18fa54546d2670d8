/*
 * Binds category names to a RecyclerView as a focusable text list. Each bind sets the name, parsed
 * as HTML, and attaches two listeners: a click listener and a focus listener. The focus listener
 * first tells the registered focus listener which position gained or lost focus, then scales the
 * row and switches its text between green and white. Both listeners must be registered through the
 * setters before the user interacts.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.model.CategoryTitleModel;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.Functions;

import java.util.List;

public class ListCategoryAdapter extends RecyclerView.Adapter<ListCategoryAdapter.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<CategoryTitleModel> list;
    public ListCategoryAdapter(Activity activity, List<CategoryTitleModel> list) {
        this.list = list;
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = mInflater.inflate(R.layout.listcategory_item, parent, false);
        // Rows take focus in touch mode as well, so key navigation drives the focus callbacks
        // below.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The name is parsed as HTML, so an entity such as "&amp;" renders as "&". A null name
        // leaves the text view as it was.
        if (!(list.get(position).getName() == null)) {
            holder.category_title.setText(Html.fromHtml(list.get(position).getName()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clickListener is called without a null check. setOnItemClickListener must run
                // before any row can be clicked.
                clickListener.onItemClick(position, v);
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The outside listener is told about focus before the row restyles itself. It has
                // no null check, so setOnItemFocusListener is required whenever rows can take
                // focus.
                focusListener.onItemFocus(position, hasFocus);
                if (hasFocus) {
                    Functions.animateScaleUp(v);
                    // The green text marks the focused row. Losing focus restores white, so at
                    // most the focused row stays green.
                    holder.category_title.setTextColor(activity.getResources().getColor(R.color.title_green_40a84d));
                } else {
                    Functions.animateScaleDown(v);
                    holder.category_title.setTextColor(activity.getResources().getColor(R.color.title_white));
                }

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

    public interface OnItemFocusListener {
        void onItemFocus(int position, boolean hasFocus);
    }

    private OnItemClickListener clickListener;
    private OnItemFocusListener focusListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView category_title;

        public ViewHolder(final View view) {
            super(view);

            category_title = view.findViewById(R.id.category_title);
            // The light font is set once per holder, so rebinding does not repeat it.
            category_title.setTypeface(FontUtils.getFontRobotoLight(activity.getAssets()));
        }

    }
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemFocusListener(OnItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }
}
