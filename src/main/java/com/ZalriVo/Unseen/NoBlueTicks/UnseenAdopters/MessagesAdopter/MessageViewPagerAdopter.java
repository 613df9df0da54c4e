/*
 * Pages through message pictures, one zoomable PhotoView per page, each loaded by Glide at
 * picWidth by picHeight. ViewPager calls instantiateItem to build a page and destroyItem to drop
 * it; the page view itself is the key object, and isViewFromObject matches it by identity.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAdopters.MessagesAdopter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers.MessagesHelper.MessageModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class MessageViewPagerAdopter extends PagerAdapter {

    int picWidth, picHeight;
    Context picContext;
    ArrayList<MessageModel> messagePicList;

    @Override

    public int getCount() {

        return messagePicList.size();
    }

    /**
     * Height comes before width in this parameter list.
     */
    public MessageViewPagerAdopter(Context picContext, List<MessageModel> messagePicList, int picHeight, int picWidth) {
        this.picContext = picContext;
        this.picHeight = picHeight;
        this.picWidth = picWidth;
        // The list is cast, not copied, so callers must pass an ArrayList, and later changes to it
        // show here.
        this.messagePicList = (ArrayList<MessageModel>) messagePicList;

    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        final MessageModel picture = messagePicList.get(position);
        Glide.with(picContext)
                .load(picture.getMessagesPath())
                .apply(new RequestOptions().override(picWidth, picHeight))
                .into(photoView);
        ((ViewPager) container).addView(photoView, 0);
        // The view is returned as the page key, so destroyItem and isViewFromObject can cast that
        // same object back to an ImageView.
        return photoView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject( View view, Object object) {
        return view == ((ImageView) object);
    }
}
