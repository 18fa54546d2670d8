/*
 * Shows a fixed list of 18 categories in a RecyclerView and opens DetailCategoryActivity with the
 * chosen category's id and title. The list and its adapter are built in initial(), which runs on a
 * delayed post after the view is created, so fields set there are null until then. The host
 * MainActivity is told which menu entry to highlight when the view is created and on resume.
 * Callers use the public focus methods to move focus between that menu and this list. Opening a
 * category from a click needs a network connection; without one a message is shown instead.
 */
package com.vallerel.moviefinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallerel.moviefinder.DetailCategoryActivity;
import com.vallerel.moviefinder.MainActivity;
import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.adapter.CategoryAdapter;
import com.vallerel.moviefinder.model.CategoryTitleModel;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.Globals;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {
    /**
     * The fully qualified class name, usable as a tag when this fragment is added or looked up.
     */
    public static String FRAGMENT_TAG = CategoryFragment.class.getName();

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    public CategoryFragment() {

    }

    public ViewPager mPager;
    public RecyclerView list_cat;
    private LinearLayoutManager mLayoutManager;
    private CategoryAdapter adapter;
    private List<CategoryTitleModel> model;
    public PagerAdapter mPagerAdapter;
    /**
     * Only read, never changed in this class, so startDetailCategory always targets adapter
     * position 0.
     */
    private int currentpos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_discover; initial() looks up list_cat in it.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity is cast to MainActivity here and in the other methods, so this
        // fragment only works inside that activity.
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).menuFocus(R.id.nav_category);

        // initial() runs 200 ms after the view exists, unless the view is gone by then. list_cat
        // and model are set only there, so they stay null until it has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) initial();
            }
        }, 200);

    }

    /**
     * Builds the 18 entries in display order. Each index maps to a name string resource, an image
     * path under Globals.SERVER, and a category id string that is passed on unchanged to
     * DetailCategoryActivity.
     */
    private void initial() {
        list_cat = getView().findViewById(R.id.list_cat);

        model = new ArrayList<>();
        // The bound of 18 must match the number of cases; an index with no case would add an entry
        // that this loop never gave a name, image or id.
        for (int i = 0; i < 18; i++) {
            CategoryTitleModel cat = new CategoryTitleModel();
            switch (i) {
                case 0:
                    cat.setName(getString(R.string.cat_hanhdong));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/hanhdong.jpg");
                    cat.setId("76");
                    break;
                case 1:
                    cat.setName(getString(R.string.cat_vientuong));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/vientuong.jpg");
                    cat.setId("109");
                    break;
                case 2:
                    cat.setName(getString(R.string.cat_vothuat));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/vothuat.jpg");
                    cat.setId("111");
                    break;
                case 3:
                    cat.setName(getString(R.string.cat_hoathinh));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/hoathinh.jpg");
                    cat.setId("78");
                    break;
                case 4:
                    cat.setName(getString(R.string.cat_haihuoc));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/haihuoc.png");
                    cat.setId("74");
                    break;
                case 5:
                    cat.setName(getString(R.string.cat_cotrang));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/cotrang.jpg");
                    cat.setId("71");
                    break;
                case 6:
                    cat.setName(getString(R.string.cat_phieuluu));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/phieuluu.jpg");
                    cat.setId("86");
                    break;
                case 7:
                    cat.setName(getString(R.string.cat_langmang));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/langmang.jpg");
                    cat.setId("82");
                    break;
                case 8:
                    cat.setName(getString(R.string.cat_kinhdi));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/kinhdi.jpg");
                    cat.setId("81");
                    break;
                case 9:
                    cat.setName(getString(R.string.cat_rungron));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/rungron.jpg");
                    cat.setId("98");
                    break;
                case 10:
                    cat.setName(getString(R.string.cat_thanthoai));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/thanthoai.jpg");
                    cat.setId("100");
                    break;
                case 11:
                    cat.setName(getString(R.string.cat_tvb));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/phimtvb.jpg");
                    cat.setId("108");
                    break;
                case 12:
                    cat.setName(getString(R.string.cat_phimbohan));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/phimbohan.jpg");
                    cat.setId("89");
                    break;
                case 13:
                    cat.setName(getString(R.string.cat_phimbomy));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/phimbomy.jpg");
                    cat.setId("91");
                    break;
                case 14:
                    cat.setName(getString(R.string.cat_longtieng));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/longtieng.jpg");
                    cat.setId("84");
                    break;
                case 15:
                    cat.setName(getString(R.string.cat_hinhsu));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/hinhsu.jpg");
                    cat.setId("77");
                    break;
                case 16:
                    cat.setName(getString(R.string.cat_trinhtham));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/trinhtham.jpg");
                    cat.setId("106");
                    break;
                case 17:
                    cat.setName(getString(R.string.cat_huyenbi));
                    cat.setImage(Globals.SERVER + "images/category/2016/04/15/huyenbi.jpg");
                    cat.setId("80");
                    break;
            }
            model.add(cat);
        }

        // The adapter gets the same model list, so the index passed to a click refers to a
        // position in model.
        adapter = new CategoryAdapter(getActivity(), model);
        list_cat.setAdapter(adapter);
        adapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index, View v) {
                // With no connection only a message is shown and no activity starts.
                if (Functions.CheckInternet(getActivity())) {
                    Intent intent = new Intent(getActivity(), DetailCategoryActivity.class);
                    // Passes the category id and display name as extras under the keys "id" and
                    // "title".
                    intent.putExtra("id", model.get(index).getId());
                    intent.putExtra("title", model.get(index).getName());
                    startActivity(intent);
                } else {
                    Functions.ShowMessage(getActivity(), getString(R.string.please_connect_internet));
                }
            }
        });

    }

    /**
     * Hands focus back to the menu when the focused item's adapter position is divisible by 3 (0,
     * 3, 6 and so on). For example, focus on position 6 is cleared, while focus on position 4
     * stays. list_cat is read whenever the view exists, so this depends on initial() having run.
     */
    public void ClearFocusCategoryFragment() {
        if (getView() != null) {
            if (list_cat.hasFocus() && ((list_cat.getChildAdapterPosition(list_cat.getFocusedChild()) == 0) || (list_cat.getChildAdapterPosition(list_cat.getFocusedChild()) % 3 == 0))) {
                list_cat.clearFocus();
                ((MainActivity) getActivity()).menuFocus(R.id.nav_category);
            }
        }
    }

    /**
     * Marks the category entry in the menu as selected, then moves focus into the list.
     */
    public void FocusOnStart() {
        if (getView() != null) {
            ((MainActivity) getActivity()).menuSelector(R.id.nav_category);
            try {
                // A zero delay still queues requestFocus behind work already waiting on the main
                // thread, so it runs after menuSelector and any pending layout. Within 200 ms of
                // the view's creation there is no list yet.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (list_cat != null) list_cat.requestFocus();
                    }
                }, 0);

            } catch (Exception e) {
                e.printStackTrace();
            } // end Exception
        } // end null view
    } // end FocusOnStart

    /**
     * Focuses the item at currentpos, then opens the category of whichever child holds focus. If
     * that position has no view holder, the resulting exception is caught and printed and nothing
     * opens. Unlike the click path, there is no connectivity check here.
     */
    public void startDetailCategory() {
        try {
            list_cat.findViewHolderForAdapterPosition(currentpos).itemView.requestFocus();
            Intent intent = new Intent(getActivity(), DetailCategoryActivity.class);
            // Both extras use the focused child's adapter position, which is currentpos when the
            // focus request above succeeded.
            intent.putExtra("id", model.get(list_cat.getChildAdapterPosition(list_cat.getFocusedChild())).getId());
            intent.putExtra("title", model.get(list_cat.getChildAdapterPosition(list_cat.getFocusedChild())).getName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Re-selects the category menu entry each time the fragment resumes, for example after
        // returning from DetailCategoryActivity.
        super.onResume();
        ((MainActivity) getActivity()).menuSelector(R.id.nav_category);
    }
}
