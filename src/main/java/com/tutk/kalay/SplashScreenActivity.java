/*
 * Splash screen that shows the version for some package names and then posts launchTask after a
 * delay. checkPrivacyAndLaunch compares the stored privacy flag and the saved version code with
 * the running version code. If both match, it opens NewMultiViewActivity straight away; otherwise
 * it shows a privacy dialog with clickable terms and privacy links, whose exit and confirm buttons
 * have their own listeners. cancelLaunch clears any pending launchTask on create and destroy.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.kalay.view.OptionDialog;
import com.tutk.shamolang.R;

public class SplashScreenActivity extends SherlockActivity {
	private final String tag = "SplashScreenActivity";
	/**
	 * Static, so it lives for the whole process: only the first splash in a process waits the long
	 * delay.
	 */
	private static boolean firstLaunch = true;
	private static boolean privacyAccepted = false;
	/**
	 * Both are refreshed from the package and from shared preferences on each check, and they must
	 * be equal to skip the dialog.
	 */
	static long currentVersionCode;
	private static long savedVersionCode;
	public static String prefKeyPrivacy = "sp_privacy";
	public static String prefKeyVersionCode = "sp_version_code";
	boolean permissionGranted = true;

	private boolean isSelfPackage;
	/**
	 * When the app's package name is in this list, the version text is hidden.
	 */
	private String[] selfPackages = new String[] { "com.tutk.shamolang" };

	boolean isPartnerPackage;
	/**
	 * Sets isPartnerPackage when the package name matches an entry here.
	 */
	private String[] partnerPackages = new String[] { "com.tutk.shamolang",
			"com.technaxx.easyip", "com.misumi.omniviewer" };

	/**
	 * launchTask is posted to this handler, so cancelLaunch can remove it from the same queue.
	 */
	private Handler handler = new Handler(new SplashHandlerCallback(
			SplashScreenActivity.this));

	private Runnable launchTask = new SplashPostRunnable(
			SplashScreenActivity.this);

	/************************ Life cycle manage *******************************/
	final void launchMainActivity() {
		// finish() runs before the transition is overridden, so the fade animations apply to this
		// switch between screens.
		Intent intent = new Intent(SplashScreenActivity.this,
				NewMultiViewActivity.class);
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// If external storage is not mounted, a toast is shown and the flag is cleared; startup
		// still goes on.
		if (!AppUtils.isExternalStorageMounted()) {
			Toast.makeText(this, getText(R.string.txt_permission),
					Toast.LENGTH_SHORT).show();
			permissionGranted = false;
		}

		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		String packageName = getPackageName();
		for (String str : this.selfPackages) {
			if (packageName.equals(str)) {
				this.isSelfPackage = true;
				break;
			}
		}
		// Packages that match hide the version; all others show versionName.
		if (this.isSelfPackage)
			tvVersion.setVisibility(View.GONE);
		else {
			String version = "";
			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						packageName, 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, the version text is left empty.
				;
			}
			tvVersion.setText(version);
		}

		for (String str : this.partnerPackages) {
			if (packageName.equals(str)) {
				this.isPartnerPackage = true;
				break;
			}
		}

		// Removes any earlier pending launch so that only one launchTask is queued.
		cancelLaunch();
		// 2000 ms on the first launch in the process, 500 ms afterwards, e.g. when the activity is
		// created again.
		handler.postDelayed(launchTask, firstLaunch ? 2000 : 500);
		firstLaunch = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLaunch();
	}

	/************************ Logic *******************************/
	final void checkPrivacyAndLaunch() {
		currentVersionCode = LanguageHelper.getVersionCode(this);
		savedVersionCode = (Long) SharedPrefsUtil.get(this,
				prefKeyVersionCode, 0L);
		privacyAccepted = (Boolean) SharedPrefsUtil.get(this, prefKeyPrivacy,
				false);
		// A new version code (saved 0L on first install, or older than current) shows the dialog
		// again even if privacy was accepted.
		if ((privacyAccepted) && (savedVersionCode == currentVersionCode)) {
			launchMainActivity();
		} else
			showPrivacyDialog();
	}

	private void cancelLaunch() {
		// A null check around removeCallbacks.
		if (launchTask != null)
			handler.removeCallbacks(launchTask);
	}

	private void showPrivacyDialog() {
		final OptionDialog dialog = new OptionDialog(SplashScreenActivity.this);
		TextView tvPrivacyTips = (TextView) dialog
				.findViewById(R.id.tv_privacy_tips);
		TextView btnExit = (TextView) dialog.findViewById(R.id.btn_exit);
		TextView btnEnter = (TextView) dialog.findViewById(R.id.btn_enter);
		dialog.show();

		String tips = getResources().getString(R.string.privacy_tips);
		String key1 = getResources().getString(R.string.privacy_tips_key1);
		String key2 = getResources().getString(R.string.privacy_tips_key2);
		// Each key phrase is found inside the tips text so that only its range is colored,
		// enlarged and made clickable.
		int start1 = tips.indexOf(key1);
		int start2 = tips.indexOf(key2);
		SpannableString spannableString = new SpannableString(tips);
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.app_title_text_color)), start1,
				start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.app_title_text_color)), start2,
				start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), start1, start1
				+ key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(18, true), start2, start2
				+ key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// Key 2 links to the terms span and key 1 to the privacy span; LinkMovementMethod below
		// makes them clickable.
		spannableString.setSpan(new TermsSpan(SplashScreenActivity.this),
				start2, start2 + key2.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new PrivacyPolicySpan2(
				SplashScreenActivity.this), start1, start1 + key1.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// A highlight color of 0 stops the link from showing a highlight when tapped.
		tvPrivacyTips.setHighlightColor(0);
		tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
		tvPrivacyTips.setText(spannableString);

		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽度用
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The dialog is 80% of the screen width, e.g. 1080 px gives 864 px; this is applied after
		// show().
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(p); // 设置生效

		// Both buttons get the dialog, so their listeners can dismiss it.
		btnExit.setOnClickListener(new SplashExitClickListener(SplashScreenActivity.this,dialog));
		btnEnter.setOnClickListener(new SplashConfirmListener(SplashScreenActivity.this,dialog));
	}
}
