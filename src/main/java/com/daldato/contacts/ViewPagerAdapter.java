/*
 * Pages a ViewPager through a fixed array of layout resources, one page per layout.
 * instantiateItem inflates a fresh view for the page's layout, adds it to the pager and returns
 * that view as the page key, so isViewFromObject is an identity check and destroyItem removes the
 * same view.
 */
package com.daldato.contacts;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

public class ViewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;

    private int[] pageLayouts;

    public ViewPagerAdapter( Context context, int[] pageLayouts ) {
        this.inflater = LayoutInflater.from(context);
        this.pageLayouts = pageLayouts;
    }

    @Override
    /**
     *  这个函数是用来获取ViewPager中view的个数
     */
    public int getCount() {
        return pageLayouts.length;
    }

    @Override
    public int getItemPosition( Object object ) {
        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, so no inflated view survives a data change.
        return POSITION_NONE;
    }

    @Override
    // 从当前container中删除指定位置（position）的View;
    public void destroyItem( View container, int position, Object object ) {
        if (container instanceof ViewPager) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public void finishUpdate( View container ) {
    }

    @Override
    public void restoreState( Parcelable state, ClassLoader loader ) {
    }

    @Override
    // 这个类可以保存一些状态，和restoreState成对适用
    public Parcelable saveState() {
        // No state is kept, so after a restore pages are rebuilt from the layout array.
        return null;
    }

    @Override
    public void startUpdate( View container ) {
    }

    @Override
    // 这是viewPager适配器中的重要方法之一，这个方法用来实例化页卡
    public Object instantiateItem( View container, int position ) {
        View view = inflater.inflate(pageLayouts[position], null);
        if (container instanceof ViewPager) {
            ((ViewPager) container).addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject( View view, Object object ) {
        // 这个函数是用来判断instantiateItem()方法生成的object（这个object就是instantiateItem()返回的objcet）与需要显示View是否相同
        return !(object instanceof View) ? false : view == (View) object;
    }
}
