package com.fennera.tune.sdk;

/**
 * String constants shared across the SDK. Most are protected, so only classes in this package can
 * use them; the public ones are visible to apps as well.
 */
public class Key {

	protected static final String ADID_GET_TIME = "Key.ADID_GET_TIME";
	protected static final String AUID_GET_TIME = "Key.AUID_GET_TIME";

	// fennera auid, adid fq 적용 값
	protected static final String FENNERA_MEDIA_AUID_FQ_VALUE = "Key.FENNERA_MEDIA_AUID_FQ_VALUE";

	// AUID sdk 저장 값
	public static final String AUID = "Key.AUID";  // fennera auid

	//  ADID -  sdk 저장 값
	protected static final String ADID = "Key.ADID";  // media adid

	// UUID - sdk 저장 값
	protected static final String UUID = "Key.UUID";  // fennera uuid

	public static final String FENNERA_AUID_REFRESH = "Key.FENNERA_AUID_REFRESH";
	protected static final String AT_FREQUENCY_DATA = "Key.AT_FREQUENCY_DATA";

	// 모비온 URL 리스트 기본 첫 페이지 url
	protected static final String URL = "Key.FENNERA_URL";

	// 모비온 URL 리스트 갱신을 받아온 시간값
	protected static final String URL_LIST_DOWNLOAD_SAVE_DATE = "Key.FENNERA_URL_LIST_DOWNLOAD_SAVE_DATE";

	protected static final String RUNNING_SAVE_DATE = "Key.RUNNING_SAVE_DATE";

	//BACON 용 속성값
	public static final String MEDIA_CODE = "Key.MEDIA_CODE";   //매체별 고유값
	public static final String BACON_URL_LIST_DATA = "Key.BACON_URL_LIST_DATA";
	public static final String FIRST_COOKIE_CHECK = "Key.FIRST_COOKIE_CHECK";  // 최초 키값 체크
	/**
	 * This is a literal query fragment, not a key name like the "Key."-prefixed entries around it.
	 */
	protected static final String EMPTY_AD_KEYWORD = "userid=sampleuser01" ;   //ADID가 없을 경우 EMPTY AD키워드

	//첫 설치 체크값
	protected static final String FIRST_APP_INSTALL = "Key.FENNERA_FIRST_APP_INSTALL";
	/**
	 * Unlike the other entries, this string has no "Key." prefix.
	 */
	protected static final String APP_INFO_SEND_SAVE_DATE = "APP_INFO_SEND_SAVE_DATE";  // 업데이트 정보 전송시간

	// 직전 유효성 획득 AUID
	protected static final String PREV_AUID = "Key.PREV_AUID";

	// referer 확인 Key
	protected static final String GET_REFERRER = "Key.GET_REFERRER";

	/**
	 * A mutable static, not final, so any class in this package can change it at runtime.
	 */
	protected static boolean isEncryption = true;
	protected static final String APP_AGENT = "iapps_aos";
	protected static final String USER_AGENT = "USER_AGENT";
	protected static final String SECRET_KEY = "SECRET_KEY";

	/**
	 * A public text value, not a lookup key.
	 */
	public static final String NOFILL="No fill";
}
