/*
 * Loads, scales, rotates and writes bitmaps. setImageurl stores a URL and context in static fields
 * and starts a thread running connectNet. That thread downloads the image, or decodes the launcher
 * icon when the URL is empty, and saveFile writes it as share.jpg under ALBUM_PATH and records the
 * path in imagePath. The other methods are independent helpers that share no state.
 * readPictureDegree returns an angle, with -1 for undefined orientation, in the form that
 * getInSampleSize and rotaingImageView accept.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.obvalin.cmcc.ruralitys.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImageUtil {
    
    // 图片地址
    private static String filePath;  
    
    /**
     * Path of the last file saveFile wrote; it stays null until a save completes.
     */
    private static String imagePath;
    
    /**
     * Context from the latest setImageurl call; connectNet reads it to load the fallback resource.
     */
    private static Context mContext;
    
    // 缓存文件名
    private static String mFileName;
    /**
     * Evaluated once, when the class is loaded.
     */
    private final static String ALBUM_PATH  = Environment.getExternalStorageDirectory() + "/ashare/";   
    
    /**
     * Last decoded bitmap, shared by every run of connectNet.
     */
    private static Bitmap mBitmap ;
    private static Thread connectThread;
    
    static {
        mBitmap = null ;
    }
    
    /**
     * Each call overwrites filePath and mContext and starts a new thread; that thread reads
     * whatever values the fields hold when it runs.
     */
    public static String setImageurl(String url,Activity context){
        mContext = context;
        filePath = url;
        connectThread = new Thread(connectNet) ;
        connectThread.start() ;
        return imagePath;
    }
    /**
     * One Runnable shared by every thread setImageurl starts. Network, decode and file errors are
     * printed and end the run without a save.
     */
    private static Runnable connectNet = new Runnable () {
        
        public void run() {
            try {
                mFileName = "share.jpg";
                if ( (filePath!=null)&&(!filePath.equals(""))) {
                    // 加载网络图片
                    InputStream is = getImageStream(filePath);
                    // The stream is closed even when decoding throws.
                    try {
                        mBitmap =  BitmapFactory.decodeStream(is); 
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                    if ( mBitmap != null ){
                        
                        saveFile(mBitmap, mFileName) ;
                    }
                } else {
                    try {
                        
                        // 加载本地资源图片
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        // The fallback is written under the same share.jpg name, so it replaces
                        // any earlier download.
                        if ( mBitmap !=null ) {
                            saveFile(mBitmap, "share.jpg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    };
    /** 
     * 获取网络图片资源 
     * @param path 
     * @return 
     * @throws Exception 
     */  
    protected static InputStream getImageStream(String path) throws Exception {  
        URL url = new URL(path);  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        // Sets a connect timeout of 10000 ms. Any status other than 200 returns null instead of a
        // stream.
        conn.setConnectTimeout(10000);  
        conn.setRequestMethod("GET");  
        if (conn.getResponseCode() == 200)  
            return conn.getInputStream();  
        return null;  
    }  
    
    /*
     * 分享图片SD卡存储
     */
    public static void saveFile(Bitmap bm, String fileName) throws IOException { 
        File dirFile = new File(ALBUM_PATH);  
        if(!dirFile.exists()){  
            // mkdir creates only the last directory level, so the parent storage directory has to
            // exist already.
            dirFile.mkdir();  
        }  
        File myCaptureFile = new File(ALBUM_PATH + fileName);  
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
        try {
            // Bitmap.compress ignores the quality argument for PNG, which is lossless, so the 5
            // here has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 5, bos);  
            bos.flush();  
        } finally {
            bos.close();  
        }
        // Set only after the stream has been flushed and closed without an exception.
        imagePath = ALBUM_PATH+fileName;
    }  
    
    /**
     * 将图片缩放为指定边长的正方形
     * @param bitmap    原始位图
     * @param width     缩放后的宽和高
     * @return          缩放后的位图
     */
    public static Bitmap zoomImg(Bitmap bitmap, int width) {
        // Square output: width is used for both sides.
        return zoomImg(bitmap, width, width);
    }

    /**
     * 对图片进行指定的大小缩放
     * @param bitmap    原位图
     * @param width     指定缩放后的宽
     * @param height    指定缩放后的高
     * @return          缩放后的位图
     */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        Bitmap newBmp = null;
        if (bitmap != null) {
            try {
                // 源图宽高
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                // Each axis is scaled on its own, so the aspect ratio is not kept. For example,
                // 400x200 scaled to 100x100 gives factors 0.25 and 0.5.
                float scaleWidth = ((float) width / srcWidth);
                float scaleHeight = ((float) height / srcHeight);
                Matrix m = new Matrix();
                m.postScale(scaleWidth, scaleHeight);
                newBmp = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, m,
                        true);
            } catch (OutOfMemoryError e) {
            }
        }

        // Null when the input is null or when createBitmap runs out of memory.
        return newBmp;
    }
    
    /*
     * 根据资源名称返回相应的资源号
     */
    public static int getDrawableId(String name) {
        int num = 0;
        try {
            // Looks up a public field with this exact name on R.drawable by reflection. An unknown
            // name prints the exception message and returns 0.
            Field field = R.drawable.class.getField(name);
            // getInt on a static field ignores the instance argument.
            num = field.getInt(new R.drawable());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return num;
    }
    
    /* 图片转换成Byte */
    public static byte[] bitmapToByte(Bitmap b) {
        if (b == null) {
            return null;
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // The array holds the whole PNG-encoded image.
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        byte[] a = o.toByteArray();
        return a;
    }
    
    
    public static int readPictureDegree(String path) {  
        // Stays 0 when the file cannot be read, has no orientation tag, or holds a value not in
        // the switch, such as a flipped orientation.
        int degree = 0;  
        try {  
                ExifInterface exifInterface = new ExifInterface(path);  
                int orientation = exifInterface.getAttributeInt(  
                                ExifInterface.TAG_ORIENTATION,  
                                ExifInterface.ORIENTATION_NORMAL);  
                switch (orientation) {  
                case ExifInterface.ORIENTATION_ROTATE_90:  
                        degree = 90;  
                        break;  
                case ExifInterface.ORIENTATION_ROTATE_180:  
                        degree = 180;  
                        break;  
                case ExifInterface.ORIENTATION_ROTATE_270:  
                        degree = 270;  
                        break;  
                case ExifInterface.ORIENTATION_UNDEFINED:  
                        // An explicitly undefined tag gives -1, which rotaingImageView treats as
                        // 0.
                        degree = -1;  
                        break ;
                case ExifInterface.ORIENTATION_NORMAL:  
                        degree = 0;  
                        break;  
                }  
        } catch (IOException e) {  
                e.printStackTrace();  
        }  
        return degree;  
    }  
    public static int getInSampleSize(Activity activity,int bitmapWidth,int bitmapHeight,int rotatedegree){
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dm_w = dm.widthPixels;
        // 100 pixels are held back from the screen height.
        int dm_h = dm.heightPixels - 100;
        // Rotations 0 and 180, and an undefined rotation on a landscape bitmap wider than the
        // screen, compare against the screen turned sideways. The width limit becomes height minus
        // 100 and the height limit becomes the width.
        if ( (rotatedegree==0) || rotatedegree==180 || 
                (rotatedegree == -1 && bitmapWidth>bitmapHeight && bitmapWidth>dm_w)) {
            dm_w = dm.heightPixels - 100;
            dm_h = dm.widthPixels;
        }

        // Integer division, with the smaller ratio taken. On a 1080x1920 screen at rotation 0, the
        // limits are 1820x1080, so a 4000x3000 bitmap gives min(2, 2) = 2. A 2000x1000 bitmap
        // gives min(1, 0) = 0, which is raised to 1 below.
        int w_value = bitmapWidth /dm_w;
        int h_value = bitmapHeight /dm_h;
        int value = w_value<h_value ? w_value : h_value;
        // The result is at least 1, so the image is never sampled up.
        if (value < 2) {
            value = 1;
        }
        return value;
    }
    /*
 * 旋转图片 
 * @param angle 
 * @param bitmap 
 * @return Bitmap 
 */  
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {  
//旋转图片 动作   
        if ( angle == -1 ){
            // -1 from readPictureDegree means undefined orientation and is treated as no rotation.
            angle = 0;
        }
        Matrix matrix = new Matrix();;  
        matrix.postRotate(angle); 
// 创建新的图片   
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
        return resizedBitmap;  
    }
    
    /*
     * 将图片写入文件
     */
    public static void storeImageBitmap(Bitmap image, File pictureFile) {

        // A null file returns without writing. Errors opening or writing the file are caught and
        // not passed to the caller.
        if (pictureFile == null) {

            return;
        }

        try {

            FileOutputStream fos = new FileOutputStream(pictureFile);

            image.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.close();

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

    }
}
