/*
 * Hosts a Cocos2d-x game activity and offers static helpers that show AdMob banner and
 * interstitial ads, the exit dialog, and browser or Facebook pages. onCreate stores the activity
 * and its context in static fields that the static helpers rely on, so none of them may be called
 * before onCreate has run. onCreate also resets isstartapp and starts the background config fetch
 * in LoadExit. That fetch sets isstartapp to true only when the config's first field is "1", and
 * until then the ad helpers do nothing. Helpers that touch views post their work to the UI thread
 * through act.runOnUiThread.
 */
package com.rallalia.motamquoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dt.util.gameout.DialogExit;
import dt.util.gameout.LoadExit;
import dt.util.gamepu.RegPull;
import dt.util.gamepu.UtilTools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class motamquoc extends Cocos2dxActivity {
	static {

		// Runs once when the class is first loaded, before onCreate, so the native game code is
		// available by the time the activity starts.
		System.loadLibrary("cocos2dcpp");

	}
	/**
	 * Gate for all ad display: written by the LoadExit worker thread and read on the UI thread.
	 */
	public static boolean isstartapp = false;
	public static Activity act;
	public static Context context;
	static InterstitialAd mInterstitialAd;
	/**
	 * adView is created once and reused by later addAds calls, while lnAd is rebuilt each time it
	 * is detached.
	 */
	private static AdView adView = null;
	private static RelativeLayout lnAd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		context = getContext();
		// Reset so ads stay off until the new config fetch started below enables them again.
		isstartapp=false;
		RegPull.regAlarm(getApplicationContext(), 2 * 3600, 2 * 3600);
		LoadExit.regExit(getApplicationContext());
	}

	/**
	 * Creates the interstitial with a listener that shows it as soon as it loads, but requests
	 * nothing itself; showInterstitialAd triggers the load, and it does nothing while
	 * mInterstitialAd is still null.
	 */
	private static void addInterstitialAd() {
		act.runOnUiThread(new Runnable() {

			public void run() {
				mInterstitialAd = new InterstitialAd(act);
				mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");

				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						mInterstitialAd.show();
					}
				});
			}
		});
	}

	private static void showInterstitialAd() {
		act.runOnUiThread(new Runnable() {

			public void run() {
				// The first call loads the ad and the listener shows it when ready; a later call
				// with an ad already loaded shows it directly.
				if (isstartapp) {
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else if (mInterstitialAd != null) {
						AdRequest adRequest = new AdRequest.Builder().build();
						mInterstitialAd.loadAd(adRequest);
					}
				}
			}
		});
	}

	private static void addAds(){
		act.runOnUiThread(new Runnable() {

			public void run() {
				if (isstartapp) {
					// An existing banner is detached from its container and the container is taken
					// off the screen. lnAd is then nulled so a fresh full-screen RelativeLayout is
					// added below, rather than a second container being stacked over the old one.
					if (adView != null && lnAd != null) {
						lnAd.removeView(adView);
						adView.resume();
						((ViewGroup) lnAd.getParent()).removeView(lnAd);
						lnAd = null;
					}
					// addpos and statru choose vertical and horizontal placement. Here "2" falls
					// to the else branch, ALIGN_PARENT_BOTTOM, and "1" gives CENTER_HORIZONTAL, so
					// the banner sits bottom-centre.
					String addpos = "2";
					String statru = "1";
					String unit="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
					if (adView == null) {
						adView = new AdView(act);
						adView.setAdUnitId(unit);
						adView.setAdSize(AdSize.BANNER);
					}
					if (lnAd == null) {
						lnAd = new RelativeLayout(act);
					}
					act.addContentView(lnAd, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					android.widget.RelativeLayout.LayoutParams lnA = new android.widget.RelativeLayout.LayoutParams(
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (addpos.equals("0"))
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
					else if (addpos.equals("1"))
						lnA.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
					else
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
					if (statru.equals("0"))
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
					else if (statru.equals("1"))
						lnA.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
					else
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
					lnAd.addView(adView, lnA);
					AdRequest adRequest = new AdRequest.Builder().build();

					// Start loading the ad in the background.
					adView.loadAd(adRequest);
				}
			}
		});
	}
	/**
	 * Same steps as addAds except addpos is "0", which gives ALIGN_PARENT_TOP and places the
	 * banner top-centre.
	 */
	private static void addAds2(){
		act.runOnUiThread(new Runnable() {

			public void run() {
				if (isstartapp) {
					if (adView != null && lnAd != null) {
						lnAd.removeView(adView);
						adView.resume();
						((ViewGroup) lnAd.getParent()).removeView(lnAd);
						lnAd = null;
					}
					String addpos = "0";
					String statru = "1";
					String unit="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
					if (adView == null) {
						adView = new AdView(act);
						adView.setAdUnitId(unit);
						adView.setAdSize(AdSize.BANNER);
					}
					if (lnAd == null) {
						lnAd = new RelativeLayout(act);
					}
					act.addContentView(lnAd, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					android.widget.RelativeLayout.LayoutParams lnA = new android.widget.RelativeLayout.LayoutParams(
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (addpos.equals("0"))
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
					else if (addpos.equals("1"))
						lnA.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
					else
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
					if (statru.equals("0"))
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
					else if (statru.equals("1"))
						lnA.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);
					else
						lnA.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
					lnAd.addView(adView, lnA);
					AdRequest adRequest = new AdRequest.Builder().build();

					// Start loading the ad in the background.
					adView.loadAd(adRequest);
				}
			}
				});
	}
	/**
	 * Detaches and pauses the banner without discarding it, so a later addAds reuses adView;
	 * unlike the add methods, it does not check isstartapp.
	 */
	public static void removeAds() {
		act.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null && lnAd != null) {
					lnAd.removeView(adView);
					adView.pause();
					((ViewGroup) lnAd.getParent()).removeView(lnAd);
					lnAd = null;
				}
			}
		});

	}
	public static void addExit() {
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// DialogExit picks between a promotion and a plain exit prompt from LoadExit's
				// fields at the moment it is built.
				DialogExit gde = new DialogExit(act);
				gde.show();
			}
		});
	}

	public static void postPa() {
		UtilTools.postPa(act);
	}

	/**
	 * Opens the page only when a network is available; any exception, such as no app to handle the
	 * intent, is ignored.
	 */
	public static void postRa() {
		try {
			if (UtilTools.isNetworkAvailable(context)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://home.game.example"));
				act.startActivity(browserIntent);
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Same pattern as postRa, with a different page.
	 */
	public static void starGame() {
		try {
			if (UtilTools.isNetworkAvailable(context)) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://ext.game.example"));
				act.startActivity(browserIntent);
			}
		} catch (Exception e) {

		}
	}
	public static void postMessageToFB() {
		try {
			act.runOnUiThread(new Runnable() {

				public void run() {
					if (UtilTools.isNetworkAvailable(context)) {
						Intent openFacebook=null;
						try {
							
							openFacebook = new Intent(Intent.ACTION_VIEW, Uri
									.parse("fb://page/000000000000000"));
							context.startActivity(openFacebook);
							
						} catch (Exception e) {
							// no Facebook app, revert to browser
							openFacebook = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://www.facebook.com/examplegamepage"));
							context.startActivity(openFacebook);
						}
						
					}

				}

			});

		} catch (Exception e) {
		}
	}
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Besides the 5-6-5 colour bits, requests no alpha channel, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// motamquoc use 16 bits RGB for surface
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
}
