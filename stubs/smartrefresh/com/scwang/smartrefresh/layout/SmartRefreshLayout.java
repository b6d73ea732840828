// Stand-in for the SmartRefreshLayout library's SmartRefreshLayout (1.0.5 names): a layout around the content that refreshes on pull-down and loads more on pull-up.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private int mState = IDLE;
    private int mOffset; // > 0: header shown by that many px, < 0: footer shown
    private float mDownY;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableHeaderTranslationContent = true, mNoMoreData;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnLoadmoreListener mLoadmoreListener;
    private View mHeader, mFooter, mContent;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
        if (mHeader == null) addView(new ClassicsHeader(getContext()));
        if (mFooter == null) addView(new ClassicsFooter(getContext()));
        findParts();
        label();
    }

    private void findParts() {
        mHeader = mFooter = mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) mHeader = child;
            else if (child instanceof RefreshFooter) mFooter = child;
            else if (mContent == null) mContent = child;
        }
    }

    // ---- layout: the content fills the layout, the header sits above it and the footer below it ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findParts();
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        int w = 0, h = 0;
        if (mContent != null) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            w = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            h = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(w + padH, widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null) mHeader.measure(childWidth, unspecified);
        if (mFooter != null) mFooter.measure(childWidth, unspecified);
        setMeasuredDimension(width, resolveSize(h + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (mContent != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int ct = top + lp.topMargin + (mEnableHeaderTranslationContent || mOffset < 0 ? mOffset : 0);
            mContent.layout(left + lp.leftMargin, ct, left + lp.leftMargin + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(left, top + mOffset - mHeader.getMeasuredHeight(), right, top + mOffset);
        }
        if (mFooter != null) {
            // Only a BallPulseFooter's Scale style changes the layout in this stub, whereas the
            // library reads the spinner style of any header or footer.
            boolean scale = mFooter instanceof BallPulseFooter && ((BallPulseFooter) mFooter).getSpinnerStyle() == SpinnerStyle.Scale;
            int fh = mFooter.getMeasuredHeight();
            int ft = bottom + (scale ? -fh : mOffset);
            mFooter.layout(left, ft, right, ft + fh);
            if (scale) {
                mFooter.setPivotY(fh);
                mFooter.setScaleY(fh == 0 ? 0 : Math.min(1f, -Math.min(mOffset, 0) / (float) fh));
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---- touch: a drag down at the top of the content refreshes, a drag up at its end loads more ----

    /** The first shown scrolling view (a list, scroll view or web view) in the content, or null. */
    private static View scrolling(View view) {
        if (view.getVisibility() != VISIBLE) return null;
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrolling(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private View scrollTarget() {
        View found = scrolling(mContent);
        return found != null ? found : mContent;
    }

    private boolean canPullDown() {
        return mEnableRefresh && (mContent == null || !scrollTarget().canScrollVertically(-1));
    }

    private boolean canPullUp() {
        if (!mEnableLoadMore || mNoMoreData || mContent == null) return false;
        View target = scrollTarget();
        return !target.canScrollVertically(1) && (mEnableLoadMoreWhenContentNotFull || target.canScrollVertically(-1));
    }

    private boolean startDrag(float y) {
        float dy = y - mDownY;
        if (mState != IDLE) return false;
        if (dy > mTouchSlop && canPullDown()) mState = PULL_DOWN;
        else if (dy < -mTouchSlop && canPullUp()) mState = PULL_UP;
        else return false;
        mDownY += dy > 0 ? mTouchSlop : -mTouchSlop;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mState == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) startDrag(ev.getY());
                if (mState == PULL_DOWN) mOffset = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
                else if (mState == PULL_UP) mOffset = Math.min(0, (int) ((ev.getY() - mDownY) / 2));
                else return mState == IDLE;
                label();
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_DOWN && mHeader != null && mOffset >= mHeader.getMeasuredHeight()) {
                    startRefresh();
                } else if (mState == PULL_UP && mFooter != null && -mOffset >= mFooter.getMeasuredHeight()) {
                    startLoadMore();
                } else if (mState == PULL_DOWN || mState == PULL_UP) {
                    mState = IDLE;
                    mOffset = 0;
                    label();
                    requestLayout();
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefresh() {
        mState = REFRESHING;
        mNoMoreData = false;
        mOffset = mHeader == null ? 0 : mHeader.getMeasuredHeight();
        label();
        requestLayout();
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        else finishRefresh(0);
    }

    private void startLoadMore() {
        mState = LOADING;
        mOffset = mFooter == null ? 0 : -mFooter.getMeasuredHeight();
        label();
        requestLayout();
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        else if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
        else finishLoadMore(0, true, false);
    }

    /**
     * This stub writes the header and footer text from the layout itself, while the library's
     * classic header and footer update their own title and icons from the state changes the layout
     * reports to them.
     */
    private void label() {
        if (mHeader instanceof TextView) {
            boolean over = mOffset >= mHeader.getMeasuredHeight() && mHeader.getMeasuredHeight() > 0;
            ((TextView) mHeader).setText(mState == REFRESHING ? "正在刷新..." : mState == PULL_DOWN && over ? "释放立即刷新" : "下拉可以刷新");
        }
        if (mFooter instanceof TextView) {
            boolean over = -mOffset >= mFooter.getMeasuredHeight() && mFooter.getMeasuredHeight() > 0;
            ((TextView) mFooter).setText(mNoMoreData ? "没有更多数据了" : mState == LOADING ? "正在加载..."
                    : mState == PULL_UP && over ? "释放立即加载" : "上拉加载更多");
        }
    }

    // ---- the app's calls ----

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enable) {
        mEnableLoadMoreWhenContentNotFull = enable;
        return this;
    }

    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        mEnableHeaderTranslationContent = enable;
        requestLayout();
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader);
        addView((View) header);
        findParts();
        label();
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter);
        addView((View) footer);
        findParts();
        label();
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        // The offset snaps back to zero with no animation in this stub, unlike the library, which
        // animates the header back into hiding.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == REFRESHING) {
                    mState = IDLE;
                    mOffset = 0;
                    label();
                    requestLayout();
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        label();
        return this;
    }

    /** Ends a load; noMoreData stops further loads until the next refresh. */
    public SmartRefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        // As with finishRefresh, the footer is hidden at once here, where the library animates it
        // away.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMoreData) mNoMoreData = true;
                if (mState == LOADING) {
                    mState = IDLE;
                    mOffset = 0;
                    requestLayout();
                }
                label();
            }
        }, delayed);
        return this;
    }
}
