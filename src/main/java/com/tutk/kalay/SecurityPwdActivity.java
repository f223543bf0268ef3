/*
 * Lets the user change a camera's password. onCreate finds the DeviceCamera and the DeviceInfo in
 * InitCamActivity's shared lists that match the dev_uuid and dev_uid extras, and registers as that
 * camera's IOTC listener. changePassword reads the three fields and checks them against
 * deviceInfo.password and a set of rules. It shows an OkDialog2 for the first rule that fails; if
 * all pass, it calls camera.setPassword. Replies from the same camera are passed as messages to
 * handler, and onDestroy removes the pending timeout and unregisters the listener.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

public class SecurityPwdActivity extends Activity implements
		IRegisterIOTCListener, View.OnClickListener {
	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	DeviceCamera camera;
	RelativeLayout loadingLayout;
	boolean loading = false;
	/**
	 * Filled from the edit fields each time changePassword runs; all three start empty.
	 */
	private String oldPwd = "";
	String newPwd = "";
	private String confirmPwd = "";
	
	private ImageView oldSeeIcon;
	private ImageView newSeeIcon;
	private ImageView confirmSeeIcon;

	/**
	 * Whether each field currently shows plain text; all start masked, and each tap in onClick
	 * flips one of them.
	 */
	private boolean oldPwdVisible = false;
	private boolean newPwdVisible = false;
	private boolean confirmPwdVisible = false;
	
	/**
	 * Device record matched in onCreate; its password is what the old password is checked against.
	 */
	DeviceInfo deviceInfo;
	/**
	 * Hints are set from string resources only when LanguageHelper reports exactly this code; for
	 * any other language the layout's own hints stay.
	 */
	private final String language = "zh-CN";

	/**
	 * Built in a field initializer, so it belongs to the thread that creates the activity; both
	 * the forwarded camera replies and timeoutRunnable run through it.
	 */
	Handler handler = new PasswordResultHandler(this);

	Runnable timeoutRunnable = new SecurityPwdTimeoutRunnable(this);

	private View.OnClickListener rightButtonListener = new SecurityPasswordConfirmListener(this);
	private View.OnClickListener seeClickListener = new SecurityPwdCancelClickListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden, and the confirm button is found in the content layout instead.
		ActionBar actionbar = getActionBar();
		actionbar.hide();
		this.setContentView(R.layout.security_pwd);
		ImageButton rightButton = (ImageButton) this.findViewById(R.id.bar_right_imgBtn);
		rightButton.setOnClickListener(rightButtonListener);

		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.GONE);

		oldPwdEdit = (EditText) this.findViewById(R.id.edtOldPwd);
		newPwdEdit = (EditText) this.findViewById(R.id.edtNewPwd);
		confirmPwdEdit = (EditText) this.findViewById(R.id.edtConfirmPwd);
		// 获取"眼睛"图标并注册监听事件
		oldSeeIcon = (ImageView) findViewById(R.id.iv_old_see_pwd);
		newSeeIcon = (ImageView) findViewById(R.id.iv_new_see_pwd);
		confirmSeeIcon = (ImageView) findViewById(R.id.iv_confirm_see_pwd);
		oldSeeIcon.setOnClickListener(SecurityPwdActivity.this);
		newSeeIcon.setOnClickListener(SecurityPwdActivity.this);
		confirmSeeIcon.setOnClickListener(SecurityPwdActivity.this);

		// 多语言切换
		String languageTemp = "";
		languageTemp = LanguageHelper.getLanguage(SecurityPwdActivity.this);
		Log.i("SPasswordActivity", "当前语言：" + languageTemp);

		if (language.equals(languageTemp)) {
			oldPwdEdit.setHint(getResources().getString(
					R.string.txt_input_old_pwd));
			newPwdEdit.setHint(getResources().getString(
					R.string.txt_input_new_pwd));
			confirmPwdEdit.setHint(getResources().getString(
					R.string.txt_input_confirm_pwd));

		}

		// uuid is compared with the camera's session id and with the device record's name, both
		// ignoring case; the first match wins, and camera or deviceInfo stays null if nothing
		// matches.
		String uuid = this.getIntent().getStringExtra("dev_uuid");
		String uid = this.getIntent().getStringExtra("dev_uid");
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getSessionId())
					&& uid.equalsIgnoreCase(cam.getUid())) {
				camera = cam;
				// Paired with unregisterIOTCListener in onDestroy so the camera stops calling back
				// into this activity once it is gone.
				camera.registerIOTCListener(this);
				break;
			}
		}
		for (DeviceInfo e : InitCamActivity.deviceList) {
			if (uuid.equalsIgnoreCase(e.name) && uid.equalsIgnoreCase(e.uid)) {
				deviceInfo = e;
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The timeout is removed before unregistering so that no delayed runnable is left on
		// handler for a finished screen.
		this.loading = false;
		cancelTimeout();
		if (this.camera != null) {
			DebugLog.debug("SPasswordActivity", " ==== onDestroy ====");
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void debugChannelInfo(Camera camera, int arg1, int arg2) {

	}

	@Override
	public void debugIOCtrlData(Camera camera, int arg1, int arg2, int arg3,
			byte[] arg4) {
	}

	@Override
	public void debugSessionInfo(Camera camera, int arg1) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int arg1, int arg2) {

	}

	@Override
	public void receiveFrameData(Camera camera, int arg1, int arg2, int arg3,
			boolean arg4) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera arg0, int arg1,
			byte[] arg2, int arg3, int arg4, byte[] arg5, boolean arg6, int arg7) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int arg1, long arg2, int arg3,
			int arg4, int arg5, int arg6) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int arg1) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int messageType,
			byte[] data) {
		// Callbacks for any other camera are ignored; the reply type becomes message.what, and the
		// channel and raw payload travel in the bundle under sessionChannel and data.
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			Message message = handler.obtainMessage();
			message.what = messageType;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	@Override
	public void retStartChannel(Camera camera, int channelID, int result) {

	}

	@Override
	public void retStartListen(Camera camera, int sessionID, Boolean result) {

	}

	/**
	 * Removes timeoutRunnable from handler if it is pending; it does nothing when nothing was
	 * posted, so every failure path in changePassword can call it.
	 */
	final void cancelTimeout() {
		if (timeoutRunnable != null) {
			this.handler.removeCallbacks(timeoutRunnable);
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: empty field, wrong old
	 * password, new and confirm differ, new same as old, then length and character rules. Each
	 * failure also cancels the timeout and hides the loading layout, because no request will be
	 * sent.
	 */
	final void changePassword() {
		oldPwd = oldPwdEdit.getText().toString();
		newPwd = newPwdEdit.getText().toString();
		confirmPwd = confirmPwdEdit.getText().toString();
		// The three passwords are logged only as ***.
		DebugLog.info("SPasswordActivity", "==== oldPwd =***"
				+ "==== newPwd =***" + "==== confirmPwd =***");
		if ((oldPwd.length() == 0) || (newPwd.length() == 0)
				|| (confirmPwd.length() == 0)) {
			AlertDialog dialog = new OkDialog2(
					SecurityPwdActivity.this,
					getText(R.string.tips_all_field_can_not_empty).toString(),
					getText(R.string.ok).toString());
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setWindowAnimations(
					R.style.setting_dailog_animstyle);
			dialog.show();
			cancelTimeout();
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		// Ignores case, e.g. "ABC" is accepted when the stored password is "abc".
		if (!oldPwd.equalsIgnoreCase(deviceInfo.password)) {
			AlertDialog dialog = new OkDialog2(
					SecurityPwdActivity.this,
					getText(R.string.tips_old_password_is_wrong).toString(),
					getText(R.string.ok).toString());
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setWindowAnimations(
					R.style.setting_dailog_animstyle);
			dialog.show();
			cancelTimeout();
			loadingLayout.setVisibility(View.GONE);
			return;
		} 
		// Unlike the other checks this one is case-sensitive: "Pass1234" and "pass1234" count as
		// different.
		if (!newPwd.equals(confirmPwd)) {
			AlertDialog dialog = new OkDialog2(
					SecurityPwdActivity.this,
					getText(R.string.tips_new_passwords_do_not_match).toString(),
					getText(R.string.ok).toString());
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setWindowAnimations(
					R.style.setting_dailog_animstyle);
			dialog.show();
			cancelTimeout();
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		// Also ignores case, so changing only the letter case (abc12345 to ABC12345) is rejected.
		if (oldPwd.equalsIgnoreCase(newPwd)) {
			AlertDialog dialog = new OkDialog2(SecurityPwdActivity.this,
					getText(R.string.tips_old_password_is_sametonewpwd)
							.toString(), getText(R.string.ok).toString());
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setWindowAnimations(
					R.style.setting_dailog_animstyle);
			dialog.show();
			cancelTimeout();
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		// Length must be 8 to 20 inclusive: 8 or 20 characters pass, 7 or 21 fail, and
		// AppUtils.isAlphanumericMixed must also accept the value.
		if (newPwd.length() < 8 || newPwd.length() > 20|| !AppUtils.isAlphanumericMixed(newPwd)) {
			AlertDialog dialog = new OkDialog2(SecurityPwdActivity.this,
					(getText(R.string.txt_Change_Password)).toString(),
					getText(R.string.ok).toString());
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setWindowAnimations(
					R.style.setting_dailog_animstyle);
			dialog.show();
			cancelTimeout();
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		// With no matching camera, every check still runs but no request is sent.
		if (camera != null) {
			camera.setPassword(oldPwd, newPwd);
			DebugLog.info("SPasswordActivity",
					"==== IOTYPE_USER_IPCAM_SETPASSWORD_REQ  ==== send");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each branch saves the caret position, flips that field's flag, and swaps both the
		// transformation method and the eye icon (bt_see_n when shown, bt_see_h when masked).
		switch (v.getId()) {
		case R.id.iv_old_see_pwd: 
			// 获得旧密码输入框光标位置
			int oldIndex = oldPwdEdit.getSelectionStart(); 
			oldPwdVisible = !oldPwdVisible;
			if (oldPwdVisible) {
				// 文本可见
				oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				oldSeeIcon.setBackgroundResource(R.drawable.bt_see_n);
			} else {
				// 文本不可见
				oldPwdEdit.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				oldSeeIcon.setBackgroundResource(R.drawable.bt_see_h);
			}
			// Changing the transformation method redraws the text, so the saved position is put
			// back to keep the caret where the user left it.
			oldPwdEdit.setSelection(oldIndex);
			break;
		case R.id.iv_new_see_pwd:
			// 获得新密码输入框光标位置
			int newIndex = newPwdEdit.getSelectionStart(); 
			newPwdVisible = !newPwdVisible;
			if (newPwdVisible) {
				// 文本可见
				newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				newSeeIcon.setBackgroundResource(R.drawable.bt_see_n);
			} else {
				// 文本不可见
				newPwdEdit.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				newSeeIcon.setBackgroundResource(R.drawable.bt_see_h);
			}
			newPwdEdit.setSelection(newIndex);
			break;
		case R.id.iv_confirm_see_pwd:
			// 获得确认密码输入框光标位置
			int confirmIndex = confirmPwdEdit
					.getSelectionStart(); 
			confirmPwdVisible = !confirmPwdVisible;
			if (confirmPwdVisible) {
				confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				confirmSeeIcon.setBackgroundResource(R.drawable.bt_see_n);
			} else {
				// 文本不可见
				confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				confirmSeeIcon.setBackgroundResource(R.drawable.bt_see_h);
			}
			confirmPwdEdit.setSelection(confirmIndex);
			break;
		}
	}
}
