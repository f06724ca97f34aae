package org.zentenor.mobisolutions.lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView qui prévient son écouteur quand la liste est défilée jusqu'à sa
 * fin (chargement de la page suivante).
 */
public class ScrollListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnBottomReachedListener {
		void onBottomReached(int visibleItemCount);
	}

	private OnBottomReachedListener onBottomReachedListener;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own scroll listener. Calling setOnScrollListener elsewhere replaces it
		// and stops end detection.
		setOnScrollListener(this);
	}

	public void setOnBottomReachedListener(OnBottomReachedListener listener) {
		this.onBottomReachedListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// La dernière ligne est visible: fin de la liste atteinte
		if (onBottomReachedListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Fires on every scroll callback while the last row stays visible, even for a list
			// shorter than the screen. The listener must cope with repeats.
			onBottomReachedListener.onBottomReached(visibleItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
