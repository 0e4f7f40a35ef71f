package com.example.facepro.bean;

/**
 * One camera frame: NV21 bytes, their size and the degree to rotate them by.
 */
public class YUVData {
    public byte[] nv21;
    public int width;
    public int height;
    public int degree;

    public YUVData(byte[] nv21, int width, int height, int degree) {
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
        this.degree = degree;
    }
}
