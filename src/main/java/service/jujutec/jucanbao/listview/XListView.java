/*
 * Between touch events it tracks each vertical drag: at the top of the list the drag resizes a
 * header that follows the finger, and at the bottom it sums upward travel in mFooterPull. On
 * release, the header height or the pull distance decides whether onRefresh or onLoadMore runs. A
 * busy flag then blocks further pulls until stopRefresh or stopLoadMore. The header is built in
 * the constructor, and the footer joins the list on the first setAdapter call.
 */
package service.jujutec.jucanbao.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import service.jujutec.jucanbao.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. Pulling the first row down past
 * the header's height and letting go calls onRefresh; tapping the footer, or pulling up at the end
 * of the list, calls onLoadMore. stopRefresh and stopLoadMore end those states.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * The header grows by the finger travel divided by this value and truncated, so a 90 px drag
	 * opens it 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Upward drag in pixels, summed in mFooterPull; a release past this amount starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 marks that no gesture is under way. onTouchEvent then takes the current y as the start,
	 * which also covers a move that arrives without a down.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderContent;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private int mHeaderVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private float mFooterPull = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header layout sits inside a plain LinearLayout, so its height can be changed through
		// its layout params while the list row itself stays in place.
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderView.addView(mHeaderContainer);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		setHeaderHeight(0);
		// The header is not selectable, and at height 0 it takes no space until pulled.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before super.setAdapter, so a later adapter reuses it
		// instead of adding a second one.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		// An upward drag can make the height negative, so it is clamped to 0. The hint turns to
		// ready once the header is taller than its content, the same test the release uses.
		mHeaderVisibleHeight = Math.max(height, 0);
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = mHeaderVisibleHeight;
		mHeaderContainer.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHint.setText(mHeaderVisibleHeight > mHeaderContent.getHeight()
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderContent.getHeight());
		mListViewListener.onRefresh();
	}

	private void startLoadMore() {
		// A footer tap or a second pull during a load does nothing until stopLoadMore clears
		// mPullLoading.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.GONE);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null
					&& getFirstVisiblePosition() == 0 && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
				// Keeps the first row pinned while the header resizes.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// Upward moves give a negative deltaY, which adds to the pull, and downward moves
				// take it back, never below 0. For example, two moves of -30 px make 60, which is
				// over the limit, so the hint reads ready.
				mFooterPull = Math.max(mFooterPull - deltaY, 0);
				mFooterHint.setText(mFooterPull > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// An open header either starts a refresh, which keeps it at the content's height, or
			// collapses to 0; during a refresh it is left alone.
			if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
				if (mHeaderVisibleHeight > mHeaderContent.getHeight()) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			} else if (!mPullLoading) {
				mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			}
			mFooterPull = 0;
			break;
		}
		// The base class still gets every event, so scrolling and taps work as usual.
		return super.onTouchEvent(ev);
	}
}
