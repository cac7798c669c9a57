/*
 * onInterceptTouchEvent watches down and move events. Once the finger passes the touch slop in a
 * direction the subclass reports as ready, it starts intercepting, and later events reach
 * onTouchEvent, which scrolls this layout by half the finger travel. While a refresh is pending,
 * mRefreshing blocks new drags until onRefreshComplete clears it. Subclasses supply the inner view
 * and the two readiness checks. Callers set the indicator texts through getLoadingLayoutProxy.
 */
package service.jujutec.jucanbao.activity.pulltorefreshgridview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

/**
 * A refreshable view between a start indicator (above) and an end indicator (below), both kept
 * out of sight by negative padding. Dragging down at the top of the view, or up at its end, scrolls
 * the matching indicator in; letting go past its height calls the OnRefreshListener and keeps the
 * indicator shown until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The scroll is the finger travel divided by this: a 240 px drag moves the layout 120 px.
	 */
	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	/**
	 * 60 dp in pixels, for example 120 px at density 2. It is the indicator height, the hiding
	 * padding and the release threshold.
	 */
	private int mIndicatorSize;
	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged = false;
	private boolean mPullingFromStart;
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicatorSize = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		// Called from this constructor before subclass field initializers run, so implementations
		// must not rely on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorSize));
		// Height 0 with weight 1 gives the inner view all the space between the two indicators.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorSize));
		// Negative padding of one indicator height on each side hides both. A scroll of
		// -mIndicatorSize reveals the header and +mIndicatorSize the footer.
		setPadding(0, -mIndicatorSize, 0, -mIndicatorSize);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// An excluded side is passed as null, and the proxy skips nulls.
		return new LoadingLayoutProxy(includeStart ? mHeaderLayout : null, includeEnd ? mFooterLayout : null);
	}

	/**
	 * Must be called after each refresh. Until then mRefreshing stays true and every drag is
	 * ignored.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderLayout.showPull();
		mFooterLayout.showPull();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mOnRefreshListener == null || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The drag distance in both touch methods is measured from this point.
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diff = ev.getY() - mInitialY;
			// The direction is fixed when the slop is first crossed. A positive diff means the
			// finger moved down, which is a pull from the start.
			if (!mIsBeingDragged && Math.abs(diff) > mTouchSlop) {
				if (diff > 0 && isReadyForPullStart()) {
					mPullingFromStart = true;
					mIsBeingDragged = true;
				} else if (diff < 0 && isReadyForPullEnd()) {
					mPullingFromStart = false;
					mIsBeingDragged = true;
				}
			}
			break;
		// Up, cancel and other actions end any drag before it is claimed.
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsBeingDragged) {
			return false;
		}
		LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
		// With mInitialY 100 and the finger at 400, scroll is (100 - 400) / 2 = -150. The clamp
		// keeps a start pull at 0 or below and an end pull at 0 or above, so dragging back past
		// the start point just rests at 0.
		int scroll = (int) ((mInitialY - ev.getY()) / FRICTION);
		scroll = mPullingFromStart ? Math.min(scroll, 0) : Math.max(scroll, 0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, scroll);
			// With an indicator of 120 px, a scroll of -150 is past it and the release text shows.
			if (Math.abs(scroll) > mIndicatorSize) {
				layout.showRelease();
			} else {
				layout.showPull();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (Math.abs(scroll) > mIndicatorSize) {
				// mRefreshing is set before the listener runs, so a listener that completes at
				// once still ends in the reset state.
				mRefreshing = true;
				// Pins exactly one indicator height, leaving the indicator fully visible during
				// the refresh.
				scrollTo(0, mPullingFromStart ? -mIndicatorSize : mIndicatorSize);
				layout.showRefreshing();
				mOnRefreshListener.onRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		// Consumes every event of a drag it has claimed.
		return true;
	}

	/**
	 * Labels start null, so the main text stays blank until the setters supply them.
	 */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private TextView mText;
		private TextView mSubText;
		private View mProgress;
		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;

		LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			mProgress = findViewById(R.id.pull_to_refresh_progress);
		}

		void showPull() {
			mProgress.setVisibility(View.GONE);
			mText.setText(mPullLabel);
		}

		void showRelease() {
			mText.setText(mReleaseLabel);
		}

		void showRefreshing() {
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(mRefreshingLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// Hides the sub text when the label is null or empty.
			mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// Only the pull label is shown immediately. The other labels appear on the next state
			// change.
			mText.setText(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}
	}

	private static class LoadingLayoutProxy implements ILoadingLayout {

		private LoadingLayout mStart;
		private LoadingLayout mEnd;

		LoadingLayoutProxy(LoadingLayout start, LoadingLayout end) {
			mStart = start;
			mEnd = end;
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			if (mStart != null) mStart.setLastUpdatedLabel(label);
			if (mEnd != null) mEnd.setLastUpdatedLabel(label);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			if (mStart != null) mStart.setPullLabel(pullLabel);
			if (mEnd != null) mEnd.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			if (mStart != null) mStart.setRefreshingLabel(refreshingLabel);
			if (mEnd != null) mEnd.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			if (mStart != null) mStart.setReleaseLabel(releaseLabel);
			if (mEnd != null) mEnd.setReleaseLabel(releaseLabel);
		}
	}
}
