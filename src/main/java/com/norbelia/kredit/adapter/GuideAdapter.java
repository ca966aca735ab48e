package com.norbelia.kredit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages through a fixed list of image views; each page's key object is the ImageView itself.
 */
public class GuideAdapter extends PagerAdapter {

  public List<ImageView> images;

  public GuideAdapter(List<ImageView> images) {
    this.images = images;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // The page objects are the views themselves, so an identity check is enough.
    return view == object;
  }

  @Override
  public int getCount() {
    // A null list gives zero pages instead of throwing.
    return images == null ? 0 : images.size();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    container.addView(images.get(position), 0);
    return images.get(position);
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    container.removeView(images.get(position));
  }
}
