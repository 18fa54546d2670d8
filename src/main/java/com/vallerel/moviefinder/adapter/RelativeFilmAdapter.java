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

/**
 * Binds feed items to a RecyclerView as related-film rows, each showing a cover image and a
 * plain-text title. A shared focus listener paints a row dark grey while it holds focus and clears
 * the background when focus leaves. Clicks report the row's position to the listener set through
 * setOnItemClickListener. The constructor's list is read directly, so changes show only after the
 * adapter is notified.
 */
public class RelativeFilmAdapter extends RecyclerView.Adapter<RelativeFilmAdapter.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<RssItem> list;
    public RelativeFilmAdapter(Activity activity, List<RssItem> list) {
        this.list = list;
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = mInflater.inflate(R.layout.relative_item, parent, false);
        // Rows take focus in touch mode too. Without this, the shared focus listener below would
        // not fire during key navigation.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(mItemFocusChangeListener);
        return new ViewHolder(view);
    }

    /**
     * One listener is attached to every row when it is created. It reads only the view it is
     * given, so recycling rows cannot mix up their highlight.
     */
    private View.OnFocusChangeListener mItemFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            if (hasFocus) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.title_grey_333333));
            } else {
                // Transparent rather than a fixed colour, so the parent's background shows through
                // unfocused rows.
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    };

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideUtils.LoadImage(activity, holder.film_cover, list.get(position).getImageUrl(),0);

        // Unlike FilmAdapter, the title is set as plain text, so HTML entities appear as typed.
        holder.film_title.setText(list.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click listener captures this bind's position. clickListener is used without
                // a null check, so setOnItemClickListener must be called before rows can be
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
            // The typeface is applied once per holder at creation, not on each bind.
            film_title.setTypeface(FontUtils.getFontRobotoRegular(activity.getAssets()));

        }

    }
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
