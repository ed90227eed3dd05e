/*
 * Gives a ViewPager one page per position: instantiateItem inflates page_card, fills it with the
 * image resource and the text at that index, adds it to the container and returns the view as the
 * page key. isViewFromObject and destroyItem rely on that key being the view itself.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorletec.truthordare.R;

import java.util.List;

/** One page per image and text. */
public class CardPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Integer> images;
    private final List<String> texts;

    public CardPagerAdapter(Context context, List<Integer> images, List<String> texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // Pages beyond the shorter list are never asked for, so get(position) stays in range for
        // both lists; 5 images and 3 texts give 3 pages.
        return Math.min(images.size(), texts.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated unattached because addView below is the single place it joins the
        // container.
        View page = LayoutInflater.from(context).inflate(R.layout.page_card, container, false);
        ((ImageView) page.findViewById(R.id.page_card_image)).setImageResource(images.get(position));
        ((TextView) page.findViewById(R.id.page_card_text)).setText(texts.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
