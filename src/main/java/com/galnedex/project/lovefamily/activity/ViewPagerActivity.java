/*
 * Shows three guide pages in a ViewPager, with the start button visible only on the last one; the
 * button records that the guide was seen, opens LoginActivity and closes the guide.
 */
package com.galnedex.project.lovefamily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.activity.base.BaseActivity;
import com.galnedex.project.lovefamily.utils.SharedPreferencesUtil;

/**
 * 第一次进入app的引导页, 最后一页进入登录
 */
public class ViewPagerActivity extends BaseActivity {
    /**
     * Each entry is a page layout; the page count and the last-page test both come from this
     * array's length.
     */
    private static final int[] PAGES = {R.layout.guide_page_one, R.layout.guide_page_two, R.layout.guide_page_three};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ViewPager viewPager = findViewById(R.id.view_pager);
        final Button start = findViewById(R.id.start);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a page matches its
                // key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching and then added by hand, so each page is added once
                // here and removed again in destroyItem.
                View page = getLayoutInflater().inflate(PAGES[position], container, false);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button; the first page appears
                // without this call, so the button's starting visibility comes from the layout.
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录已进入过app, 下次启动不再显示引导页
                SharedPreferencesUtil.saveFirstLogin(context, "first", "no");
                startActivity(new Intent(context, LoginActivity.class));
                // Finishing keeps Back from returning to the guide.
                finish();
            }
        });
    }
}
