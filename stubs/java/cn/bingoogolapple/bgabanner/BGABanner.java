/*
 * Stand-in for the BGABanner library (not served here): a ViewPager of local images. The enter
 * view shows on the last page and the skip view on the others; a click on either calls the
 * delegate.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BGABanner extends RelativeLayout {
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager viewPager;
    private int[] resIds = new int[0];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private View enterView;
    private View skipView;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateGuideViews();
            }
        });
    }

    /**
     * The localImageSize argument is ignored here, and each page is set at full size with
     * setImageResource; the library instead decodes local images within those bounds.
     */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        this.resIds = resIds;
        this.scaleType = scaleType;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.resIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(BGABanner.this.scaleType);
                imageView.setImageResource(BGABanner.this.resIds[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateGuideViews();
    }

    public void setEnterSkipViewIdAndDelegate(int enterViewResId, int skipViewResId, GuideDelegate delegate) {
        View root = getRootView();
        View.OnClickListener click = v -> delegate.onClickEnterOrSkip();
        if (enterViewResId != 0) {
            enterView = root.findViewById(enterViewResId);
            enterView.setOnClickListener(click);
        }
        if (skipViewResId != 0) {
            skipView = root.findViewById(skipViewResId);
            skipView.setOnClickListener(click);
        }
        updateGuideViews();
    }

    private void updateGuideViews() {
        boolean last = viewPager.getCurrentItem() >= resIds.length - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? View.VISIBLE : View.GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }
}
