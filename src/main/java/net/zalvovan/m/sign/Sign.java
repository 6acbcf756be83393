package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.sign.listener.AddInfoListener;
import net.zalvovan.m.sign.listener.ChannelDataListener;
import net.zalvovan.m.sign.listener.DisconnectFromChannelListener;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SelfAuthListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * Base type for the sign-in implementations. The static helpers below need no instance.
 */
public abstract class Sign {
	/**
	 * This is the value that getVersion(Map) puts under "sign-api".
	 */
	public static final String		VERSION = "2.2.1_r2";
	
	public static final String DEVICE   	= "device";
	public static final String FACEBOOK 	= "facebook";
	public static final String QIHOO360 	= "qihoo360";	
	public static final String KAKAO 	= "kakao";
	public static final String NETMARBLES 	= "netmarbles";
	public static final String NETMARBLEPC 	= "netmarblepc";
	
	/**
	 * Adds this API's version under "sign-api" to the given map and returns that same map. A null
	 * map comes back as null with nothing added.
	 */
	public static Map<String, String> getVersion(Map<String, String> versionMap){
		if (null != versionMap)
			versionMap.put("sign-api", VERSION);	
		return versionMap;
	}
	
	/**
	 * <p>저장되어 있는 마지막 채널 코드를 반환한다.</p>
	 * @param gameCode 게임 코드
	 * @return 게임코드와 매칭되는 채널 코드<br>저장되어 있는 정보가 없으면 null 반환
	 */	
	public static String getChannelName(String gameCode){
		// A fresh storage object is built on every call, so the value comes from the file at call
		// time. The result is null when external storage is not mounted or nothing is saved for
		// gameCode.
		SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
		String channelName = storage.loadChannelCode(gameCode);
		return channelName;
	}	
	
	/**
	 *  <p>사인을 초기화한다.</p>
	 * @param cn 개발자 CN값
	 */
	public abstract void initialize(Activity activity, String cn, InitializeListener listener);
	/**
	 *  <p>사인 데이터(인증하여 발급된 토큰 및 사용자 정보)는 유지하고 모든 사용자 정보 및 활동을 중지하고 싶을 때 호출한다.</p>
	 */	
	public abstract void destroy(Context context);
	/**
	 *  <p>로그인 상태를 확인한다.</p>
	 * @return true : 로그인 상태, false : 비로그인 상태
	 */
	public abstract boolean isSigned(Context context);
	
	/**
	 *  <p>CN 값을 반환한다.</p>
	 * @return String : CN 값
	 */
	public abstract String getCn();	
		
	/**
	 * <p>Activity의 onActivityResult()에서 받은 결과를 전달한다.</p>
	 * @param requestCode 요청 code
	 * @param resultCode 결과 code
	 * @param data 넘어온 데이터
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	/**
	 * <p>각 채널별 회원가입 시작 화면을 표시한다.</p>
	 */	
	public abstract void signUp(Activity activity, SignUpListener listener);

	/**
	 * <p>로그인 화면을 띄운다.</p>
	 */
	public abstract void signIn( Activity activity, final SignInListener listener);
	
	/**
	 * <p>ID와 비밀번호로 로그인한다.</p>
	 * @param id 사용자 ID
	 * @param password 사용자의 비밀번호
	 */
	public abstract void signIn(Activity activity, String id, String password, final SignInListener listener);
	
	/**
	 *  <p>화면 없이 자동으로 로그인을 수행한다.</p>
	 */
	public abstract void autoSignIn(SignInListener listener);
		
	/**
	 * <p>사인 데이터(인증하여 발급된 토큰 및 사용자 정보)는 유지하고 모든 사용자 정보 및 활동을 중지하고 
	 * 채널과의 연결을 끊길 원할 때 사용한다.</p>
	 */
	public abstract void disconnetFromChannel(final DisconnectFromChannelListener listener);
	
	/**
	 * <p>저장되어 있는 사용자 정보로 자동 로그인을 수행한다.</p>
	 * @param cn 개발자 CN값
	 */
	public abstract void autoSignIn(String cn, final SignInListener listener);	
	
	/**
	 * <p>로그 아웃을 진행한다.</p>
	 */
	public abstract void signOut(Context context, SignOutListener listener);
	
	/**
	 * <p>토큰을 갱신한다.</p>
	 */
	public abstract void refreshToken(final SignInListener listener);
	
	//-----------------------------------------------------------------------------------------
	// Getter
	//-----------------------------------------------------------------------------------------	
	/**
	 * <p>쿠키 목록을 반환한다.</p>
	 */
	public abstract List<String> getCookies();
	/**
	 * <p>도메인 정보가 없는 쿠키 목록을 반환한다.</p>
	 */
	public abstract List<String> getCookiesWithoutDomain();
	/**
	 * <p>PIN ID를 반환한다.</p>
	 */
	public abstract String getPinId();	
	/**
	 * <p>Sign API의 버전을 반환한다.</p>
	 * @return String : 사인API 버전
	 */
	public abstract String getVersion();
	/**
	 * <p>게임의 마지막 로그인 데이터를 반환한다.</p>
	 * @return ChannelData : 채널별 사용자 정보
	 */
	public abstract ChannelData getChannelData();
	/**
	 * <p>현재 디바이스로 로그인 된 계정에 대한 정보를 listener로 전달한다.</p>
	 * @param activity Activity
	 * @param listener ChannelDataListener
	 */
	public abstract void getChannelData( Activity activity, ChannelDataListener listener);	
	/**
	 * <p>추가정보 입력을 요청한다.</p>
	 * @param activity Activity
	 * @param stringUrl URL
	 * @param listener AddInfoListener
	 */	
	public abstract void addInfo( Activity activity, String stringUrl, AddInfoListener listener);
	/**
	 * <p>서버 데이터를 반환한다.</p>
	 */	
	public abstract JSONObject getServerData();	
	
	/**
	 * <p>채널 세션을 종료한다.</p>
	 */	
	public abstract void closeChannelSession(); 
	
	/**
	 * <p>휴대전화 본인인증 여부를 반환한다.</p>
	 */	
	public abstract boolean getMobileVerification();
	
	/**
	 * <p>사용자의 비밀번호 변경을 요청한다.</p>
	 */
	public abstract void modifyPassword( Activity activity, ModifyPasswordListener listener);
	
	/**
	 * <p>사용자의 ID 변경을 요청한다.</p>
	 */
	public abstract void modifyId( Activity activity, ModifyIdListener listener);
	
	/**
	 * <p>사용자의 휴대전화 번호 변경을 요청한다.</p>
	 */
	public abstract void modifyPhoneNumber( Activity activity, ModifyPhoneNumberListener listener);
	
	/**
	 * <p>Shows the Member Policy screen. </p>
	 */
	public abstract void showPolicy( Activity activity);
	
	/**
	 * <p>Shows the Member Stipulation screen. </p>
	 */
	public abstract void showStipulation( Activity activity);
	
	/**
	 * <p>휴대전화 본인인증을 요청한다.</p>
	 * @param showResult 결과 표시 여부
	 */
	public abstract void mobileSelfAuth( Activity activity, boolean showResult, SelfAuthListener listener);
}
