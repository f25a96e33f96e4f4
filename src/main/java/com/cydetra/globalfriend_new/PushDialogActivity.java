/*
 * Shows a push message as a dialog, even over the lock screen, while holding a partial wake lock.
 * onCreate reads the text saved under "gcmMSG" in the "preference" shared preferences and splits
 * it at "^" into a code-plus-sequence part and the message. The first character picks the dialog.
 * Closing releases the lock and finishes. Choosing to show records the sequence in a Const field
 * for that code, then either hands the code to the running NewMainActivity or stores it in
 * Const.pushType and relaunches SplashActivity.
 */
package com.cydetra.globalfriend_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.main_2.NewMainActivity;

import java.util.StringTokenizer;

public class PushDialogActivity extends Activity {
	/**
	 * This activity, used to build the dialogs and look up their button strings.
	 */
	Context mContext;

	// Wake Lock
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Kept only to create the wake lock.
	 */
	private PowerManager pm = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dismisses the keyguard, shows the window over the lock screen and turns the screen on,
		// so the popup is visible on a sleeping device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		mContext = this;

		if (wakeLock == null) {
			pm = (PowerManager) getApplicationContext().getSystemService(
					Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"globalfriend");
			// Held until a dialog button is pressed or the screen is destroyed, so the device stays
			// awake while the popup waits.
			wakeLock.acquire();
		}

		// An absent key reads as "", which closes the activity at once without a dialog.
		String g_c_m_msg = getPreference("gcmMSG");
		
		if (g_c_m_msg.equals("")) {
			finish();
		} else {
			/* gcm_msg 구조체
				"^" 앞: 메세지 코드 + otherSEQ
				"^" 다음: 메세지 내용 
			*/
			
			String first  = "";
			String message = "";
			
			
			// StringTokenizer skips empty tokens, so "^" in the text cuts the message short. For
			// example, "C123^Hi^there" yields first "C123" and message "Hi".
			StringTokenizer st = new StringTokenizer(g_c_m_msg, "^");
			
			// 메세지 코드 + otherSEQ
			if (st.hasMoreTokens()) {
				first = st.nextToken();
			}
			
			// 메세지 내용
			if (st.hasMoreTokens()) {
				message = st.nextToken();
			}
			
			
			String otherSEQ = "";
			
			
			// Relies on first being non-empty, which needs at least one non-"^" character in the
			// stored string. Codes C, B, A, K, L and M carry a sequence after the code letter; G,
			// T, P and F pass an empty one.
			if (first.substring(0, 1).equals("C")) {			// 채팅 메시지			
				otherSEQ = first.substring(1);
				showPopup(otherSEQ, message, first.substring(0, 1));
				
			} else if (first.substring(0, 1).equals("G")) {		// 그룹 메시지
				
				showPopup(otherSEQ, message, first.substring(0, 1));
				
			} else if (first.substring(0, 1).equals("T")) {		// 타임라인 회원님 글 등록 됨.
				
				showPopup(otherSEQ, message, first.substring(0, 1));
			
			} else if (first.substring(0, 1).equals("F")) {		// 회원님의 친구  등록 됨.
				
				// With the main screen running, a friend notice gets the single-button dialog;
				// otherwise it gets the two-button one, which can relaunch the app.
				if(NewMainActivity.getInstance() != null) {
					showPopup2(otherSEQ, message, first.substring(0, 1));
				} else {
					showPopup(otherSEQ, message, first.substring(0, 1));
				}
				
			} else if (first.substring(0, 1).equals("P")) {		// 프로필 바뀜.
				
				showPopup(otherSEQ, message, first.substring(0, 1));
				
			// 스토리 좋아요 push
			} else if (first.substring(0, 1).equals("B")) {
				
				otherSEQ = first.substring(1);	
				showPopup(otherSEQ, message, first.substring(0, 1));
				
			// 스토리 댓글 push
			} else if (first.substring(0, 1).equals("A")) {
				
				otherSEQ = first.substring(1);	
				showPopup(otherSEQ, message, first.substring(0, 1));
				
			// tns 댓글(reply) 과 좋아요(like) 같이 합침 => tns push	
			} else if (first.substring(0, 1).equals("K")) {
				
				otherSEQ = first.substring(1);	
				showPopup(otherSEQ, message, first.substring(0, 1));
			
			// tns 새로운 타임라인 글
			} else if (first.substring(0, 1).equals("L")) {		// 타임라인 회원님 글 등록 됨.
				
				otherSEQ = first.substring(1);	
				showPopup(otherSEQ, message, first.substring(0, 1));
			
			// tns 서클 그룹원에게 noti
			} else if (first.substring(0, 1).equals("M")) {
				
				otherSEQ = first.substring(1);	
				showPopup(otherSEQ, message, first.substring(0, 1));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Checks isHeld because a button handler may already have released it and set it to null.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
		super.onDestroy();
	}

	private String getPreference(String key) {
		SharedPreferences pref = getSharedPreferences("preference",
				MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/**
	 * Single-button dialog whose button sets the two Const.goChatRoom flags and calls reset and
	 * resetNew on the running main screen. otherSEQ and pushType are unused here.
	 */
	private void showPopup2(final String otherSEQ, String message, final String pushType) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("GlobalFriend")
				.setMessage(message)
				.setNegativeButton(mContext.getString(R.string.exit_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								// Checked again because the main screen may have gone away while
								// the dialog was open.
								if(NewMainActivity.getInstance() != null) {
									Const.goChatRoom = true;
									Const.goChatRoomLIST = true;
									NewMainActivity.getInstance().reset();
									NewMainActivity.getInstance().resetNew();
								}
								
								dialog.cancel();
								
								// Nulling after release keeps onDestroy from releasing the lock a
								// second time.
								if (wakeLock != null) {
									wakeLock.release();
									wakeLock = null;
								}
								
								finish();
							}
						}).show();
	}
	
	/**
	 * Two-button dialog: push_close only dismisses, while push_show opens the page for pushType
	 * via startApp.
	 */
	private void showPopup(final String otherSEQ, String message, final String pushType) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("GlobalFriend")
				.setMessage(message)
				.setPositiveButton(mContext.getString(R.string.push_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								
								if (wakeLock != null) {
									wakeLock.release();
									wakeLock = null;
								}
								
								finish();
							}
						})
				.setNegativeButton(mContext.getString(R.string.push_show),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								// The lock is freed before navigating, since finish() follows
								// immediately.
								if (wakeLock != null) {
									wakeLock.release();
									wakeLock = null;
								}
								
								startApp(pushType, otherSEQ);

								finish();
							}
						}).show();
	}

	/**
	 * Stores otherSEQ where the target page reads it: Const.otherSEQ for C, L, M and W,
	 * Const.pushStoryCommentSEQ for B and A, and Const.pushTnsCommentSEQ for K. Other codes store
	 * nothing.
	 */
	private void startApp(final String pushType, String otherSEQ) {
		// 피드 쪽은 Const.otherSEQ,  코멘트 쪽은 Const.pushStoryCommentSEQ 으로 시퀀스값이 있는 곳으로 이동함
		
		// 채팅 메시지 : Const.otherSEQ 시퀀스 값 저장
		if (pushType.equals("C")) {
			Const.otherSEQ = otherSEQ;
		
		// tns	
		} else if (pushType.equals("L")) {
			Const.otherSEQ = otherSEQ;
		
		// tns	
		} else if (pushType.equals("M")) {
			Const.otherSEQ = otherSEQ;
			
		// 스토리 좋아요
		} else if (pushType.equals("B")) {
			Const.pushStoryCommentSEQ = otherSEQ;
			
		// 스토리 댓글
		} else if (pushType.equals("A")) {
			Const.pushStoryCommentSEQ = otherSEQ;
			
		// tns 좋아요	
		} else if (pushType.equals("K")) {
			Const.pushTnsCommentSEQ = otherSEQ;
			 			
		// 그룹생성시 (PUSH)
		} else if (pushType.equals("W")) {
			Const.otherSEQ = otherSEQ;
		}

		// A live main screen navigates directly; otherwise the type waits in Const.pushType for
		// the app started from the splash screen.
		if(NewMainActivity.getInstance() != null) {
			NewMainActivity.getInstance().goPushPage(pushType);
		} else {
			Const.pushType = pushType; 
			startNewSplashActivity();
		}
	}
		
	// Activity를 다시 띄울 때 사용
    private void startNewSplashActivity ()
    {
        // NEW_TASK lets the app start even with no task of its own, and CLEAR_TOP with SINGLE_TOP
        // reuses an existing SplashActivity instead of stacking a new one.
        Intent newActivity = new Intent(getBaseContext(), SplashActivity.class);
        newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. A cancelled intent is just
        // logged, leaving the app unopened.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, newActivity, PendingIntent.FLAG_ONE_SHOT);
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }	
    
}
