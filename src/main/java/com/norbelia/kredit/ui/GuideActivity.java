/*
 * Runs a three-page image guide in a ViewPager, with one button that moves to the next page and,
 * from the last page, opens PermissionActivity and closes the guide. The page listener is the only
 * writer of currentPage, so swipes and button taps both keep it matching the pager's page. The
 * listener also switches the button label to the start text on the last page.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norbelia.kredit.adapter.GuideAdapter;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public Button startButton;
    public List<ImageView> guideImages;
    public GuideAdapter adapter;
    public PageChangeListener pageListener;
    /**
     * Starts at 0 to match the pager's first item before any page-selected event arrives.
     */
    public int currentPage=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_guide);

        // Array order is page order, and the number of entries sets the page count that the
        // listener compares against.
        int[] bgs = {
                R.mipmap.b1,
                R.mipmap.b2,
                R.mipmap.b3
        };
        guideImages = new ArrayList<>();
        for(int i=0;i<bgs.length;i++){
            ImageView view = new ImageView(this);
            view.setBackgroundResource(bgs[i]);
            guideImages.add(view);
        }

        startButton = findViewById(R.id.button_start);
        viewPager = findViewById(R.id.vp);
        adapter = new GuideAdapter(guideImages);
        viewPager.setAdapter(adapter);
        pageListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageListener);
        // Steps through the guide pages, then opens the permission screen from the last one
        startButton.setOnClickListener((v -> {
            // Taps on page 0 or 1 move one page forward. setCurrentItem fires onPageSelected,
            // which updates currentPage and the label. On any later page (here the third) the tap
            // leaves the guide.
            if(currentPage==0){
                viewPager.setCurrentItem(1);
            }else if(currentPage==1){
                viewPager.setCurrentItem(2);
            }else{
                Intent intent = new Intent(this,PermissionActivity.class);
                startActivity(intent);
                // Finishing here takes the guide off the back stack, so Back from the permission
                // screen does not return to it.
                finish();
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Detaches the listener before the activity is torn down, so it no longer holds references
        // to this activity's views.
        viewPager.removeOnPageChangeListener(pageListener);
        super.onDestroy();
    }

    /**
     * Non-static inner class, so it writes the activity's currentPage and startButton directly.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // With three images the last index is 3 - 1 = 2. Only page 2 shows the start label,
            // and pages 0 and 1 show the next-step label.
            if(position==guideImages.size()-1){
                startButton.setText(R.string.button_start);
            }else{
                startButton.setText(R.string.next_step);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
