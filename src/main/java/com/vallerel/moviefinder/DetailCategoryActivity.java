package com.vallerel.moviefinder;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallerel.moviefinder.fragment.CategoryViewFragment;
import com.vallerel.moviefinder.utils.FontUtils;

/**
 * One category's screen: the "title" extra above the thumbnails of CategoryViewFragment for the
 * "id" extra. The fragment is the single page of a ViewPager, whose adapter calls
 * setUserVisibleHint(true) on it, which is what starts its loading.
 */
public class DetailCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_category);
        final String id = getIntent().getStringExtra("id");

        TextView detail_category_title = findViewById(R.id.detail_category_title);
        detail_category_title.setTypeface(FontUtils.getFontRobotoBolt(getAssets()));
        detail_category_title.setText(getIntent().getStringExtra("title"));

        ViewPager detail_category_pager = findViewById(R.id.detail_category_pager);
        detail_category_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CategoryViewFragment.newInstance(id);
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
