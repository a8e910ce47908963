package fr.pcsoft.wdjava.ui.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager infini.
 *
 * @param <T>
 */
public abstract class CarouselPager<T extends View> extends ViewPager {
    
    private static final int PAGE_POOL_SIZE = 3;

    List<T> pages = new ArrayList<T>(PAGE_POOL_SIZE);

    public void scrollToEnd() {
        if(pages!=null){
            pages.clear();
            pages=null;
        }
    }
    
    /**
     * Constructs a pager using the given parameters.
     * <p>
     * @param context the parameter <code>context</code> define the caller context
     */
    public CarouselPager(Context context) {
        super(context);
        
        for (int i = 0; i < PAGE_POOL_SIZE; i++) {
            pages.add(createPage(context));
        }

        setAdapter(new PagerAdapterImpl(this));
        setOnPageChangeListener(new PagerSnapListener(this));
        setCurrentItem(centerIndex(), false);
    }

    public abstract T createPage(Context context);
    
    /**
     * Retrieves the previous page.
     * <p>
     * @return
     */
    public final T previousView() {
        final int idx=centerIndex() - 1;
        return idx >= 0 && idx < pages.size() ? pages.get(idx) : null;
    }

    /**
     * Retrieves the current page.
     * <p>
     * @return
     */
    public final T currentView() {
        final int idx=centerIndex() ;
        return idx >= 0 && idx < pages.size() ? pages.get(idx) : null;
    }
    
    /**
     * Retrieves the next page.
     * <p>
     * @return
     */
    public final T nextView() {
        final int idx=centerIndex() + 1;
        return idx >= 0 && idx < pages.size() ? pages.get (idx) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Scroll to the previous page in the view pager.
     * <p>
     * @param smoothScroll
     *            The parameter <code>smoothScroll</code> define the animation effect
     */
    public final void scrollToPrevious(boolean smoothScroll) {
        setCurrentItem(centerIndex() - 1, smoothScroll);
    }

    /**
     * Scroll to the next page in the view pager.
     * <p>
     * @param smoothScroll
     *            The parameter <code>smoothScroll</code> define the animation effect
     */
    public final void scrollToNext(boolean smoothScroll) {
        setCurrentItem(centerIndex() + 1, smoothScroll);
    }

    /**
     * Returns the index of the initial page.
     * <p>
     * @return 
     */
    final int centerIndex() {
        return PAGE_POOL_SIZE / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }

    public abstract void onPageReset();    
    
    public abstract void onMovedForward();
    
    public abstract void onMovedBackward();
}
