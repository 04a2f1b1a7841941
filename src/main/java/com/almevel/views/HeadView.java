/*
 * Avatar widget that shows a user's picture as a circle, with a two-character name label while no
 * picture is on screen. The constructor inflates the layout into this frame and binds its head and
 * name views by id. setUserInfo stores the user's id, nickname and URL, fills the label and starts
 * an asynchronous Glide load whose callbacks swap the label for the rounded bitmap. loadAvatar and
 * setImageResource show a picture with the label hidden. setPersonalCardClick makes the picture
 * open the personal card for the user last passed to setUserInfo, and an optional GlideListener
 * hears each load's success or failure.
 */
package com.almevel.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.template.R;

public class HeadView extends FrameLayout {

    @BindView(R.id.head)
    public ImageView head;
    @BindView(R.id.name)
    public TextView name;
    /**
     * Used for inflation, Glide requests, the resources behind the rounded drawables and starting
     * the card activity.
     */
    Context context;
    private GlideListener glideListener;
    /**
     * Saved only by setUserInfo and read at tap time by the listener from setPersonalCardClick;
     * loadAvatar leaves them unchanged.
     */
    private String userId, nickName,
            avatarUrl;// 个人名片点击

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Binding must follow inflation; once the constructor returns, head and name hold the inflated
     * views.
     */
    private void initView() {
        View view = View.inflate(context, R.layout.layout_head_view, null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    //设置个人名片点击
    public void setPersonalCardClick() {
        // The listener reads the fields when tapped, not when attached, so a later setUserInfo
        // changes which card opens; before any setUserInfo they are null.
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalCardActivity.start(context, userId, nickName, avatarUrl);
            }
        });
    }

    /**
     * The argument is ignored: every user gets the same shape drawable.
     */
    private int getPlaceholder(String userId) {
        return R.drawable.shape_head_0;
    }

    /**
     * Keeps the last two characters for the label: "abcde" gives "de", a one-character string
     * comes back unchanged, and null or empty input gives an empty string.
     */
    private String trimForDisplay(String src) {
        String dis = src;
        if (TextUtils.isEmpty(src)) {
            dis = "";
        } else {
            if (src.length() >= 2) {
                dis = src.substring(src.length() - 2, src.length());
            }
        }

        return dis;
    }

    public void loadAvatar(final String userId, String nickName, String avatarUrl) {
        // This path shows a group icon instead of a name, so the label is hidden and the same
        // drawable serves as the immediate image and as Glide's placeholder.
        this.name.setVisibility(GONE);
        head.setImageResource(R.drawable.icon_msg_group);
        // The bitmap is center-cropped and cached in every disk form; the callbacks below run
        // after this method has returned.
        Glide
                .with(context)
                .load(avatarUrl)
                .asBitmap()
                .placeholder(R.drawable.icon_msg_group)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new BitmapImageViewTarget(head) {
                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              super.onLoadFailed(e, errorDrawable);
                              // The group icon replaces whatever super put up for the failure.
                              head.setImageResource(R.drawable.icon_msg_group);
                              if (glideListener != null)
                                  glideListener.onLoadError();
                          }

                          @Override
                          protected void setResource(Bitmap resource) {
                              // The listener receives the square bitmap before it is wrapped in a
                              // circular drawable.
                              if (glideListener != null) {
                                  glideListener.onImageLoaded(resource);
                              }
                              RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                              circularBitmapDrawable.setCircular(true);
                              head.setImageDrawable(circularBitmapDrawable);
                          }
                      }
                );
    }

    public void setUserInfo(final String userId, String nickName, String avatarUrl) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.name.setVisibility(VISIBLE);
        // Only the label falls back to the id; the nickName field keeps the original, possibly
        // empty, value.
        if (TextUtils.isEmpty(nickName)) {
            nickName = userId;
        }
        name.setText(trimForDisplay(nickName));
        // The tag records which user this view currently shows; the callbacks compare it with
        // their own userId, so a load that ends after setUserInfo was called for another user does
        // not overwrite the newer one.
        name.setTag(userId);
        head.setImageResource(getPlaceholder(userId));
        // No load is started for a finishing activity; the label and placeholder set above stay on
        // screen.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        Glide
                .with(context)
                .load(avatarUrl)
                .asBitmap()
                .placeholder(getPlaceholder(userId))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new BitmapImageViewTarget(head) {
                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              super.onLoadFailed(e, errorDrawable);
                              try {
                                  // Only the current user's failure restores the placeholder and
                                  // label; any exception from reading the tag is caught and just
                                  // printed.
                                  if (name.getTag().toString().equals(userId)) {
                                      head.setImageResource(getPlaceholder(userId));
                                      name.setVisibility(VISIBLE);
                                  }
                              } catch (Exception e1) {
                                  e1.printStackTrace();
                              }
                              // The listener hears every failure, including one for a user this
                              // view no longer shows.
                              if (glideListener != null)
                                  glideListener.onLoadError();
                          }

                          @Override
                          protected void setResource(Bitmap resource) {
                              if (glideListener != null) {
                                  glideListener.onImageLoaded(resource);
                              }
                              RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                              circularBitmapDrawable.setCircular(true);
                              // The rounded image replaces the label only if the tag still names
                              // this load's user; otherwise the bitmap is dropped, although the
                              // listener above has already received it.
                              if (name.getTag().toString().equals(userId)) {
                                  head.setImageDrawable(circularBitmapDrawable);
                                  name.setVisibility(GONE);
                              }
                          }
                      }
                );

    }

    public void setGlideListener(GlideListener glideListener) {
        this.glideListener = glideListener;
    }

    /**
     * Shows the resource immediately, then loads the same id through Glide to replace it with a
     * circular version; no GlideListener call happens on this path.
     */
    public void setImageResource(int avatar) {
        this.name.setVisibility(GONE);
        this.head.setImageResource(avatar);
        // 设置圆角
        Glide.with(context)
                .load(avatar)
                .asBitmap()
                .into(new BitmapImageViewTarget(head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        head.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public void setTextSize(int textSize) {
        name.setTextSize(textSize);
    }

    /**
     * Called from loads started by setUserInfo and loadAvatar, never from setImageResource.
     */
    public interface GlideListener {

        void onLoadError();

        void onImageLoaded(Bitmap bitmap);

    }
}
