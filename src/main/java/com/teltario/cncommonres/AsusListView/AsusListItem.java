/*
 * A list row that holds a content view and a menu view side by side, where a horizontal drag
 * slides the menu in from the right edge. A caller forwards touch events to onSwipe; moves call
 * swipe, which stores how far the menu is revealed (menuDis) and a smaller content shift
 * (contentDis), and onLayout positions both views from those two values. On release the row
 * animates open or closed through two Scrollers that computeScroll polls on each redraw, and state
 * decides which Scroller drives the animation.
 */
package com.teltario.cncommonres.AsusListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class AsusListItem extends FrameLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    private View mContentView;
    public View mMenuView;
    public int mDownX;
    private GestureDetector mGestureDetector;
    private GestureDetector.OnGestureListener mGestureListener;
    private Scroller mCloseScroller;
    private Scroller mOpenScroller;
    private int mBaseX;
    public int state = STATE_CLOSE;

    /**
     * These initializers run after the FrameLayout constructor has set the context that dp2px
     * reads. The velocity limit is negative because only leftward flings count.
     */
    private int MIN_FLING = dp2px(15);
    private int MAX_VELOCITYX = -dp2px(500);

    FrameLayout.LayoutParams layoutParams;
    int contentDis = 0;
    int menuDis = 0;
    public boolean isFling;
    private boolean mSwipEnable = true;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getMenuView() {
        return mMenuView;
    }

    private AsusListItem(Context context) {
        super(context);
    }

    private AsusListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsusListItem(View contentView, View menuView) {
        super(contentView.getContext());

        this.mContentView = contentView;
        this.mMenuView = menuView;
        init();
    }

    private void init() {
        setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                isFling = false;
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                if (Math.abs(e1.getX() - e2.getX()) > MIN_FLING && velocityX < MAX_VELOCITYX) {
                    isFling = true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };

        mGestureDetector = new GestureDetector(getContext(), mGestureListener);

        mCloseScroller = new Scroller(getContext());
        mOpenScroller = new Scroller(getContext());

        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(contentParams);

        ViewGroup.LayoutParams menuParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuView.setLayoutParams(menuParams);

        addView(mContentView);
        // The menu is added after the content, so where the two overlap the FrameLayout draws the
        // menu on top.
        addView(mMenuView);
    }

    public boolean onSwipe(MotionEvent event) {

        // The detector runs before the switch so that, on ACTION_UP, onFling has already had the
        // chance to set isFling.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                isFling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dis = (int) (mDownX - event.getX());
                if (state == STATE_OPEN) {
                    // When already open, the drag is measured from the fully open position: with a
                    // 300 px menu, moving 50 px right gives -50 + 300 = 250.
                    dis += mMenuView.getWidth();
                }
                swipe(dis);
                break;
            case MotionEvent.ACTION_UP:
                // Opens only if the release was a fling or travelled more than a third of the menu
                // width, and the finger moved left: with a 300 px menu, down at 500 and up at 380
                // opens, while up at 620 closes.
                if (isFling || (Math.abs(mDownX - event.getX()) > (mMenuView.getWidth() / 3))) {
                    if (Math.signum(mDownX - event.getX()) == 1) {
                        smoothOpenMenu();
                        break;
                    }
                }
                smoothCloseMenu();
                // False only on a closing release; every other action returns true.
                return false;
        }
        return true;
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    public void swipe(int dis) {
        if (!mSwipEnable) {
            return;
        }
        // The content moves in proportion to the menu, up to 58 dp: with a 300 px menu at 2x
        // density (116 px), dis 150 gives contentDis 58. The clamps below then hold dis between 0
        // and the menu width.
        contentDis = (int) (dis * 1.0 / mMenuView.getWidth() * dp2px(58));
        if (dis > mMenuView.getWidth()) {
            dis = mMenuView.getWidth();
            contentDis = dp2px(58);
        }
        if (dis < 0) {
            dis = 0;
            contentDis = 0;
        }

        // Setting new layout params requests a fresh layout, which is how onLayout picks up the
        // updated menuDis and contentDis.
        layoutParams = new LayoutParams(getMeasuredWidth() - dis + contentDis,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(layoutParams);

        menuDis = dis;
    }

    @Override
    public void computeScroll() {
        if (state == STATE_OPEN) {
            if (mOpenScroller.computeScrollOffset()) {
                swipe(mOpenScroller.getCurrX());
                postInvalidate();
            }
        } else {
            if (mCloseScroller.computeScrollOffset()) {
                // mBaseX is the reveal when closing began, and the close Scroller runs from 0 up
                // to the menu width, so dis falls from mBaseX and swipe clamps it at 0: base 200
                // with currX 250 gives 0.
                swipe(mBaseX - mCloseScroller.getCurrX());

                postInvalidate();
            }
        }
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        mBaseX = menuDis;
        mCloseScroller.startScroll(0, 0, mMenuView.getWidth(), 0, 350);
        postInvalidate();
    }

    public void smoothOpenMenu() {
        if (!mSwipEnable) {
            return;
        }
        state = STATE_OPEN;
        // Once onLayout has placed the content at -contentDis, this start value works out to
        // menuDis, so the animation continues from where the drag stopped, and swipe halts it at
        // the menu width.
        mOpenScroller.startScroll(-mContentView.getLeft() + menuDis - contentDis, 0,
                mMenuView.getWidth(), 0, 1000);
        postInvalidate();
    }

    public void closeMenu() {
        // Snaps shut without animation: any running close animation is stopped first, then an open
        // row is marked closed and reset.
        if (mCloseScroller.computeScrollOffset()) {
            mCloseScroller.abortAnimation();
            swipe(0);
        }
        if (state == STATE_OPEN) {
            state = STATE_CLOSE;
            swipe(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu keeps its natural width but is forced to exactly the row's measured height.
        mMenuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContentView.layout(-contentDis, 0, getMeasuredWidth() - contentDis,
                mContentView.getMeasuredHeight());
        // With menuDis 0 the menu sits just past the right edge; each revealed pixel pulls it one
        // pixel left.
        mMenuView.layout(getMeasuredWidth() - menuDis, 0, getMeasuredWidth()
                + mMenuView.getMeasuredWidth() - menuDis, mContentView.getMeasuredHeight());
    }

    /**
     * While disabled, swipe and smoothOpenMenu return at once, so a close animation still changes
     * state but moves no views.
     */
    public void setSwipEnable(boolean swipEnable) {
        this.mSwipEnable = swipEnable;
    }

    public boolean getSwipEnable() {
        return mSwipEnable;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext()
                .getResources().getDisplayMetrics());
    }
}
