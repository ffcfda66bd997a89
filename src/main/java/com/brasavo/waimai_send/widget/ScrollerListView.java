package com.brasavo.waimai_send.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的列表 (XListView style).
 * Pulling the list down past the header's height and releasing calls onRefresh; tapping the footer,
 * or scrolling to the bottom while the footer shows, calls onLoadMore. The caller ends either with
 * stopRefresh / stopLoadMore, and shows or hides the footer (showFoort / hideFoort) by whether more
 * pages exist.
 */
public class ScrollerListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    /** The header follows the finger at 1/1.8 of its travel. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Milliseconds the header takes to settle to its final height.
     */
    private static final int SCROLL_DURATION = 400;

    /**
     * -1 means no finger position is recorded. It is reset when each gesture ends.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    /**
     * The full height of the header content. Releasing after pulling past it starts a refresh.
     */
    private int mHeaderViewHeight;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private View mFooterViewContent;
    private TextView mFooterHintView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public ScrollerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // This list is its own scroll listener for load-more. A later setOnScrollListener from a
        // caller replaces it and stops load-more on scroll.
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.widget_listview_header, null);
        View headerContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mArrowImageView = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_loading_pb);
        // The header content has a fixed height. The header layout sits in a wrapper whose child
        // height is set exactly (a list row of height 0 would be measured as wrap_content): it
        // starts closed (0) and opens as the list is pulled.
        mHeaderViewHeight = headerContent.getLayoutParams().height;
        LinearLayout headerWrapper = new LinearLayout(context);
        headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerWrapper);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.widget_listview_footer, null);
        mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterViewContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer starts hidden until setPullLoadEnable(true) or showFoort.
        hideFoort();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, last, so it stays below the rows.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before the adapter is set: on older Android versions, a footer added after
            // setAdapter is not shown.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Turns load-more on (footer shown, "查看更多") or off (footer hidden).
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears a load still marked as running, so the next tap or scroll starts a
            // new one.
            mPullLoading = false;
            mFooterHintView.setText("查看更多");
            showFoort();
        } else {
            hideFoort();
        }
    }

    public void showFoort() {
        mFooterViewContent.setVisibility(View.VISIBLE);
    }

    public void hideFoort() {
        mFooterViewContent.setVisibility(View.GONE);
    }

    /**
     * Ends a refresh: the header closes and shows the time of this refresh.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls have no effect.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            mHeaderTimeView.setText("最近更新: " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // Blocks a second load while one runs, and ignores triggers when load-more is off or the
        // footer is hidden.
        if (!mEnablePullLoad || mPullLoading || mFooterViewContent.getVisibility() != View.VISIBLE) {
            return;
        }
        mPullLoading = true;
        mFooterHintView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintView.setText("正在加载...");
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            // The arrow points down while pulling and turns up once a release would refresh.
            mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
            mHeaderHintView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
        }
    }

    private int getVisibleHeight() {
        // The header's layout height is its visible height; 0 means closed.
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so pushing up past closed never gives a negative height.
        lp.height = height < 0 ? 0 : height;
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // delta is already scaled by OFFSET_RADIO. For example, a 90 px finger move adds 50 px.
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!mPullRefreshing) {
            // While refreshing, the header keeps its loading state whatever its height.
            setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
    }

    /**
     * Closes the header, or while refreshing brings it back to its own height.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Nothing to animate when the header is closed. While refreshing, a header no taller than
        // its own height stays as it is.
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        // The scroller's y values carry header heights, and computeScroll applies getCurrY as the
        // height.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setVisibleHeight(mScroller.getCurrY());
            // Asks for another frame until the scroller finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN was not seen here: the first event received starts the
        // tracking.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Works only at the top of the list. A downward move opens the header, and once it
                // is open, moves in both directions resize it.
                if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // UP, CANCEL and every other action end the gesture.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Releasing past the header height starts one refresh. A refresh already
                    // running is not restarted.
                    if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs after the refresh state is set, so the header settles at its own height
                    // instead of closing.
                    resetHeaderHeight();
                }
                break;
        }
        // The event is always passed on, so normal scrolling and row clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling to the end with the footer showing loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer.
            // startLoadMore itself checks that the footer is shown.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Both callbacks come from UI-thread touch or scroll handling. Answer them with stopRefresh or
     * stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
