/*
 * Keeps one shared wrapper around the AMTLiveFaceService face engine. A successful init stores a
 * native context handle that every detection, comparison and database call passes back. Callers
 * must therefore run init or setParameterAndInit before anything else, and both paths clear the
 * face database on success. The detection methods first detect faces, then get a per-face context,
 * and then query quality, mask, age, gender, expression, rectangle, pose and a template into a
 * FaceInfo. If a single attribute query fails, that attribute is left unset. If the face-context
 * lookup fails, or the liveness query fails in the NV21 paths, the method returns null. Templates
 * from detection feed verify, identify and dbAdd.
 */
package com.example.facepro.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.jaldelor.android.biometric.liveface56.AMTLiveFaceService;
import com.example.facepro.bean.FaceInfo;
import com.example.facepro.bean.IdentifyInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceRepository {
    private static final String TAG = FaceRepository.class.getSimpleName();
    /**
     * Created lazily in getInstance under the class lock, and never replaced after that.
     */
    private static FaceRepository instance = null;
    /**
     * Only the two init methods change this flag. It says nothing about authorization.
     */
    private boolean isInit = false;
    /**
     * Native handle written by a successful init. Until then it keeps the long default of 0, and
     * every service call in this class receives that value.
     */
    private long context;
    // 人脸模板长度
    private final static int FACE_TEMPLATE_LEN = 256;
    // 默认识别分数
    public final int DEFAULT_VERIFY_SCORE = 65;

    private FaceRepository(){
    }

    public static FaceRepository getInstance(){
        // Locks on every call, not only on the first creation, so concurrent first calls still get
        // one instance.
        synchronized (FaceRepository.class){
            if (instance == null){
                instance = new FaceRepository();
            }
        }
        return instance;
    }

    /**
     * 确认是否已经初始化
     *
     * @return true: 已初始化; false: 未初始化
     */
    public boolean isInit() {
        return isInit;
    }
    private void setInit(boolean init){
        isInit = init;
    }
    /**
     * 确认是否已经授权
     *
     * @return true: 已授权; false: 未授权
     */
    public boolean isAuthorized(){
        return AMTLiveFaceService.isAuthorized();
    }
    /**
     * 获取硬件ID
     *
     * @return hwid: 返回设备id; false: null
     */
    public String getHardwareId(){
        byte[] hwid = new byte[FACE_TEMPLATE_LEN];
        // size is an in/out parameter: it passes the buffer capacity in, and the service returns
        // the byte count in it. For example, if 20 bytes come back, the string is built from
        // hwid[0..20) with the platform default charset.
        int[] size = new int[]{FACE_TEMPLATE_LEN};
        int ret = AMTLiveFaceService.getHardwareId(hwid, size);
        // Any nonzero return gives null, not an empty string.
        if(ret == 0) {
            String hwidStr = new String(hwid, 0, size[0]);
            Log.d(TAG,"machinecode:" + hwidStr);
            return hwidStr;
        }
        return null;
    }
    /**
     * 获取设备指纹
     *
     * @return hwid: 返回设备指纹; false: null
     */
    public String getDeviceFingerprint(){
        byte[] hwid = new byte[32768];
        // Uses the same in/out pattern as getHardwareId, but with a 32768-byte buffer.
        int[] size = new int[]{32768};
        int ret = AMTLiveFaceService.getDeviceFingerprint(hwid, size);
        if(ret == 0) {
            return new String(hwid, 0, size[0]);
        }
        return null;
    }
    /**
     * 设置授权文件，并初始化SDK
     *
     * @param application         应用环境
     * @param licenseFilePath     授权文件
     * @return true: 初始化成功; false: 初始化失败
     */
    public boolean setParameterAndInit(Context application, String licenseFilePath){
        // The license path is set only when the service is not yet authorized. init runs in both
        // cases, so an already authorized device ignores licenseFilePath.
        if(!isAuthorized()){
            // 1011: 授权文件路径参数
            AMTLiveFaceService.setParameter(
                    0,
                    1011,
                    licenseFilePath.getBytes(),
                    licenseFilePath.length());
        }
        long[] retContext = new long[1];
        int ret = AMTLiveFaceService.init(application, retContext);
        Log.i(TAG, "init ret = " + ret);
        if (ret == 0) {
            context = retContext[0];
            // The database is cleared after every successful init, so enrolment through dbAdd has
            // to follow init.
            AMTLiveFaceService.dbClear(context);
            setInit(true);
            return true;
        } else {
            // On failure only the flag drops. context keeps any handle from an earlier successful
            // init.
            setInit(false);
            return false;
        }
    }

    /**
     * 初始化SDK
     *
     * @param application         应用环境
     * @return true: 初始化成功; false: 初始化失败
     */
    public boolean init(Context application) {
        // Works like setParameterAndInit but never sets a license path, so it relies on the
        // service already being authorized.
        long[] retContext = new long[1];
        int ret = AMTLiveFaceService.init(application, retContext);
        Log.i(TAG, "init ret = " + ret);
        if (ret == 0) {
            context = retContext[0];
            AMTLiveFaceService.dbClear(context);
            setInit(true);
            return true;
        } else {
            setInit(false);
            return false;
        }
    }

    /**
     * 获取人脸信息及模板
     *
     * @param bitmap         图片
     * @return 人脸信息及模板
     */
    public FaceInfo getTemplateFromBitmap(Bitmap bitmap) {
        // Returns null when detection fails, when no face is found, or when the face-context
        // lookup fails. Otherwise it returns a FaceInfo even if every attribute query fails. Only
        // face index 0 is read, whatever the detected count, and this path never queries liveness.
        FaceInfo faceInfo = null;
        int ret;
        int[] detectedFaces = new int[1];

        ret = AMTLiveFaceService.detectFacesFromBitmap(context, bitmap, detectedFaces);
        if (ret == 0 && detectedFaces[0] > 0) {
            // 获取人脸0
            int nFaceIndex = 0;
            long[] faceContext = new long[1];
            ret = AMTLiveFaceService.getFaceContext(context, nFaceIndex, faceContext);
            if(ret != 0){
                return null;
            }
            faceInfo = new FaceInfo();
            //获取人脸质量
            int[] quality = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_QUALITY,
                    quality);
            if (ret == 0) {
                faceInfo.setQuality(quality[0]);
            }
            //获取是否戴口罩
            int[] mask = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_MASK,
                    mask);
            if (ret == 0) {
                faceInfo.setMask(mask[0]);
            }
            //获取年龄
            int[] age = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_AGE,
                    age);
            if (ret == 0) {
                faceInfo.setAge(age[0]);
            }
            //获取性别
            int[] gender = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_GENDER,
                    gender);
            if (ret == 0) {
                faceInfo.setGender(gender[0]);
            }
            //获取表情
            int[] expression = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_EXP,
                    expression);
            if (ret == 0) {
                faceInfo.setExpression(expression[0]);
            }
            // 获取人脸矩形框
            int[] points = new int[8];
            ret = AMTLiveFaceService.getFaceRect(
                    faceContext[0],
                    points,
                    points.length);
            if (ret == 0) {
                // Uses points 0 and 1 as left and top and points 4 and 5 as right and bottom. For
                // example, if points were {10,20,110,20,110,140,10,140}, this gives
                // Rect(10,20,110,140).
                faceInfo.setRect(new Rect(
                                points[0], points[1],
                                points[4], points[5]
                         )
                );
            }
            // 获取人脸三维姿态
            float[] yaw = new float[1];
            float[] pitch = new float[1];
            float[] roll = new float[1];
            ret = AMTLiveFaceService.getFacePose(
                    faceContext[0],
                    yaw,
                    pitch,
                    roll);
            if (ret == 0) {
                faceInfo.setPitch(pitch[0]);
                faceInfo.setYaw(yaw[0]);
                faceInfo.setRoll(roll[0]);
            }
            // 获取模板
            byte[] template = new byte[FACE_TEMPLATE_LEN];
            int[] size = new int[1];
            int[] resverd = new int[1];
            // The capacity is passed in through size. The value the service writes back is not
            // read.
            size[0] = FACE_TEMPLATE_LEN;
            ret = AMTLiveFaceService.extractTemplate(
                    faceContext[0],
                    template,
                    size,
                    resverd);
            if(ret == 0) {
                // Stores the whole 256-byte buffer, whatever length extractTemplate reported.
                faceInfo.setTemplate(template);
            }
        }
        return faceInfo;
    }

    /**
     * 获取多个人脸信息及模板
     *
     * @param nv21                  NV21 图像数据
     * @param width                 图像宽度
     * @param height                图像高度
     * @return  返回人脸信息
     */
    public List<FaceInfo> getMultiTemplateFromNV21(byte[] nv21, int width, int height){
        // Returns null, not an empty list, when detection fails or finds no face. If any face's
        // context or liveness query fails, the whole list is discarded and the method returns
        // null, so one bad face loses the results for all the others.
        List<FaceInfo> faceInfoList = null;
        FaceInfo faceInfo = null;
        long[] faceContext = null;
        int ret = -1;

        int[] detectedFaces = new int[1];

        ret = AMTLiveFaceService.detectFacesFromNV21(context, nv21, width, height, detectedFaces);
        if (ret == 0 && detectedFaces[0] > 0) {
            faceInfoList = new ArrayList<FaceInfo>();
           // Face indexes run from 0 to the detected count minus 1. Each face gets its own face
           // context and its own FaceInfo.
           for(int i = 0; i<detectedFaces[0]; i++){
               faceContext = new long[1];
               ret = AMTLiveFaceService.getFaceContext(context, i, faceContext);
               if(ret != 0){
                   return null;
               }
               faceInfo = new FaceInfo();
               //获取人脸质量
               int[] quality = new int[1];
               ret =AMTLiveFaceService.getFaceICaoFeature(
                       faceContext[0],
                       AMTLiveFaceService.AMTFACE_ICAO_FEATURE_QUALITY,
                       quality);
               if (ret == 0) {
                   faceInfo.setQuality(quality[0]);
               }
               // 获取活体检测结果
               int[] score = new int[1];
               // Unlike the attribute queries, liveness is required. A failure here ends the whole
               // call.
               ret =AMTLiveFaceService.getLiveness(faceContext[0], score);
               if (ret == 0) {
                   faceInfo.setLivenessScore(score[0]);
               } else {
                   return null;
               }
               //获取是否戴口罩
               int[] mask = new int[1];
               ret =AMTLiveFaceService.getFaceICaoFeature(
                       faceContext[0],
                       AMTLiveFaceService.AMTFACE_ICAO_FEATURE_MASK,
                       mask);
               if (ret == 0) {
                   faceInfo.setMask(mask[0]);
               }
               //获取年龄
               int[] age = new int[1];
               ret =AMTLiveFaceService.getFaceICaoFeature(
                       faceContext[0],
                       AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_AGE,
                       age);
               if (ret == 0) {
                   faceInfo.setAge(age[0]);
               }
               //获取性别
               int[] gender = new int[1];
               ret =AMTLiveFaceService.getFaceICaoFeature(
                       faceContext[0],
                       AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_GENDER,
                       gender);
               if (ret == 0) {
                   faceInfo.setGender(gender[0]);
               }
               //获取表情
               int[] expression = new int[1];
               ret =AMTLiveFaceService.getFaceICaoFeature(
                       faceContext[0],
                       AMTLiveFaceService.AMTFACE_ICAO_FEATURE_EXP,
                       expression);
               if (ret == 0) {
                   faceInfo.setExpression(expression[0]);
               }
               // 获取人脸矩形框
               int[] points = new int[8];
               ret = AMTLiveFaceService.getFaceRect(
                       faceContext[0],
                       points,
                       points.length);
               if (ret == 0) {
                   faceInfo.setRect(new Rect(
                                   points[0], points[1],
                                   points[4], points[5]
                           )
                   );
               }
               // 获取人脸三维姿态
               float[] yaw = new float[1];
               float[] pitch = new float[1];
               float[] roll = new float[1];
               ret = AMTLiveFaceService.getFacePose(
                       faceContext[0],
                       yaw,
                       pitch,
                       roll);
               if (ret == 0) {
                   faceInfo.setPitch(pitch[0]);
                   faceInfo.setYaw(yaw[0]);
                   faceInfo.setRoll(roll[0]);
               }
               // 获取模板
               byte[] template = new byte[FACE_TEMPLATE_LEN];
               int[] size = new int[1];
               int[] resverd = new int[1];
               size[0] = FACE_TEMPLATE_LEN;
               ret = AMTLiveFaceService.extractTemplate(
                       faceContext[0],
                       template,
                       size,
                       resverd);
               if(ret == 0) {
                   faceInfo.setTemplate(template);
               }
               // A face is added only after all of its queries have run, so the list order follows
               // the detection index.
               faceInfoList.add(faceInfo);
           }
        }
        return faceInfoList;
    }

    /**
     * 获取人脸信息及模板
     *
     * @param nv21                  NV21 图像数据
     * @param width                 图像宽度
     * @param height                图像高度
     * @return                      人脸信息及模板
     */
    public FaceInfo getTemplateFromNV21(byte[] nv21, int width, int height) {
        // Handles only face index 0. It returns null when there is no face or when the context or
        // liveness query fails. The other attribute failures only leave their fields unset.
        FaceInfo faceInfo = null;
        long[] faceContext = null;
        int ret = -1;

        int[] detectedFaces = new int[1];

        ret = AMTLiveFaceService.detectFacesFromNV21(context, nv21, width, height, detectedFaces);
        if (ret == 0 && detectedFaces[0] > 0) {
            // 获取人脸0
            int nFaceIndex = 0;
            faceContext = new long[1];
            ret = AMTLiveFaceService.getFaceContext(context, nFaceIndex, faceContext);
            if(ret != 0){
                return null;
            }
            faceInfo = new FaceInfo();
            // 获取活体检测结果
            int[] score = new int[1];
            // Liveness is queried before quality here, while the multi-face path queries quality
            // first. The attribute values stored are the same in both.
            ret =AMTLiveFaceService.getLiveness(faceContext[0], score);
            if (ret == 0) {
                faceInfo.setLivenessScore(score[0]);
            } else {
                return null;
            }
            //获取人脸质量
            int[] quality = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_QUALITY,
                    quality);
            if (ret == 0) {
                faceInfo.setQuality(quality[0]);
            }
            //获取是否戴口罩
            int[] mask = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_MASK,
                    mask);
            if (ret == 0) {
                faceInfo.setMask(mask[0]);
            }
            //获取年龄
            int[] age = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_AGE,
                    age);
            if (ret == 0) {
                faceInfo.setAge(age[0]);
            }
            //获取性别
            int[] gender = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_ID_GENDER,
                    gender);
            if (ret == 0) {
                faceInfo.setGender(gender[0]);
            }
            //获取表情
            int[] expression = new int[1];
            ret =AMTLiveFaceService.getFaceICaoFeature(
                    faceContext[0],
                    AMTLiveFaceService.AMTFACE_ICAO_FEATURE_EXP,
                    expression);
            if (ret == 0) {
                faceInfo.setExpression(expression[0]);
            }
            // 获取人脸矩形框
            int[] points = new int[8];
            ret = AMTLiveFaceService.getFaceRect(
                    faceContext[0],
                    points,
                    points.length);
            if (ret == 0) {
                faceInfo.setRect(new Rect(
                                points[0], points[1],
                                points[4], points[5]
                        )
                );
            }
            // 获取人脸三维姿态
            float[] yaw = new float[1];
            float[] pitch = new float[1];
            float[] roll = new float[1];
            ret = AMTLiveFaceService.getFacePose(
                    faceContext[0],
                    yaw,
                    pitch,
                    roll);
            if (ret == 0) {
                faceInfo.setPitch(pitch[0]);
                faceInfo.setYaw(yaw[0]);
                faceInfo.setRoll(roll[0]);
            }
            // 获取模板
            byte[] template = new byte[FACE_TEMPLATE_LEN];
            int[] size = new int[1];
            int[] resverd = new int[1];
            size[0] = FACE_TEMPLATE_LEN;
            ret = AMTLiveFaceService.extractTemplate(
                    faceContext[0],
                    template,
                    size,
                    resverd);
            if(ret == 0) {
                faceInfo.setTemplate(template);
            }
        }

        return faceInfo;
    }


    /**
     * 比较两个模板
     *
     * @param template1         人脸模板1
     * @param template2         人脸模板2
     * @return  获取两个人脸模板相似度的分值
     */
    public int verify(byte[] template1, byte[] template2){
        int ret;
        int[] score = new int[1];
        // Depends on the context from init, because the comparison goes through the native handle.
        ret = AMTLiveFaceService.verify(context, template1, template2, score);
        Log.i(TAG, "verify ret = " + ret );
        if (ret == 0) {
            return score[0];
        } else {
            // A failed comparison returns 0, which callers cannot tell apart from a real score of
            // 0.
            return 0;
        }
    }

    /**
     * 1:N辨识
     *
     * @param template 输入待识别的模板
     * @return  辨识结果
     * */
    public IdentifyInfo identify(byte[] template){
        int[] identifyScore = new int[1];
        int[] livenessScore = new int[1];
        byte[] faceIDS = new byte[FACE_TEMPLATE_LEN];
        // Asks the service for at most one match.
        int[] maxRetCount = new int[]{1}; // 返回一条辨识结果

        // faceIDS receives the matched id in a 256-byte buffer. The fixed arguments 70 and 100 are
        // passed unchanged on every call.
        int ret = AMTLiveFaceService.dbIdentify(
                context,
                template,
                faceIDS,
                identifyScore,
                livenessScore,
                maxRetCount,
                70,
                100
        );

        if (ret == 0) {
            // The id is decoded from the whole buffer with the default charset and then trimmed.
            // trim strips leading and trailing characters up to and including the space character,
            // NUL padding among them. For example, "1001" followed by zero bytes gives "1001".
            return new IdentifyInfo(
                    new String(faceIDS).trim(),
                    identifyScore[0],
                    livenessScore[0]
                    );
        }

        // Returns null on any nonzero return, so callers must treat null as "no result".
        return null;
    }

    /**
     * 添加人脸模板
     *
     * @param id                人脸ID, 默认为员工ID
     * @param template          输入待添加的模板
     *
     * @return  添加结果. true: 成功；false: 失败
     * */
    public boolean dbAdd(String id,byte[] template){
        // The id is passed as a String, while identify returns ids decoded from bytes. Both rely
        // on the same text form.
        int ret = AMTLiveFaceService.dbAdd(context, id, template);
        return ret == 0;
    }

    /**
     * 删除人脸模板
     *
     * @param id                人脸ID
     *
     * @return  删除结果. true: 成功；false: 失败
     * */
    public boolean dbDel(String id){
        int ret = AMTLiveFaceService.dbDel(context,id);
        return ret == 0;
    }

    /**
     * 清除人脸数据库
     *
     * @return  清空结果. true: 成功；false: 失败
     * */
    public boolean dbClear(){
        // Clears the same database that init clears. It returns true only when the service returns
        // 0.
        int ret = AMTLiveFaceService.dbClear(context);
        return ret == 0;
    }

    /**
     * 获取人脸数据库中的人脸数
     *
     * @return  返回数据库中记录总数
     * */
    public int dbCount(){
        int[] count = new int[1];
        // A failed count returns 0, the same value as an empty database.
        int ret = AMTLiveFaceService.dbCount(context, count);
        if(ret == 0){
            return count[0];
        }else{
            return 0;
        }
    }

}
