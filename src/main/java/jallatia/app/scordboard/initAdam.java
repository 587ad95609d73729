/*
 * Sets up the AdAM banner view declared in the calling activity's layout and releases it on
 * request. initAdam must be called after setContentView, and destory_ad once the activity is being
 * destroyed. The listeners only log ad events, and a failure also shows a short toast.
 */
package jallatia.app.scordboard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class initAdam {

	private Context mContext;
	private static final String LOGTAG = "adam";
	private AdView adView = null;

	public void initAdam(Activity mActivity) {

		adView = new AdView(mActivity);
		// The layout's R.id.adview replaces the view constructed on the line above. Every setter
		// below therefore configures the view already on screen.
		adView = (AdView) mActivity.findViewById(R.id.adview);

		// The failure toast uses the application context rather than the activity.
		mContext = mActivity.getApplicationContext();

		adView.setOnAdClickedListener(new AdView.OnAdClickedListener() {

			@Override
			public void OnAdClicked() {
				Log.i(LOGTAG, "광고를 클릭했습니다.");
			}
		});

		
		adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError error, String message) {
				// A NullPointerException from logging or toasting is caught and printed instead of
				// being thrown from the ad callback.
				try {
					Log.w(LOGTAG, message);
					Toast.makeText(mContext, "광고실패 : " + message,
							Toast.LENGTH_SHORT).show();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		adView.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {

			@Override
			public void OnAdLoaded() {
				Log.i(LOGTAG, "광고가 정상적으로 로딩되었습니다.");
			}
		});
		// ----Listener----//
		adView.setOnAdWillLoadListener(new AdView.OnAdWillLoadListener() {

			@Override
			public void OnAdWillLoad(String url) {
				Log.i(LOGTAG, "광고를 불러옵니다. : " + url);
			}
		});

		// ----Listener----//
		adView.setOnAdClosedListener(new AdView.OnAdClosedListener() {

			@Override
			public void OnAdClosed() {
				Log.i(LOGTAG, "광고를 닫았습니다.");
			}
		});

		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		// 배너 갱신 주기 설정
		adView.setRequestInterval(12);
		// 캐시 사용 여부 설정
		adView.setAdCache(false);
		// 배너 애니메이션 타입 설정
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		// 광고 시작하기
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Destroys the view once and then clears the reference, so later calls do nothing.
	 */
	public void destory_ad() {
		if (adView != null) {
			adView.destroy();

			adView = null;
		}

	}

}
