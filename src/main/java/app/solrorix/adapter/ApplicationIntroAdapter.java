/*
 * Feeds a ViewPager one slide per drawable in a fixed image array. Each page is inflated from the
 * slide layout, shows the image at its position, is added to the pager's container and is later
 * removed from it.
 */
package app.solrorix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.solrorix.R;

public class ApplicationIntroAdapter extends PagerAdapter
{
    // Declare Variables
    private Context moContext;
    /**
     * Array order is slide order, and getCount follows its length.
     */
    public int[] miListImage = {R.drawable.image_1,R.drawable.image_2,R.drawable.image_3,
            R.drawable.image_4,R.drawable.image_5,R.drawable.image_7,R.drawable.image_8};

    public ApplicationIntroAdapter(Context context)
    {
        this.moContext = context;
    }

    @Override
    public int getCount() {return miListImage.length;}

    @Override
    public boolean isViewFromObject(View view, Object object) {return view == object;}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Declare Variables
        ImageView imgSlide;

        LayoutInflater inflater = (LayoutInflater) moContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so that the explicit addView below adds it once; the
        // returned view also serves as the page key that isViewFromObject compares.
        View itemView = inflater.inflate(R.layout.layout_intro_slide, container, false);

        imgSlide = itemView.findViewById(R.id.imgSlide);
        imgSlide.setImageResource(miListImage[position]);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {container.removeView((LinearLayout) object);}
}
