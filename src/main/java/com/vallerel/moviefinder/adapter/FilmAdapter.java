/*
 * Binds feed items to a RecyclerView as film cards, each showing a cover image and a title. Every
 * bind attaches a click listener that reports the card's position to the listener set through
 * setOnItemClickListener. It also attaches a focus listener that scales the card up on focus and
 * down when focus leaves. The list from the constructor is read directly on each bind and count.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.GlideUtils;

import java.util.List;

public class FilmAdapter extends RecyclerView.Adapter<FilmAdapter.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<RssItem> list;
    public FilmAdapter(Activity activity, List<RssItem> list) {
        this.list = list;
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = mInflater.inflate(R.layout.film_item, parent, false);
        // Focusable in touch mode too, so key navigation can land on a card and trigger the focus
        // listener set in onBindViewHolder.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GlideUtils.LoadImage(activity, holder.film_cover, list.get(position).getImageUrl(),0);

        // Titles are parsed as HTML, so an entity such as "&amp;" shows as "&". A null title skips
        // the call, because fromHtml cannot take null.
        if (!(list.get(position).getTitle() == null)) {
            holder.film_title.setText(Html.fromHtml(list.get(position).getTitle()));
        }

        // The listener captures this bind's position. clickListener has no null check, so
        // setOnItemClickListener must be called before the first click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.onItemClick(position, v);
            }
        });

        // The focus listener is replaced on every bind. Only the scale animation depends on focus,
        // so reusing a holder for another row is harmless.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Functions.animateScaleUp(v);

                } else {
                    Functions.animateScaleDown(v);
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

    private OnItemClickListener clickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {



        ImageView film_cover;
        TextView film_title;
        LinearLayout layout_list;

        public ViewHolder(final View view) {
            super(view);

            film_cover = view.findViewById(R.id.film_cover);
            film_title = view.findViewById(R.id.film_title);
            layout_list = view.findViewById(R.id.layout_list);
            // The font is applied once when the holder is built, so recycled rows keep it.
            film_title.setTypeface(FontUtils.getFontRobotoRegular(activity.getAssets()));
        }

    }
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
