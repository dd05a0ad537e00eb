/*
 * Static logging facade whose v, d, i, w and e overloads all ignore their arguments and return -1,
 * so calling them writes nothing. The remaining helpers format a message with the time, join
 * argument lists, read the calling class name from the stack, and append UTF-8 lines to a zip
 * stream when one is set.
 */
package com.velravik.life.utils;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.ZipOutputStream;

/**
 * 操作日志的帮助类
 * 
 */
public class LogUtil {
    /** 是否输出日志 **/
    public static final boolean isPrint = false;
    
    /** 日志输出的文件的输出流 **/
    private static FileOutputStream fos;
    
    /** 是否保存日志 **/
    private static final boolean SAVE_LOG = false;
    
    /** 用于压缩日志输出流 **/
    private static ZipOutputStream outputStream;
    
    /**
     * 私有化构造函数，不允许对此类进行实例化操作
     */
    private LogUtil() {
    }
    
    /**
     * Appends " ---- " and the current time in Date.toLocaleString's default-locale format, e.g.
     * "start ---- " followed by the local date and time.
     */
    public static String formatMsg(String msg) {
        return msg + " ---- " + new Date(System.currentTimeMillis()).toLocaleString();
    }
    
    /**
     * Like every overload here, it returns -1 without output. Callers still evaluate their
     * arguments, so string building at call sites still costs work.
     */
    public static int v(String msg) {
        return -1;
    }
    
    public static int d(String msg) {
        return -1;
    }
    
    public static int i(String msg) {
        return -1;
    }
    
    public static int w(String msg) {
        return -1;
    }
    
    public static int e(String msg) {
        return -1;
    }
    
    public static int v(Object msg) {
        return -1;
    }
    
    public static int d(Object msg) {
        return -1;
    }
    
    public static int i(Object msg) {
        return -1;
    }
    
    public static int w(Object msg) {
        return -1;
    }
    
    public static int e(Object msg) {
        return -1;
    }
    
    public static int v(String tag, String msg) {
        return -1;
    }
    
    public static int d(String tag, String msg) {
        return -1;
    }
    
    public static int i(String tag, String msg) {
        return -1;
    }
    
    public static int w(String tag, String msg) {
        return -1;
    }
    
    public static int e(String tag, String msg) {
        return -1;
    }
    
    public static int v(String tag, Object... msg) {
        return -1;
    }
    
    public static int d(String tag, Object... msg) {
        return -1;
    }
    
    public static int i(String tag, Object... msg) {
        return -1;
    }
    
    public static int w(String tag, Object... msg) {
        return -1;
    }
    
    public static int e(String tag, Object... msg) {
        return -1;
    }
    
    /**
     * 获取日志内容
     */
    private static String getLogMessage(Object... msg) {
        // Null or empty input gives "". Null elements are skipped and each other element is
        // followed by one space, so ("a", null, 3) gives "a 3 ".
        if(msg != null && msg.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (Object s : msg) {
                if (msg != null && s != null) {
                    sb.append(s.toString()).append(' ');
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }
    
    public static int v(String tag, String msg, Throwable tr) {
        return -1;
    }
    
    public static int d(String tag, String msg, Throwable tr) {
        return -1;
    }
    
    public static int i(String tag, String msg, Throwable tr) {
        return -1;
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        return -1;
    }
    
    public static int e(String tag, String msg, Throwable tr) {
        return -1;
    }
    
    public static int v(Object tag, String msg) {
        return -1;
    }
    
    public static int d(Object tag, String msg) {
        return -1;
    }
    
    public static int i(Object tag, String msg) {
        return -1;
    }
    
    public static int w(Object tag, String msg) {
        return -1;
    }
    
    public static int e(Object tag, String msg) {
        return -1;
    }
    
    /**
     * 得到类名
     */
    private static String getRunClassName() {
        // Uses the stack frame at index 4, so the result depends on a fixed call depth; an extra
        // wrapper method would name a different class. The package is stripped: com.x.Foo becomes
        // Foo, and a name without a dot is returned whole.
        String className = Thread.currentThread().getStackTrace()[4].getClassName();
        int lastIndex = className.lastIndexOf('.');
        return className.substring(lastIndex + 1);
    }
    
    public static void initZip(String userName, String password) {
    }
    
    /**
     * Does nothing while outputStream is null. Otherwise it writes info plus a newline as UTF-8; a
     * null info is written as "null". Write errors are printed and dropped.
     */
    public static void compressZip(String info) {
        if (outputStream != null) {
            try {
                info += "\n";
                outputStream.write(info.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void uninitZip() {
    }
}
