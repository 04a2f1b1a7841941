/*
 * Lays out image thumbnails from a list of URL strings as a grid of square cells, and leaves
 * loading, click handling and single-image sizing to subclasses through three abstract hooks.
 * setUrlList copies the list. The first onLayout records the width and then notifyDataSetChanged
 * posts refresh, which throws away all children, rebuilds them and sets this view's height from
 * the row count. A lone image goes to displayOneImage, which may resize the whole view through
 * setOneImageLayoutParams; the next refresh with several images puts the saved width back first.
 * Optional delete icons remove an entry from the list and refresh again.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public abstract class NineGridLayout extends ViewGroup {

    /**
     * When true, each shown image gets a delete icon inset 10 px from its top-right corner.
     */
    private boolean candelete;//是否显示删除图片标识

    private int deleteHeidth;//删除图标高度

    private int deleteWidth;//删除图标宽度

    private static final float DEFUALT_SPACING = 3f;

    /**
     * Delete icon size in dp. init lowers it to 20 on non-pad devices, and because the field is
     * static that change also holds for every instance created later.
     */
    private static int DEFAULTDELETESIZE = 30;//默认删除图片尺寸

    /**
     * Without show-all, only nine cells are drawn and the ninth carries a "+N" overlay when the
     * list is longer.
     */
    private static final int MAX_COUNT = 9;

    protected Context mContext;

    /**
     * Own copy of the URLs: setUrlList clears and refills it, and delete clicks remove from it.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();

    private float mSpacing = DEFUALT_SPACING;

    private int mColumns;

    private int mRows;

    /**
     * Width from the latest onLayout (r - l), used for cell sizes and passed to displayOneImage as
     * the parent width.
     */
    private int mTotalWidth;

    /**
     * Side of one square cell, e.g. a width of 300 with 3 columns and spacing 3 gives (300 - 2 *
     * 3) / 3 = 98.
     */
    private int mSingleWidth;

    /**
     * Size of the single-image view as set by setOneImageLayoutParams; the single image's delete
     * icon is placed against display1W.
     */
    private int display1W;

    private int display1H;

    /**
     * The layout width from before setOneImageLayoutParams overrode it; mWidthOverridden tells
     * refresh that it must be restored.
     */
    private int mOriginalWidth;

    private boolean mWidthOverridden = false;

    /**
     * When true, every URL gets a cell and the grid grows past three rows.
     */
    private boolean mIsShowAll = false;

    /**
     * True until a layout gives the width; until then the width is unknown, so setUrlList stores the
     * list without refreshing.
     */
    private boolean mIsFirst = true;

    public NineGridLayout(Context context) {
        super(context);
        init(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Spacing comes from the styled attribute in pixels and falls back to 3 when it is not
        // set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);

        mSpacing = typedArray.getDimension(R.styleable.NineGridLayout_sapcing, DEFUALT_SPACING);

        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {

        mContext = context;

        // The list is always empty at this point, so a new view starts GONE until setUrlList gives
        // it items.
        if (getListSize(mUrlList) == 0) {
            setVisibility(GONE);
        }

        if (!StringUtils.isPad(mContext)) {
            DEFAULTDELETESIZE = 20;
        }

        // The dp size is converted to pixels once, so later changes to the static size do not
        // affect this instance.
        deleteHeidth = DisplayUtil.dip2px(mContext, DEFAULTDELETESIZE);
        deleteWidth = DisplayUtil.dip2px(mContext, DEFAULTDELETESIZE);

    }

    /**
     * Receives the tapped index, its URL and the live list held by this view.
     */
    protected abstract void onClickImage(int i, String url, ArrayList<String> urlList);

    protected abstract void displayImage(RatioImageView imageView, String url);

    /**
     * Returning true lays the lone image out as a normal grid cell; returning false leaves sizing
     * to the subclass, which can call setOneImageLayoutParams later.
     */
    protected abstract boolean displayOneImage(RatioImageView imageView, String url, int parentWidth);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not positioned here; refresh positions each child directly with layout(),
        // so this only records sizes.
        mTotalWidth = r - l;

        mSingleWidth = (int) ((mTotalWidth - mSpacing * (currentSize() - 1)) / currentSize());

        // Only the first layout starts a refresh, because before it mTotalWidth is still zero.
        if (mIsFirst) {
            notifyDataSetChanged();
            mIsFirst = false;
        }
    }

    private int currentSize() {

        // Two or four images use 2 columns and any other count uses 3, e.g. 4 URLs give a 2 x 2
        // grid; on a pad the count is always 3.
        int columns = StringUtils.getListSize(mUrlList) == 2 || StringUtils.getListSize(mUrlList) == 4 ? 2 : 3;

        if (StringUtils.isPad(getContext())) {
            columns = 3;
        }

        return columns;
    }

    public void notifyDataSetChanged() {
        // Posting runs refresh later on the UI thread, after the current layout or click has
        // finished, instead of rebuilding children in the middle of it.
        post(new TimerTask() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Every child is rebuilt from the current list, so indexes captured by click listeners
        // always match mUrlList.
        removeAllViews();
        final int size = getListSize(mUrlList);

        if (size > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // After a single image changed the width, a multi-image list first restores the saved
        // width and stops; setting mIsFirst makes the next onLayout, at the restored width, post
        // the refresh that actually builds the grid.
        if (size > 1 && mWidthOverridden) {
            LayoutParams params = getLayoutParams();
            params.width = mOriginalWidth;
            setLayoutParams(params);
            mWidthOverridden = false;
            mIsFirst = true;
            return;
        }

        if (size == 1) {
            final String url = mUrlList.get(0);
            RatioImageView iv = createImageView(0, url);

            // The view height is set to one cell and the image is laid out as a square until the
            // subclass decides on its size.
            LayoutParams params = getLayoutParams();
            params.height = mSingleWidth;
            setLayoutParams(params);

            iv.layout(0, 0, mSingleWidth, mSingleWidth);

            if (displayOneImage(iv, url, mTotalWidth)) {
                layoutImageView(iv, 0, url, false);
            } else {
                addView(iv);

                if (candelete) {
                    ImageView ivDelete = createDeleteImageView(0);

                    ivDelete.layout(display1W - deleteWidth - 10, 10, display1W - 10, 10 + deleteHeidth);

                    addView(ivDelete);
                }
            }

            return;
        }

        generateChildrenLayout(size);

        for (int i = 0; i < size; i++) {
            final String url = mUrlList.get(i);

            // Without show-all, indexes 0 to 7 get plain cells and index 8 gets the overlay,
            // stopping the loop when there are more than nine, e.g. 12 URLs show eight cells plus
            // a ninth marked "+3".
            if (!mIsShowAll) {
                if (i < MAX_COUNT - 1) {
                    RatioImageView iv = createImageView(i, url);
                    layoutImageView(iv, i, url, false);
                } else {

                    if (size > MAX_COUNT) {
                        RatioImageView iv = createImageView(i, url);
                        layoutImageView(iv, i, url, true);
                        break;
                    } else {
                        RatioImageView iv = createImageView(i, url);
                        layoutImageView(iv, i, url, false);
                    }
                }

            } else {
                RatioImageView iv = createImageView(i, url);
                layoutImageView(iv, i, url, false);

            }

        }

        layoutParams();
    }

    /**
     * Picks the grid shape: up to 3 items use one row of that many columns, 4 gives 2 x 2, 5 or 6
     * give 2 x 3, and more give three columns with three rows, or with show-all ceil(size / 3)
     * rows, e.g. 10 gives 4 rows.
     */
    private void generateChildrenLayout(int size) {
        if (size <= 3) {
            mRows = 1;
            mColumns = size;
        } else if (size <= 6) {
            mRows = 2;
            mColumns = 3;
            if (size == 4) {
                mColumns = 2;
            }
        } else {
            mColumns = 3;

            if (mIsShowAll) {
                mRows = size / 3;
                if (size % 3 > 0) {
                    mRows++;
                }
            } else {
                mRows = 3;

            }
        }
    }

    private void layoutParams() {
        int singleWidth = mSingleWidth;
        LayoutParams params = getLayoutParams();
        // Height is rows of cells plus the gaps between them, e.g. 3 rows of 98 with spacing 3
        // gives 294 + 6 = 300.
        params.height = (int) (singleWidth * mRows + mSpacing * (mRows - 1));
        setLayoutParams(params);
    }

    /**
     * Recomputes the cell width from the current column count and stores it back, so layoutParams
     * sizes the height with the same value; position {row, column} from findPosition gives left =
     * (cell + spacing) * column.
     */
    private void layoutImageView(RatioImageView imageView, int i, final String url, boolean showNumFlag) {
        int columns = currentSize();
        int singleWidth = (int) ((mTotalWidth - mSpacing * (columns - 1)) / columns);
        mSingleWidth = singleWidth;
        int[] position = findPosition(i);
        int left = (int) ((singleWidth + mSpacing) * position[1]);
        int top = (int) ((singleWidth + mSpacing) * position[0]);
        int right = left + singleWidth;
        int bottom = top + singleWidth;

        imageView.layout(left, top, right, bottom);
        addView(imageView);

        if (candelete) {
            ImageView ivDelete = createDeleteImageView(i);


            int dl, dt;
            // In the last column the delete icon is moved one spacing further left than in the
            // other columns.
            if ((i + 1) % currentSize() == 0) {
                dl = (int) (right - deleteWidth - 10 - mSpacing);
            } else {
                dl = right - deleteWidth - 10;
            }

            dt = top + 10;

            ivDelete.layout(dl, dt, deleteWidth + dl, deleteHeidth + dt);

            addView(ivDelete);
        }

        if (showNumFlag) {
            int more = getListSize(mUrlList) - MAX_COUNT;
            if (more > 0) {
                // The overlay covers the whole cell with black at alpha 120 of 255 and white text;
                // the top padding of half a cell minus one line height puts the text near the
                // middle.
                TextView tv = new TextView(mContext);
                tv.setText("+" + String.valueOf(more));
                tv.setTextColor(Color.WHITE);
                tv.setPadding(0, singleWidth / 2 - getFontHeight(30), 0, 0);
                tv.setTextSize(30);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.BLACK);
                tv.getBackground().setAlpha(120);
                tv.layout(left, top, right, bottom);

                addView(tv);
            }
        }

        // The image load is started only after the view has been positioned and added.
        displayImage(imageView, url);
    }

    /**
     * Sizes both the image and this whole view to width x height. The original width is saved only
     * on the first override, so repeated calls still restore the width from before any override.
     */
    protected void setOneImageLayoutParams(RatioImageView imageView, int width, int height) {

        LayoutParams params = new LayoutParams(width, height);

        imageView.setLayoutParams(params);
        imageView.layout(0, 0, width, height);

        display1W = width;

        display1H = height;

        params = getLayoutParams();
        if (!mWidthOverridden) {
            mOriginalWidth = params.width;
            mWidthOverridden = true;
        }
        params.width = width;
        params.height = height;

        setLayoutParams(params);

        if (candelete) {
            ImageView ivDelete = createDeleteImageView(0);

            ivDelete.layout(display1W - deleteWidth - 10, 10, display1W - 10, 10 + deleteHeidth);

            addView(ivDelete);
        }
    }

    /**
     * Returns the line height in pixels (descent minus ascent) for the given text size, rounded
     * up.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Scans the mRows x mColumns grid for the index and returns {row, column}, e.g. index 5 with 3
     * columns gives {1, 2}; an index outside the grid leaves {0, 0}.
     */
    private int[] findPosition(int childNum) {
        int[] position = new int[2];

        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                if ((i * mColumns + j) == childNum) {
                    position[0] = i;//行
                    position[1] = j;//列
                    break;
                }
            }
        }

        return position;
    }

    private RatioImageView createImageView(final int i, final String url) {
        RatioImageView iv = new RatioImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list passed on is mUrlList itself, so the receiver sees later removals.
                onClickImage(i, url, mUrlList);
            }
        });

        return iv;
    }

    /**
     * A click first reports the position to the listener and then removes that entry and
     * refreshes. The position fixed at creation stays valid because the refresh rebuilds every
     * icon.
     */
    private ImageView createDeleteImageView(final int pos) {
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.drawable.icon_delete_img);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (deleteImgListener != null) {
                    deleteImgListener.delete(pos);
                }

                mUrlList.remove(pos);

                notifyDataSetChanged();

            }
        });

        return iv;
    }

    /**
     * Treats a null list as empty.
     */
    private int getListSize(List<String> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }

        return list.size();
    }

    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    public void setSpacing(float spacing) {
        this.mSpacing = spacing;
    }

    public void setUrlList(List<String> urlList) {

        // A null or empty list only hides the view and leaves the previous entries in mUrlList.
        if (getListSize(urlList) == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mUrlList.clear();
            mUrlList.addAll(urlList);
            // Before the first layout the width is unknown; onLayout will refresh once it has one.
            if (!mIsFirst) {
                notifyDataSetChanged();
            }
        }
    }


    /**
     * 是否显示删除图片华表图标 false 隐藏
     *
     * @param candelete
     */
    public void setCandelete(boolean candelete) {
        this.candelete = candelete;
    }


    private DeleteImageListener deleteImgListener;

    public void setDeleteImgListener(DeleteImageListener deleteImgListener) {
        this.deleteImgListener = deleteImgListener;
    }

    public interface DeleteImageListener {
        void delete(int pos);
    }


}
