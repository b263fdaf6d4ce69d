/*
 * Supplies one image page per drawable to a ViewPager and chooses one of three fixed lists by the
 * type string: "home" has 5 images, "record" has 4, and any other value uses the picker list of 9.
 * getCount and instantiateItem branch on the same type, so every position the pager requests stays
 * inside the chosen array. Each page is a plain ImageView that also serves as its own page key.
 */
package com.draderex.android.customcolorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class ImageAdapter extends PagerAdapter {
    Context mContext;
   /**
    * Nine picker images at indexes 0 to 8, which is why GuideActivity treats 8 as the picker
    * guide's last page.
    */
   private int[] sliderPicker = {
           R.drawable.picker1,
           R.drawable.picker2,
           R.drawable.picker3,
           R.drawable.picker4,
           R.drawable.picker5,
           R.drawable.picker6,
           R.drawable.picker7,
           R.drawable.picker8,
           R.drawable.picker9
   } ;
    private int[] sliderHome = {
            R.drawable.home1,
            R.drawable.home2,
            R.drawable.home3,
            R.drawable.home4,
            R.drawable.home5
    } ;
    private int[] sliderRecord = {
            R.drawable.record1,
            R.drawable.record2,
            R.drawable.record3,
            R.drawable.record4
    } ;
    String mType;
    ImageAdapter(Context context, String type)
    {
        mContext = context;
        mType = type;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if(mType.equals("home")) {
            mImageView.setImageResource(sliderHome[position]);
        }else if(mType.equals("record")) {
            mImageView.setImageResource(sliderRecord[position]);
        }else{
            mImageView.setImageResource(sliderPicker[position]);
        }
        // The new view is attached to the pager's container and returned as its own key for
        // isViewFromObject and destroyItem.
        container.addView(mImageView, 0);
        return mImageView;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is always the ImageView created in instantiateItem, so the cast holds.
        container.removeView((ImageView) object);
    }
    @Override
    public int getCount() {
        // With any type other than "home" or "record", the count is the picker list's 9.
        if(mType.equals("home")) {
            return sliderHome.length;
        }else if(mType.equals("record")) {
           return sliderRecord.length;
        }else{
            return sliderPicker.length;
        }
    }
}
