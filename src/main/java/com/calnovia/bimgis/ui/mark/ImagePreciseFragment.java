/*
 * Shows a list of image URLs as swipeable pages, with one image loaded by Glide on each page. The
 * list comes from the GALLERY string-array argument in initView, or later from setGallery. The
 * inner adapter reads the fragment's field directly, so its page count and images follow whichever
 * list was set last.
 */
package com.calnovia.bimgis.ui.mark;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvibex.base.AbsBaseFragment;
import com.zalvibex.util.core.Checker;
import com.bumptech.glide.Glide;
import com.calnovia.bimgis.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreciseFragment extends AbsBaseFragment {
    public static final String GALLERY="GALLERY";
    private ViewPager vp;
    private List<String> gallery;
    private VpAdapter adapter = new VpAdapter();
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_imageprecise,container,false);
        vp = root.findViewById(R.id.pager);
        return root;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Without arguments the gallery stays null, and the adapter reports zero pages until
            // setGallery is called.
            gallery = bundle.getStringArrayList(GALLERY);
        }

        vp.setAdapter(adapter);
    }
    /**
     * Changing the list drops the cached pages, so every position is built again with its new
     * image.
     */
    public void setGallery(List<String> gallery){
        this.gallery = gallery;
        adapter.views.clear();
        adapter.notifyDataSetChanged();
    }

    private class VpAdapter extends PagerAdapter{
        /**
         * Pages are cached by position and removed only when the list changes; destroyItem only
         * detaches them from the container.
         */
        private List<View> views = new ArrayList<>();
        @Override
        public int getCount() {
            // A null list counts as empty, so the pager shows nothing rather than failing.
            return gallery!=null?gallery.size():0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View root;
            // A cached page is reused when one was built for this position.
            if(Checker.isIndexValid(views,position) && views.get(position)!=null){
                root = views.get(position);
            }else {
                // The new page places one full-width, wrap-height, centre-cropped image at the
                // top, centred horizontally.
                LinearLayout linearLayout = new LinearLayout(container.getContext());
                root = linearLayout;
                root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                linearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                ImageView imageView = new ImageView(container.getContext());
                linearLayout.addView(imageView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(root).load(gallery.get(position)).into(imageView);
                // Stored at index position, whatever order positions are first visited in.
                while (views.size() <= position) views.add(null);
                views.set(position, root);
            }
            // Reusing a cached page works because destroyItem removed it from the container, so it
            // has no parent when it is added again.
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is rebuilt after the list changes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are identified by the view object itself, which is what instantiateItem
            // returns.
            return view==object;
        }
    }
}
