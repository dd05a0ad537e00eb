/*
 * Holds the platform's numeric error codes as int constants and turns a code into display text.
 * getErrorString hands the code to ErrorCode.getPlatformErrorString and returns its result, so the
 * text for each code comes from ErrorCode rather than from this class.
 */
package com.velravik.life.utils;

import android.content.Context;

/**
 * 平台错误码
 */

public class PlatformErrorCode {
    /**
     * Every constant's value equals the number in its name, so a code received as a plain int can
     * be compared directly with these names; this first group holds 1 and 2.
     */
    public static final int ERROR_1 = 1;
    public static final int ERROR_2 = 2;
    /**
     * Codes 100 to 105 form one contiguous group.
     */
    public static final int ERROR_100 = 100;
    public static final int ERROR_101 = 101;
    public static final int ERROR_102 = 102;
    public static final int ERROR_103 = 103;
    public static final int ERROR_104 = 104;
    public static final int ERROR_105 = 105;
    /**
     * Codes 201 to 232 form one contiguous group.
     */
    public static final int ERROR_201 = 201;
    public static final int ERROR_202 = 202;
    public static final int ERROR_203 = 203;
    public static final int ERROR_204 = 204;
    public static final int ERROR_205 = 205;
    public static final int ERROR_206 = 206;
    public static final int ERROR_207 = 207;
    public static final int ERROR_208 = 208;
    public static final int ERROR_209 = 209;
    public static final int ERROR_210 = 210;
    public static final int ERROR_211 = 211;
    public static final int ERROR_212 = 212;
    public static final int ERROR_213 = 213;
    public static final int ERROR_214 = 214;
    public static final int ERROR_215 = 215;
    public static final int ERROR_216 = 216;
    public static final int ERROR_217 = 217;
    public static final int ERROR_218 = 218;
    public static final int ERROR_219 = 219;
    public static final int ERROR_220 = 220;
    public static final int ERROR_221 = 221;
    public static final int ERROR_222 = 222;
    public static final int ERROR_223 = 223;
    public static final int ERROR_224 = 224;
    public static final int ERROR_225 = 225;
    public static final int ERROR_226 = 226;
    public static final int ERROR_227 = 227;
    public static final int ERROR_228 = 228;
    public static final int ERROR_229 = 229;
    public static final int ERROR_230 = 230;
    public static final int ERROR_231 = 231;
    public static final int ERROR_232 = 232;
    /**
     * The 300 group runs from 300 to 331 but has no constant for 304, so a 304 code matches none
     * of these names.
     */
    public static final int ERROR_300 = 300;
    public static final int ERROR_301 = 301;
    public static final int ERROR_302 = 302;
    public static final int ERROR_303 = 303;
    public static final int ERROR_305 = 305;
    public static final int ERROR_306 = 306;
    public static final int ERROR_307 = 307;
    public static final int ERROR_308 = 308;
    public static final int ERROR_309 = 309;
    public static final int ERROR_310 = 310;
    public static final int ERROR_311 = 311;
    public static final int ERROR_312 = 312;
    public static final int ERROR_313 = 313;
    public static final int ERROR_314 = 314;
    public static final int ERROR_315 = 315;
    public static final int ERROR_316 = 316;
    public static final int ERROR_317 = 317;
    public static final int ERROR_318 = 318;
    public static final int ERROR_319 = 319;
    public static final int ERROR_320 = 320;
    public static final int ERROR_321 = 321;
    public static final int ERROR_322 = 322;
    public static final int ERROR_323 = 323;
    public static final int ERROR_324 = 324;
    public static final int ERROR_325 = 325;
    public static final int ERROR_326 = 326;
    public static final int ERROR_327 = 327;
    public static final int ERROR_328 = 328;
    public static final int ERROR_329 = 329;
    public static final int ERROR_330 = 330;
    public static final int ERROR_331 = 331;

    /**
     * Looks up the text by passing errorCode to ErrorCode.getPlatformErrorString and returns that
     * string unchanged; any int, including one not declared above, goes through the same call.
     */
    public static String getErrorString(Context context,int errorCode) {

        return  ErrorCode.getPlatformErrorString(errorCode);

    }
}
