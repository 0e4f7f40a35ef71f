package com.example.facepro.constant;

import com.example.facepro.bean.RecognizeRecord;

import java.util.HashMap;
import java.util.Map;

// 常量类
public class Const {
    /**
     * 人脸识别记录缓存
     */
    public static Map<String, RecognizeRecord> sRecognizeRecordMap = new HashMap<>();
}
