package com.jaldelor.android.biometric.liveface56;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Static facade over one process-wide face engine. Settings are held as system properties named
 * "AMTLiveFace.0." plus the parameter code, so every caller in the process sees the same values.
 * Calls return ERR_ codes and write results into caller-supplied arrays.
 */
public class AMTLiveFaceService {

	public static final int AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_FILENAME 	= 1011;
	public static final int AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_DATA 		= 1012;
	public static final int AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST 		= 1005;
	public static final int AMTLIVEFACE_PARAMETER_SET_MAXFACES 			= 1008;
	public static final int AMTLIVEFACE_PARAMETER_SET_THRESHOLD_IFCAE_VERIFY = 1009;

	public static final int AMTLIVEFACE_PARAMETER_SET_DETECT_OPTION        = 2001;
	public static final int AMTLIVEFACE_PARAMETER_SET_DETECT_ACCURACY      = 2002;
	public static final int AMTLIVEFACE_PARAMETER_SET_DETECT_DISTANCE_TYPE = 2003;
	public static final int AMTLIVEFACE_PARAMETER_STRICT_MODE_ENABLED = 2010;
	public static final int AMTLIVEFACE_PARAMETER_TRY_TO_TURN_ON_WIFI_IF_NEEDED = 2011;
	public static final int AMTLIVEFACE_PARAMETER_MAX_FACE_ENABLED = 2012;

	public static final int ERR_OK                   = 0;
	public static final int ERR_OPERATE_FAIL         = -1;
	public static final int ERR_OVER_MEMORY          = 1;
	public static final int ERR_PARAM_GENERIC        = 2;
	public static final int ERR_MALLOC_FAIL          = 3;
	public static final int ERR_INVALID_HANDLE       = 4;
	public static final int ERR_INVALID_PARAMCODE    = 5;
	public static final int ERR_EYEDISTANCE          = 6;
	public static final int ERR_FACEINDEX            = 7;
	public static final int ERR_VERFY_SCORE_LOW      = 8;
	public static final int ERR_OVER_MAX_TEMPALATE_LEN = 9;
	public static final int ERR_UNSUPPORT            = 10;
	public static final int ERR_OTHER                = 11;
	public static final int ERR_INVALID_FACEID       = 12;
	public static final int ERR_IDENTIFY_FAIL        = 13;
	public static final int ERR_PARAM_COLOR_SPACE_TYPE = 15;
	public static final int ERR_OVER_FACEIDCAPACITY  = 16;
	public static final int ERR_INVALID_CROP         = 18;
	public static final int ERR_OVER_MAX_THUMBNAIL_LEN = 17;
	public static final int ERR_AUTH_INIT_CURL_FAIL = -9;
	public static final int ERR_AUTH_CHECK_LICENSE_FAIL = -13;
	public static final int ERR_AUTH_PARSE_LICENSE_FAIL = -14;
	public static final int ERR_AUTH_INCOMPLETE = -15;
	public static final int ERR_AUTH_FILE_OPEN = -16;
	public static final int ERR_AUTH_INVALID_PARAM = -17;
	public static final int ERROR_AUTH_MKDIR_FAIL = -18;
	public static final int ERROR_AUTH_READFILE_FAIL = -19;
	public static final int ERROR_AUTH_CREATEFILE_FAIL = -20;
	public static final int ERR_AUTH_INVALID_LICENSE = -12;
	public static final int ERR_AUTH_FAIL = -10;
	public static final int ERR_AUTH_NOT_LICENSE = -7;
	public static final int ERR_AUTH_WRONG_DEVICE = -8;
	public static final int ERR_AUTH_INIT_FAIL = -4;
	public static final int ERR_AUTH_MEMORY_NOT_ENOUGH = -3;
	public static final int ERR_AUTH_READ_HWID_FAIL = -2;
	public static final int ERR_AUTH_GET_CONTEXT_FAIL = -5;
	public static final int ERR_AUTH_CONNECT_FAIL = -11;
	public static final int ERR_AUTH_WRITE_LICENSE_FAIL = -6;
	public static final int ERR_DBBUFFER_FULL = 27;
	public static final int ERR_OTHER_GENERIC = 28;
	public static final int ERR_INVALID_DBADDFACEID = 29;
	public static final int ERR_INVALID_MEMORY = 30;
	public static final int ERR_OVER_MAX_FACEID = 31;
	public static final int ERR_INVALID_GROUP_NAME = 32;
	public static final int ERR_EXTRACT_TEMPLATE = 33;
	public static final int ERR_NO_FACE_DETECTED = 34;
	public static final int ERR_VERIFY_FAIL = 35;
	public static final int ERR_TEMPLATE_LEN = 26;

	public static final int AMTFACE_ICAO_FEATURE_ID_AGE      = 0;
	public static final int AMTFACE_ICAO_FEATURE_ID_GENDER   = 1;
	public static final int AMTFACE_ICAO_FEATURE_QUALITY     = 2;
	public static final int AMTFACE_ICAO_FEATURE_ANGLE       = 3;
	public static final int AMTFACE_ICAO_FEATURE_GLASSES     = 4;
	public static final int AMTFACE_ICAO_FEATURE_MASK        = 5;
	public static final int AMTFACE_ICAO_FEATURE_HAT         = 6;
	public static final int AMTFACE_ICAO_FEATURE_BEARD       = 7;
	public static final int AMTFACE_ICAO_FEATURE_HAIR        = 8;
	public static final int AMTFACE_ICAO_FEATURE_SKIN_COLOR  = 9;
	public static final int AMTFACE_ICAO_FEATURE_SMILE       = 10;
	public static final int AMTFACE_ICAO_FEATURE_LEFT_EYE    = 11;
	public static final int AMTFACE_ICAO_FEATURE_RIGHT_EYE   = 12;
	public static final int AMTFACE_ICAO_FEATURE_EXP         = 13;
	public static final int AMTFACE_ICAO_FEATURE_EYE         = -11;
	/**
	 * The one engine shared by every connection handle. It is null until init succeeds and again
	 * after terminate, which is what makes the other calls return ERR_INVALID_HANDLE.
	 */
	private static FaceEngine sLiveFace = null;
	/**
	 * Error text is keyed by connection handle. Nearly every writer here stores under key 0, so
	 * getLastError(0, ...) is the call that reads them. A later error under the same key replaces
	 * the earlier one.
	 */
	private static HashMap<Long, String> sLastErrorMsg = new HashMap<>();
	private static WeakReference<Context> mContextRef;

	/**
	 * The weak reference is refilled from FaceAuthUtil whenever it was never set or its context
	 * was collected.
	 */
	private static Context getContext(){
		if(mContextRef == null || mContextRef.get() == null){
			mContextRef = new WeakReference<>(FaceAuthUtil.getAppContext());
		}
		return mContextRef.get();
	}

	/**
	 * Copies the configured license into LicenseConfig.LICENSE_PATH, creating its directory first.
	 * Returns true without writing when the configured filename already is that path (case
	 * ignored) or when no license is configured. Returns false only when reading the license file
	 * yields null.
	 */
	private static boolean applyLicense() {
		String defaultLicensePath = LicenseConfig.LICENSE_PATH;
		File licenseDir = new File(LicenseConfig.LICENSE_DIR);
		if(!licenseDir.exists()){
			licenseDir.mkdirs();
		}
		String licensePath = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_FILENAME);
		if (defaultLicensePath.equalsIgnoreCase(licensePath)) {
			return true;
		}
		byte[] licenseBytes;
		if (licensePath != null) {
			licenseBytes = FaceAuthUtil.readFileBytes(licensePath);
		} else {
			String base64License = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_DATA);
			if (TextUtils.isEmpty(base64License)) {
				return true;
			}
			licenseBytes = Base64.decode(base64License, Base64.DEFAULT);
		}
		if (licenseBytes == null) {
			return false;
		}
		FaceAuthUtil.writeFileBytes(defaultLicensePath, licenseBytes);
		return true;
	}

	/**
	 * The license filename takes precedence over base64 license data. With neither set the result
	 * is ERR_AUTH_NOT_LICENSE.
	 */
	private static int authorize(){
		String licensePath = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_FILENAME);
		if (TextUtils.isEmpty(licensePath)) {
			String base64License = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_DATA);
			if (TextUtils.isEmpty(base64License)) {
				return ERR_AUTH_NOT_LICENSE;
			}
			byte[] licenseBytes = Base64.decode(base64License, Base64.DEFAULT);
			return FaceAuthUtil.applyLicense(getContext(), null, licenseBytes);
		}
		return FaceAuthUtil.applyLicense(getContext(), licensePath, null);
	}

	/**
	 * Chip authorization skips the expiry check. An IllegalArgumentException from either check
	 * becomes false plus an "Operate failed" message under key 0.
	 */
	public static boolean isAuthorized(){
		try{
			if(getChipAuthStatus()){
				return true;
			}
			Context context = FaceAuthUtil.getAppContext();
			boolean wifiOpen = false;
			if(context != null){
				wifiOpen = openWifiIfNeeded(context);
			}
			// The finally block turns wifi back off even when the expiry check throws, and only if
			// openWifiIfNeeded turned it on.
			try{
				return FaceAuthUtil.hasExpiryTime(getContext());
			}finally {
				if(context != null && wifiOpen){
					WifiUtil.setWifiState(context, false);
				}
			}
		}catch (IllegalArgumentException ex){
			setLastError(ERR_OPERATE_FAIL);
			return false;
		}
	}

	public static boolean getChipAuthStatus(){
		try{
			return FaceAuthUtil.isChipAuthorized(getContext());
		}catch (IllegalArgumentException ex){
			setLastError(ERR_OPERATE_FAIL);
			return false;
		}
	}

	/**
	 * Returns 0 when the expiry time cannot be read.
	 */
	public static long getExpireTime(){
		try{
			return FaceAuthUtil.getExpireTimeMillis(getContext());
		}catch (IllegalArgumentException ex){
			setLastError(ERR_OPERATE_FAIL);
			return 0;
		}
	}

	/**
	 * Reads and then removes the message stored under connectionHandle, so a second call returns
	 * ERR_OPERATE_FAIL. On ERR_OVER_MEMORY the message stays in place for a retry with a larger
	 * buffer.
	 */
	public static int getLastError(long connectionHandle, byte[] errorMsg, int[] errMsgLen) {
		if (sLastErrorMsg.get(connectionHandle) == null) {
			return ERR_OPERATE_FAIL;
		}
		byte[] msg = FaceAuthUtil.stringToBytes(sLastErrorMsg.get(connectionHandle));
		if (!FaceAuthUtil.hasBytes(errorMsg, msg.length)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(errMsgLen, 1)) {
			return ERR_OVER_MEMORY;
		}
		System.arraycopy(msg, 0, errorMsg, 0, msg.length);
		errMsgLen[0] = msg.length;
		sLastErrorMsg.remove(connectionHandle);
		return ERR_OK;
	}

	/**
	 * Copies the hardware id bytes with no terminator and sets hardwareIdLen[0] to their count. On
	 * ERR_OVER_MEMORY nothing is copied.
	 */
	public static int getHardwareId(byte[] hardwareId, int[] hardwareIdLen) {
		String sExistingID = FaceAuthUtil.getHardwareId();
		if (TextUtils.isEmpty(sExistingID)) {
			sLastErrorMsg.put(0L, "Failed to get the hardware id");
			return ERR_OTHER;
		}
		byte[] hwId = FaceAuthUtil.stringToBytes(sExistingID);
		if (!FaceAuthUtil.hasBytes(hardwareId, hwId.length)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(hardwareIdLen, 1)) {
			return ERR_OVER_MEMORY;
		}
		System.arraycopy(hwId, 0, hardwareId, 0, hwId.length);
		hardwareIdLen[0] = hwId.length;
		return ERR_OK;
	}

	/**
	 * Wifi is restored right after the fingerprint read, before the result is checked. The output
	 * is the fingerprint's bytes without a terminator; nothing is copied when a size check fails.
	 */
	public static int getDeviceFingerprint(Context context, byte[] hardwareId, int[] hardwareIdLen) {
		boolean wifiOpen = false;
		if(context != null){
			wifiOpen = openWifiIfNeeded(context);
		}
		String sFingerPrintBuffer = FaceAuthUtil.getDeviceFingerprint(getContext());
		if(context != null && wifiOpen){
			WifiUtil.setWifiState(context, false);
		}
		if (TextUtils.isEmpty(sFingerPrintBuffer)) {
			sLastErrorMsg.put(0L, "Failed to get the device fingerprint");
			return ERR_OTHER;
		}
		byte[] buffer = FaceAuthUtil.stringToBytes(sFingerPrintBuffer);
		if (!FaceAuthUtil.hasBytes(hardwareId, buffer.length)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(hardwareIdLen, 1)) {
			return ERR_OVER_MEMORY;
		}
		System.arraycopy(buffer, 0, hardwareId, 0, buffer.length);
		hardwareIdLen[0] = buffer.length;
		return ERR_OK;
	}

	public static int getDeviceFingerprint(byte[] hardwareId, int[] hardwareIdLen) {
		return getDeviceFingerprint(FaceAuthUtil.getAppContext(), hardwareId, hardwareIdLen);
	}

	/**
	 * Same output contract as getHardwareId, for a fixed version string.
	 */
	public static int version(byte[] version, int[] versionLen) {
		String sVersion = "AMTLiveFace v5.62_006";
		byte[] versionBuffer = FaceAuthUtil.stringToBytes(sVersion);
		if (!FaceAuthUtil.hasBytes(version, versionBuffer.length)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(versionLen, 1)) {
			return ERR_OVER_MEMORY;
		}
		System.arraycopy(versionBuffer, 0, version, 0, versionBuffer.length);
		versionLen[0] = versionBuffer.length;
		return ERR_OK;
	}

	private static int setRecognitionConfidence(long connectionHandle, int level) {
		return ERR_UNSUPPORT;
	}

	private static int setCameraModeAndScale(int cameraMode, int cameraScanScale) {
		return ERR_UNSUPPORT;
	}

	/**
	 * Two-step use: with bgrData null, only lenght[0] is set to the decoded bitmap's byte count,
	 * so the caller can size the buffer. Bytes are copied in the layout copyPixelsToBuffer gives
	 * for the bitmap's pixel format. For example, 640x480 decoded as ARGB_8888 gives 640 * 480 * 4
	 * = 1,228,800 bytes.
	 */
	public static int loadImage(String pathName, byte[] bgrData, int[] width, int[] height, int[] lenght) {
		File imageFile = new File(pathName);
		if (!imageFile.exists()) {
			sLastErrorMsg.put(0L, "No image file found");
			return ERR_OTHER;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(pathName);
		if (bitmap == null) {
			sLastErrorMsg.put(0L, "The image couldn't be decoded");
			return ERR_OTHER;
		}
		try {
			int byteCount = bitmap.getByteCount();
			if(bgrData == null){
				if (!FaceAuthUtil.hasInts(lenght, 1)) {
					return ERR_OVER_MEMORY;
				}
				lenght[0] = byteCount;
				return ERR_OK;
			}
			if (!FaceAuthUtil.hasBytes(bgrData, byteCount)) {
				return ERR_OVER_MEMORY;
			}
			if (!FaceAuthUtil.hasInts(width, 1)) {
				return ERR_OVER_MEMORY;
			}
			if (!FaceAuthUtil.hasInts(height, 1)) {
				return ERR_OVER_MEMORY;
			}
			ByteBuffer bytes = ByteBuffer.allocate(byteCount);
			bitmap.copyPixelsToBuffer(bytes);
			System.arraycopy(bytes.array(), 0, bgrData, 0, byteCount);
			width[0] = bitmap.getWidth();
			height[0] = bitmap.getHeight();
			lenght[0] = byteCount;
		} finally {
			// Runs on every exit after a successful decode, including the size query and the error
			// returns.
			bitmap.recycle();
		}
		return ERR_OK;
	}

	/**
	 * Acts only when the try-to-turn-on-wifi property parses as "true" (case ignored; unset means
	 * false). Returns true only when this call switched wifi on, so callers switch off only what
	 * they switched on.
	 */
	private static boolean openWifiIfNeeded(Context context){
		boolean needOpenWifi = Boolean.parseBoolean(System.getProperty("AMTLiveFace.0."
				+ AMTLIVEFACE_PARAMETER_TRY_TO_TURN_ON_WIFI_IF_NEEDED, String.valueOf(false)));
		if(!needOpenWifi){
			return false;
		}
		if(!WifiUtil.isWifiEnabled(context)){
			WifiUtil.setWifiState(context, true);
			return true;
		}
		return false;
	}
	
	public static int init(long[] connectionHandle) {
		return init(null, connectionHandle);
	}

	public static int init(Context context, long[] connectionHandle) {
		if (!FaceAuthUtil.hasLongs(connectionHandle, 1)) {
			return ERR_OVER_MEMORY;
		}
		// Chip authorization alone is enough. Otherwise authorize() applies the configured
		// license, and ERR_OK from it is not taken as final: isAuthorized() must pass afterwards.
		if (!getChipAuthStatus() && !isAuthorized()) {
			int ret = authorize();
			if (ret != ERR_OK) {
				setLastError(ret);
				return ret;
			}
			if (!isAuthorized()) {
				sLastErrorMsg.put(0L, "Failed to initialize the algorithm" + "(" + "Unauthorized" + ")");
				return ERR_OTHER;
			}
		}

		if(context == null){
			context = FaceAuthUtil.getAppContext();
		}
		if(context == null){
			sLastErrorMsg.put(0L, "Failed to get application context");
			return ERR_OTHER;
		}

		// The engine type is fixed by the strict-mode property at the first init. Changing that
		// property later has no effect until terminate clears the engine.
		if(sLiveFace == null){
			boolean strictMode = Boolean.parseBoolean(System.getProperty("AMTLiveFace.0."
					+ AMTLIVEFACE_PARAMETER_STRICT_MODE_ENABLED, String.valueOf(false)));
			if(strictMode){
				sLiveFace = new StrictFaceEngine();
			}else{
				sLiveFace = new FacePassEngine();
			}
		}

		// Wifi is switched on only around the initialize call, and switched back off only when
		// this call turned it on.
		boolean wifiOpen = openWifiIfNeeded(context);

		int ret = sLiveFace.initialize(context);

		if(wifiOpen){
			WifiUtil.setWifiState(context, false);
		}

		// A failed initialize releases the engine and clears the tuning properties through
		// terminate, so the next init starts with a new engine. The engine's own code survives
		// only in the message text.
		if(ret != ERR_OK){
			terminate(Long.MIN_VALUE);
			sLastErrorMsg.put(0L, "Failed to initialize the algorithm" + "(" + ret + ")");
			return ERR_OTHER;
		}

		connectionHandle[0] = FaceAuthUtil.randomPositiveLong();
		return ERR_OK;
	}

	/**
	 * Maps an authorization code to text under key 0. Codes not listed, including the positive
	 * ERR_ values, leave any earlier message in place.
	 */
	private static void setLastError(int ret){
		switch (ret){
			case ERR_AUTH_CHECK_LICENSE_FAIL:
				sLastErrorMsg.put(0L, "Check license failed");
				break;
			case ERR_AUTH_PARSE_LICENSE_FAIL:
				sLastErrorMsg.put(0L, "Parse license file failed");
				break;
			case ERR_AUTH_INCOMPLETE:
				sLastErrorMsg.put(0L, "Incomplete license");
				break;
			case ERR_AUTH_FILE_OPEN:
				sLastErrorMsg.put(0L, "Open license file failed");
				break;
			case ERR_AUTH_INVALID_PARAM:
				sLastErrorMsg.put(0L, "Invalid parameters");
				break;
			case ERR_AUTH_INVALID_LICENSE:
				sLastErrorMsg.put(0L, "Invalid  license");
				break;
			case ERR_AUTH_NOT_LICENSE:
				sLastErrorMsg.put(0L, "No license existed");
				break;
			case ERR_AUTH_WRONG_DEVICE:
				sLastErrorMsg.put(0L, "Wrong device");
				break;
			case ERR_AUTH_FAIL:
				sLastErrorMsg.put(0L, "Authorize failed");
				break;
			case ERR_OPERATE_FAIL:
				sLastErrorMsg.put(0L, "Operate failed");
				break;
			case ERR_AUTH_READ_HWID_FAIL:
				sLastErrorMsg.put(0L, "Read hardware id failed");
				break;
			case ERR_AUTH_MEMORY_NOT_ENOUGH:
				sLastErrorMsg.put(0L, "Memory  not enough");
				break;
			case ERR_AUTH_INIT_FAIL:
				sLastErrorMsg.put(0L, "Initialize the algorithm failed");
				break;
			case ERR_AUTH_GET_CONTEXT_FAIL:
				sLastErrorMsg.put(0L, "No context");
				break;
			case ERR_AUTH_WRITE_LICENSE_FAIL:
				sLastErrorMsg.put(0L, "Write license failed");
				break;
			case ERR_AUTH_CONNECT_FAIL:
				sLastErrorMsg.put(0L, "Connect failed");
				break;
			case ERR_AUTH_INIT_CURL_FAIL:
				sLastErrorMsg.put(0L, "Initialize the cur failed");
			default:
				break;
		}
	}

	/**
	 * paramValue must be non-empty and paramLen positive. Text values are built from the first
	 * paramLen bytes in the default charset. Unknown codes and empty results give
	 * ERR_INVALID_PARAMCODE; values are not parsed here, only where they are used.
	 */
	public static int setParameter(long connectionHandle, int paramCode, byte[] paramValue, int paramLen) {
		if (!FaceAuthUtil.hasBytes(paramValue, 1) || paramLen <= 0) {
			return ERR_PARAM_GENERIC;
		}
		final String propertyKey = buildSystemProperty(paramCode);
		String paramVal = null;
		switch (paramCode) {
			case AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST:
			case AMTLIVEFACE_PARAMETER_SET_MAXFACES:
			case AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_FILENAME:
			case AMTLIVEFACE_PARAMETER_SET_DETECT_OPTION:
			case AMTLIVEFACE_PARAMETER_SET_DETECT_ACCURACY:
			case AMTLIVEFACE_PARAMETER_SET_DETECT_DISTANCE_TYPE:
			case AMTLIVEFACE_PARAMETER_STRICT_MODE_ENABLED:
			case AMTLIVEFACE_PARAMETER_TRY_TO_TURN_ON_WIFI_IF_NEEDED:
			case AMTLIVEFACE_PARAMETER_MAX_FACE_ENABLED:
				paramVal = new String(paramValue, 0, paramLen);
				break;
			// The verify threshold is never stored. The call returns whatever
			// setRecognitionConfidence returns, which is ERR_UNSUPPORT; text that is no number
			// gives ERR_PARAM_GENERIC.
			case AMTLIVEFACE_PARAMETER_SET_THRESHOLD_IFCAE_VERIFY:
				String scoreLevel = new String(paramValue, 0, paramLen);
				try {
					return setRecognitionConfidence(connectionHandle, Integer.valueOf(scoreLevel.trim()));
				} catch (NumberFormatException ex) {
					return ERR_PARAM_GENERIC;
				}
			// License data is stored as base64 of the whole paramValue array; paramLen is not
			// applied here. An OutOfMemoryError while encoding ends as ERR_INVALID_PARAMCODE.
			case AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_DATA:
				try {
					paramVal = Base64.encodeToString(paramValue, Base64.DEFAULT);
				} catch (OutOfMemoryError ex) {
					paramVal = null;
				}
				break;
		}
		if(!TextUtils.isEmpty(paramVal)){
			System.setProperty(propertyKey, paramVal);
			return ERR_OK;
		}
		return ERR_INVALID_PARAMCODE;
	}

	/**
	 * Returns the stored property text as bytes. Unlike the other getters, a missing or short
	 * output buffer gives ERR_PARAM_GENERIC rather than ERR_OVER_MEMORY.
	 */
	public static int getParameter(long connectionHandle, int paramCode, byte[] paramValue, int[] paramLen) {
		final String propertyKey = buildSystemProperty(paramCode);
		byte[] value;
		switch (paramCode) {
			case AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST:
			case AMTLIVEFACE_PARAMETER_SET_MAXFACES:
			case AMTLIVEFACE_PARAMETER_SET_THRESHOLD_IFCAE_VERIFY:
			case AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_FILENAME:
			case AMTLIVEFACE_PARAMETER_SET_DETECT_OPTION:
			case AMTLIVEFACE_PARAMETER_SET_DETECT_ACCURACY:
			case AMTLIVEFACE_PARAMETER_SET_DETECT_DISTANCE_TYPE:
			case AMTLIVEFACE_PARAMETER_STRICT_MODE_ENABLED:
			case AMTLIVEFACE_PARAMETER_TRY_TO_TURN_ON_WIFI_IF_NEEDED:
			case AMTLIVEFACE_PARAMETER_MAX_FACE_ENABLED:
				value = FaceAuthUtil.stringToBytes(System.getProperty(propertyKey));
				break;
			case AMTLIVEFACE_PARAMETER_GLOBAL_LICENSE_DATA:
				value = Base64.decode((byte[])null, Base64.DEFAULT);
				break;
			default:
				return ERR_INVALID_PARAMCODE;
		}
		if (value == null) {
			return ERR_PARAM_GENERIC;
		}
		if (!FaceAuthUtil.hasBytes(paramValue, value.length)) {
			return ERR_PARAM_GENERIC;
		}
		if (!FaceAuthUtil.hasInts(paramLen, 1)) {
			return ERR_PARAM_GENERIC;
		}
		System.arraycopy(value, 0, paramValue, 0, value.length);
		paramLen[0] = value.length;
		return ERR_OK;
	}

	public static int detectFaces(long connectionHandle, byte[] bgrData, int width, int height, int[] FaceNumber) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(FaceNumber, 1)) {
			return ERR_PARAM_GENERIC;
		}
		// The stored minimum eye distance is doubled before it reaches the engine, so "40" becomes
		// 80. Unset or empty uses 100. Text that is not an integer returns ERR_EYEDISTANCE before
		// any detection.
		final String minEyeDists = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST);
		int minEyeDist = 100;
		if(!TextUtils.isEmpty(minEyeDists)){
			try{
				minEyeDist = 2 * Integer.parseInt(minEyeDists);
			}catch (NumberFormatException ex){
				return ERR_EYEDISTANCE;
			}
		}
		// The engine's count is stored as returned, zero included. Only detectFacesFromBitmap
		// turns "no face" into an error.
		FaceNumber[0] = sLiveFace.detectFromJpeg(bgrData, width, height, minEyeDist);
		return ERR_OK;
	}

	public static int detectFacesFromNV21(long connectionHandle, byte[] nv21Data, int width, int height, int[] FaceNumber) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(FaceNumber, 1)) {
			return ERR_PARAM_GENERIC;
		}
		final String minEyeDists = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST);
		int minEyeDist = 100;
		if(!TextUtils.isEmpty(minEyeDists)){
			try{
				minEyeDist = 2 * Integer.parseInt(minEyeDists);
			}catch (NumberFormatException ex){
				return ERR_EYEDISTANCE;
			}
		}
		FaceNumber[0] = sLiveFace.detectFromFrame(nv21Data, width, height, minEyeDist);
		return ERR_OK;
	}

	public static int detectFacesFromBitmap2(long connectionHandle, Bitmap bitmap, int[] FaceNumber) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(FaceNumber, 1)) {
			return ERR_PARAM_GENERIC;
		}
		final String minEyeDists = System.getProperty("AMTLiveFace.0." + AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST);
		int minEyeDist = 100;
		if(!TextUtils.isEmpty(minEyeDists)){
			try{
				minEyeDist = 2 * Integer.parseInt(minEyeDists);
			}catch (NumberFormatException ex){
				return ERR_EYEDISTANCE;
			}
		}
		FaceNumber[0] = sLiveFace.detectFromBitmapWithTrack(bitmap, minEyeDist);
		return ERR_OK;
	}

	/**
	 * Ignores the min-eye-distance setting. A count of zero or less returns ERR_NO_FACE_DETECTED
	 * and leaves FaceNumber untouched.
	 */
	public static int detectFacesFromBitmap(long connectionHandle, Bitmap bitmap, int[] FaceNumber) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(FaceNumber, 1)) {
			return ERR_PARAM_GENERIC;
		}
		if(bitmap == null){
			return ERR_PARAM_GENERIC;
		}
		int faceCount = sLiveFace.detectFace(bitmap);
		if (faceCount <= 0) {
			return ERR_NO_FACE_DETECTED;
		}
		FaceNumber[0] = faceCount;
		return ERR_OK;
	}

	public static int getFaceContext(long connectionHandle,
									 int faceIndex,
									 long[] facecontext) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasLongs(facecontext, 1)) {
			return ERR_PARAM_GENERIC;
		}
		try {
			facecontext[0] = sLiveFace.getFaceId(faceIndex);
			return ERR_OK;
		} catch (IllegalArgumentException ex) {
			return ERR_FACEINDEX;
		}
	}

	/**
	 * bgrData receives the face crop as encoded JPEG bytes, not raw pixels. Width and height come
	 * from decoding that JPEG, and lenght[0] is the JPEG byte count.
	 */
	public static int getCropImageData(long facecontext, int[] width, int[] height, int[] lenght, byte[] bgrData) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(lenght, 1) || !FaceAuthUtil.hasInts(width, 1) || !FaceAuthUtil.hasInts(height, 1)) {
			return ERR_OVER_MEMORY;
		}
		try {
			byte[] imageBytes = sLiveFace.getFaceJpeg(facecontext);
			if(imageBytes == null){
				return ERR_OTHER;
			}
			Bitmap bitmap = BitmapUtil.bytesToBitmap(imageBytes);
			if(bitmap == null){
				return ERR_OTHER;
			}
			width[0] = bitmap.getWidth();
			height[0] = bitmap.getHeight();
			lenght[0] = imageBytes.length;
			if (!FaceAuthUtil.hasBytes(bgrData, imageBytes.length)) {
				return ERR_OVER_MEMORY;
			}
			System.arraycopy(imageBytes, 0, bgrData, 0, imageBytes.length);
			return ERR_OK;
		} catch (IllegalArgumentException ex) {
			return ERR_INVALID_CROP;
		}
	}

	private static int getFaceFeature(long facecontext,
									  int learningValue,
									  int[] Smile,
									  int[] Eye,
									  int[] Face) {
		return ERR_UNSUPPORT;
	}

	public static int getFaceICaoFeature(long facecontext,
										 int featureName,
										 int[] value) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(value, 1)) {
			return ERR_OVER_MEMORY;
		}
		try {
			value[0] = sLiveFace.getAttribute(facecontext, featureName);
			return ERR_OK;
		} catch (IllegalArgumentException ex) {
			return ERR_INVALID_FACEID;
		}
	}

	public static int getLiveness(long facecontext, int[] livevalue) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(livevalue, 1)) {
			return ERR_OVER_MEMORY;
		}
		try {
			livevalue[0] = sLiveFace.getLivenessScore(facecontext);
			return ERR_OK;
		} catch (IllegalArgumentException ex) {
			return ERR_INVALID_FACEID;
		}
	}

	public static int getFacePose(long connectionHandle,
								  float[] Yaw,
								  float[] Pitch,
								  float[] Roll) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasFloats(Yaw, 1)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasFloats(Pitch, 1)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasFloats(Roll, 1)) {
			return ERR_OVER_MEMORY;
		}
		try {
			// The engine result must hold exactly yaw, pitch and roll, in that order; any other
			// shape gives ERR_OTHER.
			float[] pose = sLiveFace.getFacePose(connectionHandle);
			if(pose != null && pose.length == 3){
				Yaw[0] = pose[0];
				Pitch[0] = pose[1];
				Roll[0] = pose[2];
				return ERR_OK;
			}
			sLastErrorMsg.put(0L, "Failed to get the face pose");
			return ERR_OTHER;
		} catch (IllegalArgumentException ex) {
			return ERR_INVALID_FACEID;
		}
	}

	/**
	 * A null template from the engine gives ERR_EXTRACT_TEMPLATE. A template longer than the
	 * buffer gives ERR_OVER_MAX_TEMPALATE_LEN and nothing is copied.
	 */
	public static int extractTemplate(long connectionHandle, byte[] template, int[] len, int[] quality) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(len, 1)) {
			return ERR_OVER_MEMORY;
		}
		try {
			byte[] dbt = sLiveFace.getFaceTemplate(connectionHandle);
			if(dbt != null){
				if(!FaceAuthUtil.hasBytes(template, dbt.length)){
					return ERR_OVER_MAX_TEMPALATE_LEN;
				}
				System.arraycopy(dbt, 0, template, 0, dbt.length);
				len[0] = dbt.length;
				return ERR_OK;
			}
			return ERR_EXTRACT_TEMPLATE;
		} catch (IllegalArgumentException ex) {
			return ERR_INVALID_FACEID;
		}
	}

	public static byte[] extractTemplate(long connectionHandle, Bitmap bitmap){
		if(sLiveFace == null){
			return null;
		}
		return sLiveFace.extractTemplate(bitmap);
	}

	/**
	 * Writes the box as four corners, top-left, top-right, bottom-right, bottom-left, each as x
	 * then y, so rect needs 8 ints. For example, left 10, top 20, right 110, bottom 140 gives
	 * 10,20,110,20,110,140,10,140.
	 */
	public static int getFaceRect(long connectionHandle, int[] rect, int Count) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(rect, 8)) {
			return ERR_OVER_MEMORY;
		}
		try {
			Rect rectB = sLiveFace.getFaceRect(connectionHandle);
			if(rectB == null){
				return ERR_OTHER;
			}
			rect[0] = rectB.left;
			rect[1] = rectB.top;
			rect[2] = rectB.right;
			rect[3] = rectB.top;
			rect[4] = rectB.right;
			rect[5] = rectB.bottom;
			rect[6] = rectB.left;
			rect[7] = rectB.bottom;
			return ERR_OK;
		} catch (IllegalArgumentException ex) {
			return ERR_INVALID_FACEID;
		}
	}

	public static int closeFaceContext(long facecontext) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		try{
			sLiveFace.release(facecontext);
			return ERR_OK;
		}catch (IllegalArgumentException ex){
			return ERR_INVALID_FACEID;
		}
	}

	/**
	 * Both templates must be exactly 256 bytes, the same length dbAdd requires.
	 */
	public static int verify(long connectionHandle,
							 byte[] template0,
							 byte[] template1,
							 int[] score) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(score, 1)) {
			return ERR_OVER_MEMORY;
		}
		if(template0 == null || template0.length != 256){
			return ERR_TEMPLATE_LEN;
		}
		if(template1 == null || template1.length != 256){
			return ERR_TEMPLATE_LEN;
		}
		score[0] = sLiveFace.compareTemplates(template0, template1);
		return ERR_OK;
	}

	public static int verify(long connectionHandle,
							 Bitmap bitmap0,
							 Bitmap bitmap1,
							 int[] score) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(score, 1)) {
			return ERR_OVER_MEMORY;
		}
		if(bitmap0 == null || bitmap1 == null){
			return ERR_VERIFY_FAIL;
		}
		score[0] = sLiveFace.compareBitmaps(bitmap0, bitmap1);
		return ERR_OK;
	}

	/**
	 * A null ID is rejected, but an empty one is passed on to the engine.
	 */
	public static int dbAdd(long connectionHandle, String ID, byte[] template) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(ID == null){
			return ERR_INVALID_FACEID;
		}
		if(template == null || template.length != 256){
			return ERR_TEMPLATE_LEN;
		}
		if(!sLiveFace.addTemplate(ID, template)){
			sLastErrorMsg.put(0L, "Db add failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbAdd(long connectionHandle,
							String groupName,
							String ID,
							byte[] template) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(TextUtils.isEmpty(groupName)){
			return ERR_INVALID_GROUP_NAME;
		}
		if(ID == null){
			return ERR_INVALID_FACEID;
		}
		if(template == null || template.length != 256){
			return ERR_TEMPLATE_LEN;
		}
		if(!sLiveFace.addTemplateToGroup(groupName, ID, template)){
			sLastErrorMsg.put(0L, "Db add failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbDel(long connectionHandle, String ID) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (ID == null) {
			return ERR_INVALID_FACEID;
		}
		if(!sLiveFace.removeTemplate(ID)){
			sLastErrorMsg.put(0L, "Db del failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbDel(long connectionHandle, String group, String ID) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(TextUtils.isEmpty(group)){
			return ERR_INVALID_GROUP_NAME;
		}
		if (ID == null) {
			return ERR_INVALID_FACEID;
		}
		if(!sLiveFace.removeTemplateFromGroup(group, ID)){
			sLastErrorMsg.put(0L, "Db del failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbClear(long connectionHandle) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(!sLiveFace.clearDefaultGroup()){
			sLastErrorMsg.put(0L, "Db clear failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbClear(long connectionHandle, String groupName){
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(TextUtils.isEmpty(groupName)){
			return ERR_INVALID_GROUP_NAME;
		}
		if(!sLiveFace.clearGroup(groupName)){
			sLastErrorMsg.put(0L, "Db clear failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbClearAll(long connectionHandle){
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(!sLiveFace.clearAllGroups()){
			sLastErrorMsg.put(0L, "Db clear all failed");
			return ERR_OTHER;
		}
		return ERR_OK;
	}

	public static int dbCount(long connectionHandle, int[] count) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasInts(count, 1)) {
			return ERR_OVER_MEMORY;
		}
		count[0] = sLiveFace.getDefaultGroupFaceCount();
		return ERR_OK;
	}

	public static int dbCount(long connectionHandle, String groupName, int[] count){
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(TextUtils.isEmpty(groupName)){
			return ERR_INVALID_GROUP_NAME;
		}
		if (!FaceAuthUtil.hasInts(count, 1)) {
			return ERR_OVER_MEMORY;
		}
		count[0] = sLiveFace.getGroupFaceCount(groupName);
		return ERR_OK;
	}

	public static int dbIdentify(long connectionHandle,
								 byte[] template,
								 byte[] ID,
								 int[] score,
								 int[] Count,
								 int scoreLevel,
								 int LimitedreturnNum) {
		return dbIdentify(connectionHandle, template, ID, score, null,
				Count, scoreLevel, LimitedreturnNum);
	}

	/**
	 * returnNum is both input and output: on entry it is the capacity of score, and of livevalue
	 * when given; on return it is the number of matches written. The template must be exactly 256
	 * bytes.
	 */
	public static int dbIdentify(long connectionHandle,
								 byte[] template,
								 byte[] ID,
								 int[] score,
								 int[] livevalue,
								 int[] returnNum,
								 int scoreLevel,
								 int LimitedreturnNum) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if (!FaceAuthUtil.hasBytes(template, 256)) {
			return ERR_OVER_MEMORY;
		}
		if(template.length != 256){
			return ERR_TEMPLATE_LEN;
		}
		if (!FaceAuthUtil.hasBytes(ID, 1)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(returnNum, 1)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(score, returnNum[0])) {
			sLastErrorMsg.put(0L, "Illegal identify score length");
			return ERR_OVER_MAX_FACEID;
		}
		if (livevalue != null) {
			if (!FaceAuthUtil.hasInts(livevalue, returnNum[0])) {
				sLastErrorMsg.put(0L, "Illegal liveness score length");
				return ERR_OVER_MAX_FACEID;
			}
		}
		FaceMatch[] faceMatches = sLiveFace.search(template, LimitedreturnNum, scoreLevel);
		if(faceMatches == null || faceMatches.length < 0){
			sLastErrorMsg.put(0L, "Identify failed");
			return ERR_IDENTIFY_FAIL;
		}
		// Matches beyond the caller's capacity are dropped. For example, 5 matches with
		// returnNum[0] = 3 write three scores and set returnNum[0] to 3.
		int matchCount = faceMatches.length;
		if(matchCount > returnNum[0]){
			matchCount = returnNum[0];
		}
		returnNum[0] = matchCount;
		// IDs are joined with a tab and copied without a terminator, so "A" and "BC" become the 4
		// bytes "A\tBC". getBytes uses the platform default charset.
		StringBuilder ids = new StringBuilder();
		for(int i = 0; i < matchCount; i ++){
			if(ids.length() > 0){
				ids.append("\t");
			}
			FaceMatch match = faceMatches[i];
			ids.append(match.getUserId());
			score[i] = match.getScore();
			if(livevalue != null){
				livevalue[i] = match.getLivenessScore();
			}
		}
		byte[] idBytes = ids.toString().getBytes();
		// Scores, liveness values and returnNum are already written when this capacity check
		// fails, so callers must not read them on ERR_OVER_FACEIDCAPACITY.
		if(idBytes.length > ID.length){
			sLastErrorMsg.put(0L, "The face ids is overflow");
			return ERR_OVER_FACEIDCAPACITY;
		}
		System.arraycopy(idBytes, 0, ID, 0, idBytes.length);
		return ERR_OK;
	}

	/**
	 * Same contract and output layout as the ungrouped search, limited to groupName, which must be
	 * non-empty. Here the template length is checked only through hasBytes, not against exactly
	 * 256.
	 */
	public static int dbIdentify(long connectionHandle,
								 String groupName,
								 byte[] template,
								 byte[] ID,
								 int[] score,
								 int[] livevalue,
								 int[] returnNum,
								 int scoreLevel, int LimitedreturnNum) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		if(TextUtils.isEmpty(groupName)){
			return ERR_INVALID_GROUP_NAME;
		}
		if (!FaceAuthUtil.hasBytes(template, 256)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasBytes(ID, 1)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(returnNum, 1)) {
			return ERR_OVER_MEMORY;
		}
		if (!FaceAuthUtil.hasInts(score, returnNum[0])) {
			sLastErrorMsg.put(0L, "Illegal identify length");
			return ERR_OVER_MAX_FACEID;
		}
		if (livevalue != null) {
			if (!FaceAuthUtil.hasInts(livevalue, returnNum[0])) {
				sLastErrorMsg.put(0L, "Illegal liveness length");
				return ERR_OVER_MAX_FACEID;
			}
		}
		FaceMatch[] faceMatches = sLiveFace.searchInGroup(groupName, template, LimitedreturnNum, scoreLevel);
		if(faceMatches == null || faceMatches.length < 0){
			sLastErrorMsg.put(0L, "Identify failed");
			return ERR_IDENTIFY_FAIL;
		}
		int matchCount = faceMatches.length;
		if(matchCount > returnNum[0]){
			matchCount = returnNum[0];
		}
		returnNum[0] = matchCount;
		StringBuilder ids = new StringBuilder();
		for(int i = 0; i < matchCount; i ++){
			if(ids.length() > 0){
				ids.append("\t");
			}
			FaceMatch match = faceMatches[i];
			ids.append(match.getUserId());
			score[i] = match.getScore();
			if(livevalue != null){
				livevalue[i] = match.getLivenessScore();
			}
		}
		byte[] idBytes = ids.toString().getBytes();
		if(idBytes.length > ID.length){
			sLastErrorMsg.put(0L, "The face ids is overflow");
			return ERR_OVER_FACEIDCAPACITY;
		}
		System.arraycopy(idBytes, 0, ID, 0, idBytes.length);
		return ERR_OK;
	}

	private static int bayerToBGR24(byte[] bayerType, int width, int height, byte[] bgrData) {
		return ERR_UNSUPPORT;
	}

	private static int loadImageFromMemoryExt(byte[] jpgData,
											  int JpgLen,
											  byte[] bgrData,
											  int[] width,
											  int[] height,
											  int[] lenght) {
		return ERR_UNSUPPORT;
	}

	private static int detectFacesExt(long connectionHandle,
									  byte[] bgrData,
									  int width,
									  int height,
									  int[] FaceNumber,
									  int mode) {
		return ERR_UNSUPPORT;
	}

	private static int setThumbnailParameter(long connectionHandle,
											 int faceIndex,
											 int outWidth,
											 float L2RFactor,
											 float B2TFactor) {
		return ERR_UNSUPPORT;
	}

	private static int dbVerifyByID(long connectionHandle,
									String groupName,
									byte[] ID,
									int[] score) {
		return ERR_UNSUPPORT;
	}

	private static int dbInitExt(long connectionHandle, long[] recognitionHandle) {
		return ERR_UNSUPPORT;
	}

	private static int dbAddExt(long connectionHandle,
								String groupName,
								byte[] template) {
		return ERR_UNSUPPORT;
	}

	private static int dbDelExt(long connectionHandle,
								String groupName) {
		return ERR_UNSUPPORT;
	}

	private static int dbCountExt(long connectionHandle, int[] count) {
		return ERR_UNSUPPORT;
	}

	private static int dbIdentifyExt(long connectionHandle,
									 byte[] template,
									 byte[] ID,
									 int[] score,
									 int[] livevalue,
									 int scoreLevel,
									 int LimitedreturnNum) {
		return ERR_UNSUPPORT;
	}

	private static int dbVerifyByIDExt(long connectionHandle,
									   String groupName,
									   byte[] ID,
									   int[] score) {
		return ERR_UNSUPPORT;
	}

	private static int dbFreeExt(long connectionHandle) {
		return ERR_UNSUPPORT;
	}

	private static String getDefaultLicensePath() {
		return LicenseConfig.LICENSE_PATH;
	}

	private static String buildSystemProperty(int paramCode){
		return "AMTLiveFace.0." + paramCode;
	}

	/**
	 * Clears the tuning properties but keeps the license filename and license data properties, so
	 * a later init can authorize again. With no engine it returns ERR_INVALID_HANDLE and clears
	 * nothing.
	 */
	public static int terminate(long connectionHandle) {
		if (sLiveFace == null) {
			return ERR_INVALID_HANDLE;
		}
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_SET_MIN_EYE_DIST));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_SET_MAXFACES));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_SET_THRESHOLD_IFCAE_VERIFY));

		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_SET_DETECT_OPTION));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_SET_DETECT_ACCURACY));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_SET_DETECT_DISTANCE_TYPE));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_STRICT_MODE_ENABLED));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_TRY_TO_TURN_ON_WIFI_IF_NEEDED));
		System.clearProperty(buildSystemProperty(AMTLIVEFACE_PARAMETER_MAX_FACE_ENABLED));

		sLastErrorMsg.remove(connectionHandle);
		if (sLiveFace != null) {
			sLiveFace.release();
			sLiveFace = null;
		}
		try {
			// Collection and finalization are only requested after the engine is released. Any
			// exception here is printed and the call still returns ERR_OK.
			Runtime.getRuntime().gc();
			System.runFinalization();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ERR_OK;

	}

}
