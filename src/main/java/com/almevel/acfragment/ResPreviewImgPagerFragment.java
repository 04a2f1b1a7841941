/*
 * Shows a swipeable pager of zoomable images with a "current/total" page label. The list
 * constructor keeps only URLs that don't end in ".html". onCreateView restores the list from saved
 * state, binds views, builds the pager in initViewPager and sets the label to "1/N". The pager
 * requests each page through an OnGetView callback that inflates a photo page and loads it with
 * Glide, and page changes come back through onSelected to update the label.
 */
package com.almevel.acfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import uk.co.senab.photoview.PhotoView;
import com.zhaojin.myviews.TagViewPagerPhotos;

import java.util.ArrayList;
import java.util.List;

public class ResPreviewImgPagerFragment extends BaseFragment implements TagViewPagerPhotos.OnSelectedListoner {
    @BindView(com.guangshan.template.R.id.download_bar_view)
    TagViewPagerPhotos myViewPager;
    @BindView(com.guangshan.template.R.id.student_task_detail_rwd_tv)
    TextView page;
    /**
     * The list must be an ArrayList because onSaveInstanceState casts it to ArrayList to store it.
     */
    private List<String> imageUrls = new ArrayList<>();

    public ResPreviewImgPagerFragment(){ }

    /**
     * For example, ["a.jpg", "p.html", "b.png"] leaves imageUrls as ["a.jpg", "b.png"], giving two
     * pages. A null entry would throw on endsWith.
     */
    public ResPreviewImgPagerFragment(List<String> imageUrls) {
        for (int i = 0; i < imageUrls.size(); i++) {
            if(!imageUrls.get(i).endsWith(".html"))this.imageUrls.add(imageUrls.get(i));
        }
    }

    /**
     * 显示大图
     */
    public void initViewPager() {
        myViewPager.setAutoNext(false, 0);
        myViewPager.init(0, 0, 18, 8, 2, 20);
        myViewPager.setOnGetView(new TagViewPagerPhotos.OnGetView() {
            @Override
            public View getView(ViewGroup group, int position) {
                View view = View.inflate(group.getContext(), com.almevel.template.R.layout.layout_photodialog_page, null);
                PhotoView photoView = (PhotoView) view.findViewById(com.almevel.template.R.id.photo_iv);
                photoView.setId(position);
                final ProgressBar progressBar = (ProgressBar) view.findViewById(com.almevel.template.R.id.progress_bar);
                // Backslashes become forward slashes, so "res\img\1.jpg" loads as "res/img/1.jpg".
                // The image is cached on disk but skipped in the memory cache and requested at
                // 960x600.
                Glide.with(ResPreviewImgPagerFragment.this).load(imageUrls.get(position).replace("\\", "/"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .priority(Priority.LOW)
                        .override(960, 600)
                        .into(new GlideDrawableImageViewTarget(photoView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                super.onResourceReady(resource, transition);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                group.addView(view);
                return view;
            }
        });
        // The page count is the size of the filtered list, so removed ".html" entries never become
        // pages.
        myViewPager.setAdapter(imageUrls.size(),0);
        myViewPager.setOnSelectedListoner(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On recreation the saved list replaces the one from the constructor, which the
            // no-argument constructor leaves empty.
            imageUrls = savedInstanceState.getStringArrayList("urls");
        }

        View inflate = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_respreview_imgpage, null);
        // unbinder is assigned here and released in onDestroyView. Binding must come before
        // initViewPager and the label update, since both use bound views.
        unbinder= ButterKnife.bind(this,inflate);
        initViewPager();
        page.setText("1/" + imageUrls.size());
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("urls", (ArrayList<String>) imageUrls);
    }


    @Override
    public void onSelected(int position) {
        // Positions are zero-based, so position 2 of 5 images shows "3/5".
        page.setText((position + 1) + "/" + imageUrls.size());
    }
}
