package com.alvinor.file.scan.util;

/*
* 文件格式
* */
public class FileType {
    /*
    * 图片
    * */
    public static final int IMAGE = 1;
    /*
    * Excel
    * */
    public static final int EXCEL =2;
    /*
    * Word
    * */
    public static final int WORD =3;
    /*
    * PDF
    * */
    public static final int PDF =4;
}
