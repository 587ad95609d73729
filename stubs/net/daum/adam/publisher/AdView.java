// Stand-in for the ad SDK's banner view, which no package registry serves. It shows no ad and
// calls no network: an empty View that ignores its settings and never calls its listeners.
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

	public interface OnAdClickedListener {
		void OnAdClicked();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdWillLoadListener {
		void OnAdWillLoad(String url);
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}

	public enum AnimationType {
		FLIP_HORIZONTAL
	}

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClientId(String clientId) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAdCache(boolean useCache) {
	}

	public void setAnimationType(AnimationType type) {
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
	}

	public void destroy() {
	}
}
