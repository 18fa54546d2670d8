/*
 * Binds feed items to a RecyclerView as rows drawn from the user_item layout, each showing a cover
 * image and a plain-text title. A single focus listener, attached when a row is created, gives the
 * focused row a dark grey background and clears it when focus leaves. Each bind attaches a click
 * listener that reports the row's position to the listener set through setOnItemClickListener.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.GlideUtils;

import java.util.List;

public class UserFilmAdapter extends RecyclerView.Adapter<UserFilmAdapter.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<RssItem> list;
    public UserFilmAdapter(Activity activity, List<RssItem> list) {
        this.list = list;
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = mInflater.inflate(R.layout.user_item, parent, false);
        // Focusable in touch mode as well, so key navigation moves the grey highlight from row to
        // row.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(mItemFocusChangeListener);
        return new ViewHolder(view);
    }

    /**
     * Shared by all rows and stateless. It only changes the background of the view passed in, so a
     * recycled row ends up with the colour its current focus state calls for.
     */
    private View.OnFocusChangeListener mItemFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            if (hasFocus) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.title_grey_333333));
            } else {
                // Transparent lets the container's background show behind rows that lack focus.
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideUtils.LoadImage(activity, holder.film_cover, list.get(position).getImageUrl(),0);

        // The title is set as plain text. A null title clears the view, because setText accepts
        // null.
        holder.film_title.setText(list.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is rebuilt on each bind with that bind's position. clickListener
                // has no null check, so setOnItemClickListener must be called before a row is
                // clicked.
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



        ImageView film_cover;
        TextView film_title;
        LinearLayout layout_list;

        public ViewHolder(final View view) {
            super(view);

            film_cover = view.findViewById(R.id.film_cover);
            layout_list = view.findViewById(R.id.layout_list);
            film_title = view.findViewById(R.id.film_title);
            // The font is applied when the holder is made, so recycled rows keep it across binds.
            film_title.setTypeface(FontUtils.getFontRobotoRegular(activity.getAssets()));

        }

    }
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
