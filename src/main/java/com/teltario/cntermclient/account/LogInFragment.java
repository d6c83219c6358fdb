/*
 * Runs the phone-number and SMS-code login screen. Text watchers on the account and code fields
 * dim or brighten the login button, and the two button clicks start background threads that call
 * the verify-code or login API. Those threads report results only by posting messages to
 * mSignInHandler, which shows toasts and runs follow-ups on the main thread. A content observer on
 * the SMS provider shares the same handler, so an incoming code can fill the code field and stop
 * the verify thread. After most failures both buttons are locked for two seconds.
 */
package com.teltario.cntermclient.account;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.cntermclient.MainActivity;
import com.teltario.cntermclient.R;
import com.teltario.cntermclient.utils.SmsContent;
import com.teltario.cntermclient.utils.TimeButton;
import com.teltario.cntermclient.utils.Util;
import com.teltario.cntermclient.utils.ViewUtils;
import com.teltario.cntermclient.webservice.ApiHttpsPost;
import com.teltario.cntermclient.webservice.ApiUtils;
import com.teltario.cntermclient.webservice.api.account.LogInApi;
import com.teltario.cntermclient.webservice.api.account.SendVerifyCodeApi;
import com.teltario.cntermclient.webservice.item.account.AccountInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class LogInFragment extends Fragment implements View.OnClickListener {
	private static final String LOG_TAG = "CNTerm.LogInFragment";
	/**
	 * Message codes for mSignInHandler; for MSG_FAILED, MSG_GET_VERIFYCODE_ERROR and IMEI_FAILED
	 * the message obj is a string resource id, which handleMessage unboxes and shows as a toast.
	 */
	private static final int MSG_SUCCESS = 0;

	private static final int MSG_FAILED = 1;

	private static final int MSG_ERROR = 2;

	private static final int MSG_UNLOCK = 3;

	private static final int MSG_RECREATE = 4;

	private static final int MSG_VERIFYCODE_SENDED = 5;

	private static final int MSG_GET_VERIFYCODE_ERROR = 6;
	private static final int IMEI_FAILED = 7;

	private View mView;
	EditText mtxtAccount;
	EditText mtxtVeriCode;
	Button mbtnLogin;
	TimeButton mbtnVerifiCode;

	/**
	 * Set by the text watchers: account is exactly 11 characters, code exactly 6; the button goes
	 * to full alpha only when both are true.
	 */
	boolean isPhoneNumRight;
	boolean isCodeNumRight;

	/**
	 * Written by the verify-code worker thread with the server result code (0 means the code was
	 * sent).
	 */
	int mVerifyCode;

	private Dialog mProgressDialog;
	AccountInfo mAccInfo;
	private String imei;
	private SmsContent content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: the handler must exist before the SMS observer is built with it, and
		// setupComponent may prefill the account, which fires the text watcher.
		mView = inflater.inflate(R.layout.sign_in, container, false);

		setHandler();
		setupComponent();
		registerSmsObserver();
		imei = Util.getPhoneIMEI(getContext());

		return mView;

	}

	/**
	 * Watches the whole SMS provider tree (notifyForDescendants true); the observer is
	 * unregistered in onDestroy.
	 */
	private void registerSmsObserver() {
		content = new SmsContent(mSignInHandler, getActivity());

		getActivity().getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	void setupComponent() {
		mtxtAccount = (EditText) mView.findViewById(R.id.txt_account);
		mtxtAccount.addTextChangedListener(textChange);

		mtxtVeriCode = (EditText) mView.findViewById(R.id.txt_verify_code);
		mtxtVeriCode.addTextChangedListener(textCodeChange);

		mbtnLogin = (Button) mView.findViewById(R.id.btn_login);
		mbtnLogin.setOnClickListener(this);
		// Half alpha only dims the button; it stays clickable, which is why attempLogin re-checks
		// both field lengths.
		mbtnLogin.setAlpha((float) 0.5);
		isPhoneNumRight = false;
		isCodeNumRight = false;

		mbtnVerifiCode = (TimeButton) mView.findViewById(R.id.btn_verifi_code);
		mbtnVerifiCode.setOnClickListener(this);
		mtxtAccount.requestFocus();
		// Prefills the last saved account; setText fires textChange, so an 11-character account
		// sets isPhoneNumRight and moves focus to the code field. The flags are reset above first
		// so that result is not overwritten.
		if (Util.mPreference.getUserAccount() != null
				&& Util.mPreference.getUserAccount().length() > 0) {
			mtxtAccount.setText(Util.mPreference.getUserAccount());
			mtxtVeriCode.requestFocus();
		}

		TextView mAppVersion = (TextView) mView.findViewById(R.id.txt_appversion);
		String version = Util.getAppVersion(getContext());
		mAppVersion.setText(getResources().getString(R.string.app_version) + version);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy()");
		getActivity().getContentResolver().unregisterContentObserver(content);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page is timed only while the screen is
		// visible.
		MobclickAgent.onPageStart("LogInScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LogInScreen");
	}

	TextWatcher textChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly 11 characters counts as a complete phone number, e.g. 11 digits moves focus
			// to the code field; 10 or 12 dims the button again.
			if (s.length() == 11) {
				mtxtVeriCode.requestFocus();
				isPhoneNumRight = true;
				if (isCodeNumRight == true) {
					mbtnLogin.setAlpha(1);
				}
			} else {
				mbtnLogin.setAlpha((float) 0.5);
				isPhoneNumRight = false;
			}
		}
	};

	TextWatcher textCodeChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Six characters completes the code: the keyboard is hidden and the button lights up
			// if the account is also complete.
			if (s.length() == 6) {
				isCodeNumRight = true;
				Util.hideInputMethod(getActivity(), mtxtVeriCode);
				if (isPhoneNumRight == true) {
					mbtnLogin.setAlpha(1);
				}
			} else {
				mbtnLogin.setAlpha((float) 0.5);
				isCodeNumRight = false;
			}
		}
	};

	Handler mSignInHandler;
	Thread mGetVerifyThread;

	private void setHandler() {
		// Created on the main thread in onCreateView, so worker threads and the SMS observer can
		// touch views only through this handler.
		mSignInHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Results can arrive after the fragment is detached; without this check getString
				// and the toasts would fail with no activity.
				if (getActivity() == null || getContext() == null) {
					Log.d(LOG_TAG, "can not handle message now!");
					return;
				}

				switch (msg.what) {
				case MSG_SUCCESS:

					// The handler is handed on, so post-login updates can post their own messages
					// back, such as MSG_RECREATE.
					Util.UpdateDataAfterLogin(getContext(), mAccInfo,
							mSignInHandler);
					MobclickAgent.onProfileSignIn(mAccInfo.getAccount());
					Util.hasLogout = false;
					Util.showTokenError = false;
					break;
				case MSG_FAILED:
					int status = (int) msg.obj;
					ViewUtils.showToast(getActivity(), getString(status), true,
							0, 240);
					disableLogInGetCode();
					break;

				case MSG_VERIFYCODE_SENDED:
					String strResult = getResources().getString(
							R.string.verify_code_sended);
					ViewUtils.showToast(getActivity(), strResult, true, 0, 240);
					// Starts the countdown on the code button only after the server confirmed
					// sending (result 0).
					mbtnVerifiCode.runTimer();
					break;

				case MSG_GET_VERIFYCODE_ERROR:
					int nstatus = (int) msg.obj;
					ViewUtils.showToast(getActivity(), getString(nstatus),
							true, 0, 240);
					disableLogInGetCode();
					break;
				case MSG_RECREATE:
					((MainActivity) getActivity()).restartActivity();
					break;
				case 106:
					// verify code read from an incoming SMS
					String strVerifyCode = (String) msg.obj;
					mtxtVeriCode.setText(strVerifyCode);
					mtxtVeriCode.setSelection(strVerifyCode.length());
					// A code taken from the SMS ends the wait: it dismisses the dialog, re-enables
					// the buttons and interrupts a still-running verify thread.
					stopGetVerifyThread();
					break;
				case IMEI_FAILED:
					int resId = (int) msg.obj;
					ViewUtils.showToast(getActivity(), getString(resId), false,
							0, 240);
					disableLogInGetCode();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Non-cancelable so the user cannot dismiss it and click again while a request thread is
	 * running; stopProgressDlg closes it.
	 */
	private void createProgressDlg(String title, String msg) {

		if (getActivity() == null || getContext() == null) {
			Log.d(LOG_TAG, "createProgressDlg activity is not exit!");
			return;
		}
		mProgressDialog = ViewUtils.showProgressDialog(getActivity(), title,
				msg);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Interrupting the verify thread makes its InterruptedException branch log only, so no error
	 * toast follows an SMS-filled code.
	 */
	public void stopGetVerifyThread() {
		stopProgressDlg();
		mbtnLogin.setClickable(true);
		mbtnVerifiCode.setClickable(true);
		if (mGetVerifyThread != null && mGetVerifyThread.isAlive()) {
			Log.d(LOG_TAG, "mGetVerifyThread interrupt");
			mGetVerifyThread.interrupt();
		}
	}

	/**
	 * Skips dismissing when detached, and only dismisses a dialog that is showing, so repeated
	 * calls are harmless.
	 */
	public void stopProgressDlg() {
		if (getActivity() == null || getContext() == null) {
			Log.d(LOG_TAG, "stopProgressDlg activity is not exit!");
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_verifi_code:
			onGetVerifyCodeClick();
			break;
		case R.id.btn_login:
			onLoginClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Locks both buttons for 2000 ms after an error so the user cannot resend at once. The Timer
	 * fires on its own thread, so it posts runnable to mSignInHandler to re-enable the buttons on
	 * the main thread. It then cancels the timer so the one-shot timer thread ends.
	 */
	public void disableLogInGetCode() {
		mbtnLogin.setClickable(false);
		mbtnVerifiCode.setClickable(false);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mSignInHandler.post(runnable);
				timer.cancel();

			}
		}, 2000);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mbtnLogin.setClickable(true);
			mbtnVerifiCode.setClickable(true);
		}
	};

	private void onLoginClick() {
		Log.d(LOG_TAG, "onLoginClick");
		// With no network, no thread is started; the toast and the 2-second lock stand in for the
		// request.
		if (Util.isNetworkConnected(getContext())) {
			attempLogin();
		} else {
			ViewUtils.showToast(getActivity(), getResources().getString(
					R.string.connect_network), true, 0, 240);
			disableLogInGetCode();
		}
	}

	private void onGetVerifyCodeClick() {
		Log.d(LOG_TAG, "onGetVerifyCodeClick");
		if (!Util.isNetworkConnected(getContext())) {
			ViewUtils.showToast(getActivity(), getResources().getString(
					R.string.connect_network), true, 0, 240);
			disableLogInGetCode();
			return;
		}
		final String account = mtxtAccount.getText().toString();
		// Fewer than 11 characters is rejected before any request, through the same MSG_FAILED
		// path, which also locks the buttons for 2 seconds.
		if (account.length() < 11) {
			mSignInHandler.obtainMessage(MSG_FAILED,
					R.string.login_account_error).sendToTarget();
			mtxtAccount.requestFocus();
		} else {
			createProgressDlg(getResources().getString(R.string.verify_dialog_title),
					getResources().getString(R.string.verify_dialog_msg));
			// Both buttons are disabled for the whole request so a second thread cannot be
			// started; the finally block re-enables them.
			mbtnLogin.setClickable(false);
			mbtnVerifiCode.setClickable(false);
			mGetVerifyThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The API result is cast to int, a status code: 0 sent, 400 phone not
						// registered, 512 requested too often, 412 IMEI check failed. Any other
						// value is shown as a server exception.
						mVerifyCode = (int) ApiUtils
								.getObjectFromApi(new SendVerifyCodeApi(
										account, imei));
						Log.d(LOG_TAG, "onGetVerifyCodeClick mVerifyCode ="
								+ mVerifyCode);
						if (mVerifyCode == 0) {
							mSignInHandler.obtainMessage(MSG_VERIFYCODE_SENDED)
									.sendToTarget();
						} else if (mVerifyCode == 400) {
							mSignInHandler.obtainMessage(
									MSG_GET_VERIFYCODE_ERROR,
									R.string.phone_no_reg).sendToTarget();
						} else if (mVerifyCode == 512) {
							mSignInHandler.obtainMessage(
									MSG_GET_VERIFYCODE_ERROR,
									R.string.frequently_aquire).sendToTarget();
						} else if (mVerifyCode == 412) {
							// IMEI failures use their own message, whose toast uses false where
							// the other error toasts pass true.
							mSignInHandler.obtainMessage(IMEI_FAILED,
									R.string.verify_imei_error).sendToTarget();
						} else {
							mSignInHandler.obtainMessage(MSG_FAILED,
									R.string.login_server_exp).sendToTarget();
						}
					} catch (java.net.UnknownHostException ue) {
						Log.d(LOG_TAG, "onGetVerifyCodeClick UnknownHostException\uff1a" + ue);
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
					} catch (JSONException e) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "onGetVerifyCodeClick JSONException: " + e);
					} catch (SocketTimeoutException e) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "onGetVerifyCodeClick SocketTimeoutException: "
								+ e);
					} catch (ConnectException e) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "onGetVerifyCodeClick ConnectException: "
								+ e);
					} catch (InterruptedException e) {
						Log.d(LOG_TAG, "onGetVerifyCodeClick InterruptedException: "
								+ e);
					} catch (Exception e) {
						e.printStackTrace();
						// Other exceptions are sorted by the last HTTP response code that
						// ApiHttpsPost recorded: 504 is shown as a server exception, anything else
						// as no network.
						int ResponseCode = ApiHttpsPost.getResponseCode();
						if (ResponseCode == 504) {
							mSignInHandler.obtainMessage(MSG_FAILED,
									R.string.login_server_exp).sendToTarget();
						} else {
							mSignInHandler.obtainMessage(MSG_FAILED,
									R.string.login_no_network).sendToTarget();
						}
						Log.d(LOG_TAG, "onGetVerifyCodeClick Exception: " + ResponseCode);
					} finally {
						// Runs on every outcome, including interrupts, so the dialog never stays
						// up and the buttons never stay locked.
						stopProgressDlg();
						mbtnLogin.setClickable(true);
						mbtnVerifiCode.setClickable(true);
					}

				}

			});
			mGetVerifyThread.start();
		}
	}

	/**
	 * Re-validates lengths because the login button is clickable even when dimmed: for example, a
	 * 10-character account gives login_account_error, and a 5-character code gives
	 * login_verifycode_error. The checks use less-than, so longer inputs pass to the server.
	 */
	public void attempLogin() {

		final String account = mtxtAccount.getText().toString();
		final String verifycode = mtxtVeriCode.getText().toString();

		if (account.length() < 11) {
			mSignInHandler.obtainMessage(MSG_FAILED,
					R.string.login_account_error).sendToTarget();
			mtxtAccount.requestFocus();

		} else if (verifycode.length() < 6) {
			mSignInHandler.obtainMessage(MSG_FAILED,
					R.string.login_verifycode_error).sendToTarget();
			mtxtVeriCode.requestFocus();

		} else {

			createProgressDlg(getResources().getString(R.string.progress_dialog_title),
					getResources().getString(R.string.progress_dialog_content));
			mbtnLogin.setClickable(false);
			mbtnVerifiCode.setClickable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Reads the IMEI again on the worker thread rather than using the field
						// set in onCreateView.
						String imei = Util.getPhoneIMEI(getContext());
						// The parsed AccountInfo is kept in mAccInfo because the MSG_SUCCESS
						// handler reads it later on the main thread.
						mAccInfo = (AccountInfo) ApiUtils
								.getObjectFromApi(new LogInApi(account,
										verifycode, imei));

						// A null result sends no message; only the finally block runs, so the
						// dialog closes silently.
						if (mAccInfo != null) {
							int errorCode = mAccInfo.getReturnCode();
							Log.d(LOG_TAG, "attempLogin errorCode = "
									+ errorCode);
							// Return codes: 0 success, 400 phone not registered, 403 wrong code,
							// 500 server error, 412 IMEI rejected, anything else unknown error.
							if (errorCode == 0) {
								mSignInHandler.obtainMessage(MSG_SUCCESS)
										.sendToTarget();
							} else if (errorCode == 400) {
								mSignInHandler.obtainMessage(MSG_FAILED,
										R.string.phone_no_reg).sendToTarget();
							} else if (errorCode == 403) {
								mSignInHandler.obtainMessage(MSG_FAILED,
										R.string.verify_code_error)
										.sendToTarget();
							} else if (errorCode == 500) {
								mSignInHandler.obtainMessage(MSG_FAILED,
										R.string.login_server_exp)
										.sendToTarget();
							} else if (errorCode == 412) {
								mSignInHandler.obtainMessage(IMEI_FAILED,
										R.string.login_imei_error)
										.sendToTarget();
							} else {
								mSignInHandler.obtainMessage(MSG_FAILED,
										R.string.login_error_unknown)
										.sendToTarget();
							}
						}
					} catch (java.net.UnknownHostException ue) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "attempLogin UnknownHostException: " + ue);
					} catch (JSONException e) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "attempLogin JSONException: " + e);
					} catch (SocketTimeoutException e) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "attempLogin SocketTimeoutException: " + e);
					} catch (ConnectException e) {
						mSignInHandler.obtainMessage(MSG_FAILED,
								R.string.login_no_network).sendToTarget();
						Log.d(LOG_TAG, "attempLogin ConnectException: " + e);

					} catch (Exception e) {
						e.printStackTrace();
						// Unlike the verify-code path, this one treats a recorded 500 (not 504) as
						// a server exception.
						int ResponseCode = ApiHttpsPost.getResponseCode();
						if (ResponseCode == 500) {
							mSignInHandler.obtainMessage(MSG_FAILED,
									R.string.login_server_exp).sendToTarget();
						} else {
							mSignInHandler.obtainMessage(MSG_FAILED,
									R.string.login_no_network).sendToTarget();
						}
						Log.d(LOG_TAG, "attempLogin Exception: " + ResponseCode);
					} finally {
						stopProgressDlg();
						mbtnLogin.setClickable(true);
						mbtnVerifiCode.setClickable(true);
					}
				}
			}).start();

		}
	}
}
