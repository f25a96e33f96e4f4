/*
 * Builds and sends the app's server requests from one shared, lazily created object. Most request
 * methods resolve the caller's user sequence through getUserSEQ, put their fields into a
 * JSONObject and pass it to a setParam overload. setParam adds LANG, starts a ProtocolAsyncTask
 * for a Context or a Fragment, and records it in hashMap under the endpoint name. A later request
 * to the same endpoint first cancels that recorded task through checkHash, unless an overlap flag
 * says otherwise. File and image uploads go to separate HttpFileManager helpers instead, and the
 * same object also holds intent-receiver strings and a country name and code table.
 */
package com.cydetra.globalfriend_new.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.cydetra.globalfriend_new.activity.chat.client.HttpFileManager_chat;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;
import com.cydetra.globalfriend_new.util.HttpFileManager_Profile;
import com.cydetra.globalfriend_new.util.HttpFileManager_Social;
import com.cydetra.globalfriend_new.util.HttpFileManager_TransImage;
import com.cydetra.globalfriend_new.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the single shared object through getInstance, so the in-flight task map,
 * intent-receiver strings and country table are seen by every screen that sends a request.
 */
public class Protocol {

    /**
     * Created on the first getInstance call and reused afterwards; nothing in this class resets it
     * to null.
     */
    private static Protocol instance = null;
    /**
     * Maps an endpoint name such as "DEF_00051.jsp" to the last task started for it. An entry is
     * removed only when checkHash cancels it, so a finished task stays in the map until the next
     * request to the same endpoint.
     */
    private HashMap<String, ProtocolAsyncTask> hashMap = new HashMap<String, ProtocolAsyncTask>();

    /**
     * Kept as text and turned into a boolean only when read, so any value other than a
     * case-insensitive "true", including this empty default, reads as false.
     */
    private String is_intent_reciever = "";
    private String intent_reciever_text = "";
    private String intent_reciever_image = "";
    private String intent_reciever_images = "";

    public String[] m_country; //국가이름을 받는곳.
    public int m_countryCnt; //국가 총개수를 받는다.
    /**
     * Stays null until countryInit runs, and Destory sets it back to null, so GetCountryCode must
     * only be called after countryInit.
     */
    public ArrayList<ProfileInfoCountryData> m_countryArray = null;

    /**
     * The first call creates the object and later calls return it, so state written by one caller,
     * such as the country table, is visible to all later callers.
     */
    public static Protocol getInstance() {
        if ( instance==null ) {
            instance = new Protocol();
        }

        return instance;
    }



    /**
     * Only the country list and count are reset. m_country keeps its old array, and because the
     * count is now 0, the next countryInit builds a new list instead of clearing one.
     */
    public void Destory()
    {
        if(m_countryArray!=null)
            m_countryArray = null;
        m_countryCnt =0;
    }

    /**
     * The message must not be null, because equals is called on it. The literal "N/A" is swapped
     * for the shared Const.strDataFail text before the short toast is shown.
     */
    public void showErrorMessage(Activity mActivity, String strMessage) {
        if ( strMessage.equals("N/A") == true )
            strMessage = Const.strDataFail;

        Toast toast = Toast.makeText(mActivity, strMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    // userSeq 셋팅
    private String getUserSEQ(Context ctx, String strReqUserSEQ) {

        // Null and empty input both fall back to the "UserSeq" entry of the private
        // "SharedPreferences" file, which defaults to "". For example, null with "1042" stored
        // returns "1042", while "77" passes through unchanged. The Context is only used on the
        // fallback path, so a null Context is tolerated only when a non-empty value is given.
        if ( strReqUserSEQ == null ) {
            SharedPreferences shared = ctx.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            strReqUserSEQ = shared.getString("UserSeq", "");
            // Const.user_seq is refreshed only on the fallback path. A caller-supplied non-empty
            // value is sent without updating this global.
            Const.user_seq = strReqUserSEQ;
        } else if ( strReqUserSEQ.equals("") == true ) {
            SharedPreferences shared = ctx.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            strReqUserSEQ = shared.getString("UserSeq", "");
            Const.user_seq = strReqUserSEQ;
        }

        return strReqUserSEQ;
    }

    // server_balng 셋팅
    private String getServerBlang(Context ctx, String strReqServerBlang) {

        // Same fallback rule as getUserSEQ, but it reads the "server_blang" entry and refreshes
        // Const.server_blang. For example, "" with "en" stored returns "en".
        if ( strReqServerBlang == null ) {
            SharedPreferences shared = ctx.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            strReqServerBlang = shared.getString("server_blang", "");
            Const.server_blang = strReqServerBlang;
        } else if ( strReqServerBlang.equals("") == true ) {
            SharedPreferences shared = ctx.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            strReqServerBlang = shared.getString("server_blang", "");
            Const.server_blang = strReqServerBlang;
        }

        return strReqServerBlang;
    }

    // DEF_00100.jsp :: 유저 프로필 정보 요청.
    public void reqDEF_00100(Context context, String strReqUserSEQ) {

        // The resolved value replaces the parameter, so a null or empty argument is sent as the
        // stored user sequence or, if nothing is stored, as "".
        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Context overload of setParam adds LANG and cancels any DEF_00100.jsp request still
        // recorded before starting this one.
        setParam("DEF_00100.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00111.jsp :: 타유저 프로필 정보 요청.
    public void reqDEF_00111(Context context, String strReqUserSEQ, String strReqTUserSEQ) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // The other user's sequence is sent as given, with no stored-preference fallback; a
            // null value leaves RECVSEQ out, because org.json's put removes a key given null.
            temp.put("RECVSEQ", strReqTUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00111.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00214.jsp :: 친구 mailbox 대화 내용 요청.
    public void reqDEF_00214(Context context, String strReqUserSEQ, String strReqTUserSEQ, String strReqWrttime) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("SENDSEQ", strReqTUserSEQ);
            // The time value is passed through as text exactly as the caller formatted it.
            temp.put("WRTTIME", strReqWrttime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00214.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00101.jsp :: 유저 프로필 정보 수정.
    public void reqDEF_00101(Context context, String strReqUserSEQ, String strReqSendSEQ, String strReqStatus) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // The second user argument goes under RECVSEQ and the status text under STATUS, with
            // no checks on either.
            temp.put("RECVSEQ", strReqSendSEQ);
            temp.put("STATUS", strReqStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00101.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00102.jsp :: 유저 위치 셋팅
    public void reqDEF_00102(Context context, String strReqUserSEQ, String strReqWhere) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // The location value is sent under the key PPOWHERE as given.
            temp.put("PPOWHERE", strReqWhere);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00102.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00112.jsp :: 펜팔 요청.
    public void reqDEF_00112(Context context, String strReqUserSEQ, String strReqSendSEQ, String strReqStatus) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("RECVSEQ", strReqSendSEQ);
            // The value named strReqStatus is what the server receives as FAVORCD.
            temp.put("FAVORCD", strReqStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00112.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00118.jsp :: 펜팔 리스트 요청.
    public void reqDEF_00118(Context context, String strReqUserSEQ, String strReqType) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("TYPE", strReqType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00118.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00123.jsp :: 모바일 이용자 수 요청.
    public void reqDEF_00123(Context context, String strReqUserSEQ) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // DEVICE_TYPE is always the literal "C" for this request, whatever the caller passes.
            temp.put("DEVICE_TYPE", "C");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00123.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00129.jsp :: 블랙리스트에 추가.
    public void reqDEF_00129(Context context, String strReqUserSEQ, String strUserSEQ) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("RECVSEQ", strUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00129.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // account/black/register :: 블랙리스트에 추가.
    public void reqDEF_00130(Context context, String strReqUserSEQ, String strUserSEQ, String lang, String strPlace,
                             String strCode, String strData) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // The reported user goes under BLACKUSERSEQ, and the place, code and data strings go
            // into the REPORT_* keys unchanged.
            temp.put("BLACKUSERSEQ", strUserSEQ);
            temp.put("REPORT_PLACE", strPlace);
            temp.put("REPORT_CODE", strCode);
            temp.put("REPORT_DATA", strData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TEST", "temp : " + temp);
        // Path-style endpoint names like this one are paired with Const.SERVER_URL_HTTP_GFS, while
        // the ".jsp" names use Const.SERVER_URL_HTTP; the name is also the hashMap key.
        setParam("account/black/register", Const.SERVER_URL_HTTP_GFS, temp, context);
    }

    // setting/push/register :: 앱 푸시 설정 동기화
    public void reqDEF_00131(Context context, String strReqUserSEQ, String chat, String story, String mailbox, String push) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("CHAT", chat);
            temp.put("STORY", story);
            temp.put("MAILBOX", mailbox);
            // The argument named push is sent under RTYN; the three other settings keep their own
            // key names.
            temp.put("RTYN", push);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("setting/push/register", Const.SERVER_URL_HTTP_GFS, temp, context);
    }

    // setting/push/state :: 앱 푸시 설정 동기화
    public void reqDEF_00132(Context context, String strReqUserSEQ) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the user sequence and the LANG added by setParam are sent to read the push
        // settings.
        setParam("setting/push/state", Const.SERVER_URL_HTTP_GFS, temp, context);
    }

    // DEF_00135.jsp :: 유저 이모티콘 요청.
    public void reqDEF_00135(Context context, String strReqUserSEQ, String strEmoCode) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);
        Log.d("TEST", "userSeq:" + strReqUserSEQ);
        Log.d("TEST", "emoCode:" + strEmoCode);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("EMOCODE", strEmoCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00135.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_TRANSLATE.jsp :: 번역 요청.
    public void reqDEF_TRANSLATE(Context context, String strOrgln, String strTnsln, String strText) {

        // TNSLNGCD is the device's current locale language code, for example "ko" on a device set
        // to Korean, taken at the moment of the call.
        String strDeviceLang = Locale.getDefault().getLanguage();

        JSONObject temp = new JSONObject();
        try {
            temp.put("ORGLNGCD", strOrgln);
            temp.put("TNSLNGCD", strDeviceLang);
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // 번역요청할때 server_blang 용
    public void reqDEF_TRANSLATE_LANGCD(Context context, String strOrgln, String strTnsln, String strText) {

        // A null or empty target language falls back to the stored "server_blang" preference,
        // which may itself be "".
        strTnsln = getServerBlang(context, strTnsln);

        JSONObject temp = new JSONObject();
        try {
            temp.put("ORGLNGCD", strOrgln);
            temp.put("TNSLNGCD", strTnsln);
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE_LANGCD.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_TRANSLATE_BLOG.jsp :: 번역 요청.
    public void reqDEF_TRANSLATE_BLOG(Context context, String strDataSeq, String strDataType, String strOrgln,
                                      String strTnsln, String strText) {

        // As in reqDEF_TRANSLATE, the target language is the device locale code, here sent with
        // the item's sequence and type.
        String strDeviceLang = Locale.getDefault().getLanguage();

        JSONObject temp = new JSONObject();
        try {
            temp.put("DATASEQ", strDataSeq);
            temp.put("DATATYPE", strDataType);
            temp.put("ORGLNGCD", strOrgln);
            temp.put("TNSLNGCD", strDeviceLang);
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE_BLOG.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_TRANSLATE_BLOG.jsp :: 번역 요청. for fragment
    public void reqDEF_TRANSLATE_BLOG(Fragment mFragment, String strDataSeq, String strDataType, String strOrgln,
                                      String strTnsln, String strText) {

        // Same body as the Context overload; only the task's owner differs, and both share the
        // DEF_TRANSLATE_BLOG.jsp map key, so either one cancels the other's pending task.
        String strDeviceLang = Locale.getDefault().getLanguage();

        JSONObject temp = new JSONObject();
        try {
            temp.put("DATASEQ", strDataSeq);
            temp.put("DATATYPE", strDataType);
            temp.put("ORGLNGCD", strOrgln);
            temp.put("TNSLNGCD", strDeviceLang);
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE_BLOG.jsp", Const.SERVER_URL_HTTP, temp, mFragment);
    }

    // DEF_UPIMG_CHAT.jsp :: 이미지(이미지 + 음성) 전송.
    public void reqDEF_UPIMG_CHAT(Context context, String imgPath, String strUserSEQ, String strRecvSEQ) {

        // Uploads bypass setParam: a new HttpFileManager_chat is built and executed each time and
        // is never stored in hashMap, so checkHash cannot cancel it and no LANG is added here.
        strUserSEQ = getUserSEQ(context, strUserSEQ);
        HttpFileManager_chat hManager = new HttpFileManager_chat(context);
        hManager.setParam("DEF_UPIMG_CHAT.jsp", Const.SERVER_URL_HTTP, imgPath, strUserSEQ, strRecvSEQ);
        hManager.execute();
    }

    // DEF_UPFILE_CHAT.jsp :: 보이스(별도식 음성파일) 전송.
    public void reqDEF_UPVOICE_CHAT(Context context, String imgPath, String strUserSEQ, String strRecvSEQ) {

        strUserSEQ = getUserSEQ(context, strUserSEQ);
        HttpFileManager_chat hManager = new HttpFileManager_chat(context);
        // Same helper and arguments as the image upload, but sent to DEF_UPFILE_CHAT.jsp.
        hManager.setParam("DEF_UPFILE_CHAT.jsp", Const.SERVER_URL_HTTP, imgPath, strUserSEQ, strRecvSEQ);
        hManager.execute();
    }

    // DEF_TRANSLATE_DETECT_CD.jsp :: 번역 요청.
    public void reqDEF_TRANSLATE_DETECT_CD(Context context, String strText, String strLang) {

        // Only ORGTEXT and the LANG from setParam are sent; the language argument is not part of
        // the body.
        JSONObject temp = new JSONObject();
        try {
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE_DETECT_CD.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_TRANSLATE_DETECT_CD_MY.jsp - 나의 번역 언어 감지 요청.
    public void reqDEF_TRANSLATE_DETECT_CD_MY(Context context, String strText, String strLang) {
        // Same body as reqDEF_TRANSLATE_DETECT_CD but a separate endpoint name, so the two
        // requests never cancel each other.
        JSONObject temp = new JSONObject();
        try {
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE_DETECT_CD_MY.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_TRANSLATE_DETECT_CD.jsp :: 번역 요청.
    public void reqDEF_TRANSLATE_DETECT_CD(Fragment mFragment, String strText, String strLang) {

        // Shares the DEF_TRANSLATE_DETECT_CD.jsp map key with the Context overload, so a newer
        // call from either one cancels the other's pending task.
        JSONObject temp = new JSONObject();
        try {
            temp.put("ORGTEXT", strText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_TRANSLATE_DETECT_CD.jsp", Const.SERVER_URL_HTTP, temp, mFragment);
    }

    // DEF_UPIMG_PROFILE.jsp :: 프로필 이미지 전송.
    public void reqDEF_UPIMG_PROFILE(Context context, String imgPath, String strUserSEQ, String strPicNum) {

        strUserSEQ = getUserSEQ(context, strUserSEQ);
        // The picture number is handed to HttpFileManager_Profile next to the resolved user
        // sequence; this upload is also not tracked in hashMap.
        HttpFileManager_Profile hManager = new HttpFileManager_Profile(context);
        hManager.setParam("DEF_UPIMG_PROFILE.jsp", Const.SERVER_URL_HTTP, imgPath, strUserSEQ, strPicNum);
        hManager.execute();
    }

    // OCR_00001.jsp :: 번역 이미지 전송
    public void reqDEF_UPIMG_TRANS(Context context, String imgPath, String strReturnJSP, String lang) {

        // strReturnJSP goes through getUserSEQ, so a null or empty value is replaced by the stored
        // user sequence before it reaches the OCR upload.
        strReturnJSP = getUserSEQ(context, strReturnJSP);
        HttpFileManager_TransImage hManager = new HttpFileManager_TransImage(context);
        hManager.setParam("OCR_00001.jsp", Const.SERVER_URL_HTTP, imgPath, strReturnJSP, lang);
        hManager.execute();
    }

    // DEF_DELIMG_PROFILE.jsp :: 프로필 이미지 삭제.
    public void reqDEF_DELIMG_PROFILE(Context context, String strReqUserSEQ, String imgPath) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // The value named imgPath is sent as PICNUM.
            temp.put("PICNUM", imgPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_DELIMG_PROFILE.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00002.jsp :: AUTH 정보 요청.
    public void reqDEF_002(Context mContext,String AuthKey, String APP_VERSION, String OS_TYPE, String DEVICE_NAME, String PUSH_KEY,
                           String LATITUDE, String LONGITUDE) {
        // None of these fields go through getUserSEQ; every value is sent as the caller supplied
        // it.
        JSONObject temp = new JSONObject();
        try {
            temp.put("AUTHKEY", AuthKey);
            temp.put("APP_VERSION", APP_VERSION);
            temp.put("OS_TYPE", OS_TYPE);
            temp.put("DEVICE_NAME", DEVICE_NAME);
            temp.put("PUSH_KEY", PUSH_KEY);
            temp.put("LATITUDE", LATITUDE);
            temp.put("LONGITUDE", LONGITUDE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00002.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00003.jsp :: AuthKey 정보 요청.
    public void reqDEF_003(Context mContext,String DEVICE_ID,String SIGN_STEP) {
        JSONObject temp = new JSONObject();

        // A null or empty device id is sent as "12345", so the server never receives a missing
        // DEVICE_ID from this method.
        if(DEVICE_ID==null||DEVICE_ID.equals(""))
            DEVICE_ID = "12345";

        try {
            temp.put("DEVICE_ID", DEVICE_ID);
            temp.put("SIGN_STEP", SIGN_STEP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00003.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00004.jsp :: 회원 가입 무료 회원
    public void reqDEF_004(Context mContext,String EMAIL, String YEAR, String DEVICE_ID, String NICK_NAME, String PASSWORD, String TYPE) {

        // Same device-id rule as reqDEF_003: null or empty becomes "12345" before the body is
        // built.
        if(DEVICE_ID==null||DEVICE_ID.equals(""))
            DEVICE_ID = "12345";

        JSONObject temp = new JSONObject();
        try {
            temp.put("EMAIL", EMAIL);
            temp.put("YEAR", YEAR);
            temp.put("DEVICE_ID", DEVICE_ID);
            temp.put("NICK_NAME", NICK_NAME);
            temp.put("PASSWORD", PASSWORD);
            temp.put("TYPE", TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00004.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00005.jsp :: 회원 조회
    public void reqDEF_005(Context mContext, String strReqUserSEQ, String strReqType) {

        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("TYPE", strReqType);
            // OS_TYPE comes from the global Const.device_os_type rather than a parameter.
            temp.put("OS_TYPE", Const.device_os_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00005.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00006.jsp :: 회원 가입 유료 회원
    public void reqDEF_006(Context mContext,String SIGNID, String PASSWORD, String EMAIL, String SEX, String AGE, String NICK_NAME, String USEPORPOSE,
                           String BNLT, String WLANG, String APP_VERSION, String OS_TYPE, String DEVICE_NAME, String PUSH_KEY, String DEVICE_ID, String TYPE,
                           String WANTSEX) {

        // The device-id rule is applied first; the other fifteen values are copied into same-named
        // keys unchanged.
        if(DEVICE_ID==null||DEVICE_ID.equals(""))
            DEVICE_ID = "12345";

        JSONObject temp = new JSONObject();
        try {
            temp.put("SIGNID", SIGNID);
            temp.put("PASSWORD", PASSWORD);
            temp.put("EMAIL", EMAIL);
            temp.put("SEX", SEX);
            temp.put("AGE", AGE);
            temp.put("NICK_NAME", NICK_NAME);
            temp.put("USEPORPOSE", USEPORPOSE);
            temp.put("BNLT", BNLT);
            temp.put("WLANG", WLANG);
            temp.put("APP_VERSION", APP_VERSION);
            temp.put("OS_TYPE", OS_TYPE);
            temp.put("DEVICE_NAME", DEVICE_NAME);
            temp.put("PUSH_KEY", PUSH_KEY);
            temp.put("DEVICE_ID", DEVICE_ID);
            temp.put("TYPE", TYPE);
            temp.put("WANTSEX", WANTSEX);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00006.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00007.jsp :: 정회원 로그인.
    public void reqDEF_007(Context mContext,String SIGNID, String PASSWORD, String TYPE, String APP_VERSION, String OS_TYPE, String DEVICE_NAME, String PUSH_KEY,
                           String LATITUDE, String LONGITUDE) {

        // No user sequence is involved; the sign-in id and password are sent as given with the
        // device and location fields.
        JSONObject temp = new JSONObject();
        try {
            temp.put("SIGNID", SIGNID);
            temp.put("PASSWORD", PASSWORD);
            temp.put("TYPE", TYPE);
            temp.put("APP_VERSION", APP_VERSION);
            temp.put("OS_TYPE", OS_TYPE);
            temp.put("DEVICE_NAME", DEVICE_NAME);
            temp.put("PUSH_KEY", PUSH_KEY);
            temp.put("LATITUDE", LATITUDE);
            temp.put("LONGITUDE", LONGITUDE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00007.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00008.jsp :: 회원 비밀번호 변경.
    public void reqDEF_008(Context mContext, String strReqUserSEQ, String strReqPassword) {
        JSONObject temp = new JSONObject();
        try {
            // The first argument is sent as AUTHKEY, without the getUserSEQ fallback, so null
            // leaves the key out of the body.
            temp.put("AUTHKEY", strReqUserSEQ);
            temp.put("PASSWORD", strReqPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setParam("DEF_00008.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00009.jsp :: 회원 가입 정회원 회원
    public void reqDEF_009(Context mContext,String SIGNID, String PASSWORD, String EMAIL, String SEX, String AGE, String NICK_NAME, String BNLT,
                           String WLANG, String APP_VERSION, String OS_TYPE, String DEVICE_NAME, String PUSH_KEY, String DEVICE_ID, String TYPE) {

        // Null or empty DEVICE_ID becomes "12345", as in the other sign-up requests.
        if(DEVICE_ID==null||DEVICE_ID.equals(""))
            DEVICE_ID = "12345";

        JSONObject temp = new JSONObject();
        try {
            temp.put("SIGNID", SIGNID);
            temp.put("PASSWORD", PASSWORD);
            temp.put("EMAIL", EMAIL);
            temp.put("SEX", SEX);
            temp.put("AGE", AGE);
            temp.put("NICK_NAME", NICK_NAME);
            temp.put("BNLT", BNLT);
            temp.put("WLANG", WLANG);
            temp.put("APP_VERSION", APP_VERSION);
            temp.put("OS_TYPE", OS_TYPE);
            temp.put("DEVICE_NAME", DEVICE_NAME);
            // This LANG holds the device locale code, but setParam later puts "zh" under the same
            // key, and JSONObject.put replaces the earlier value.
            temp.put("LANG",Locale.getDefault().getLanguage());
            temp.put("PUSH_KEY", PUSH_KEY);
            temp.put("DEVICE_ID", DEVICE_ID);
            temp.put("TYPE", TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00009.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00015.jsp :: 회원 조회(비밀번호 변경)
    public void reqDEF_015(Context mContext,String EMAIL,String DEVICE_ID,String NICK_NAME,String PASSWORD,String TYPE) {

        if(DEVICE_ID==null||DEVICE_ID.equals(""))
            DEVICE_ID = "12345";

        JSONObject temp = new JSONObject();
        try {
            temp.put("EMAIL", EMAIL);
            temp.put("DEVICE_ID", DEVICE_ID);
            temp.put("NICK_NAME", NICK_NAME);
            temp.put("PASSWORD", PASSWORD);
            temp.put("TYPE", TYPE);
            // OS_TYPE is the literal "A" here, unlike reqDEF_005, which reads
            // Const.device_os_type.
            temp.put("OS_TYPE", "A");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00015.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00010.jsp :: 비밀번호 호출
    public void reqDEF_010(Context mContext,String email) {
        // Sends only the email text.
        JSONObject temp = new JSONObject();
        try {
            temp.put("EMAIL", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00010.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00011.jsp :: 회원 탈퇴.
    public void reqDEF_011(Context mContext,String strReqUserSEQ) {

        // Uses the resolved user sequence, so a null argument acts on the user stored in
        // preferences.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00011.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00012.jsp :: 로그아웃.
    public void reqDEF_012(Context mContext,String strReqUserSEQ) {

        // Same single-field body as reqDEF_011, but to DEF_00012.jsp.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00012.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00013.jsp :: SNS 연동
    public void reqDEF_013(Context mContext, String strReqUserSEQ, String authkey) {
        // The resolved user sequence is paired with the given auth key.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("AUTHKEY", authkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00013.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00018.jsp :: 푸시 설정 변경
    public void reqDEF_018(Context mContext, String strReqUserSEQ, String strType, String strPushActive) {

        // TYPE and PUSH_ACTIVE are sent exactly as the caller formats them.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("TYPE", strType);
            temp.put("PUSH_ACTIVE", strPushActive);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setParam("DEF_00018.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00019.jsp :: 푸시 키 값 업데이트
    public void reqDEF_019(Context mContext,String strReqUserSEQ, String strPushKey) {

        // The new push key is sent unchanged next to the resolved user sequence.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("PUSH_KEY", strPushKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00019.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00122.jsp :: 유저 프로필 정보 요청.
    public void reqDEF_122(Context context, String strReqUserSEQ) {

        // Sends the same single USERSEQ body as reqDEF_00100, but to DEF_00122.jsp.
        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00122.jsp", Const.SERVER_URL_HTTP, temp, context);
    }


    //DEF_00024.jsp :: 프로필수정
    public void reqDEF_024(Context mContext,String strReqUserSEQ, String strNickName, String strBnltcd, String strwantLangcd, String strIntro, String age,String gender) {

        // The seven profile values are copied into their keys unchanged; only the user sequence
        // gets the preference fallback.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("NICK_NAME", strNickName);
            temp.put("AGE",age);
            temp.put("GENDER",gender);
            temp.put("BNLT_CD", strBnltcd);
            temp.put("WANT_LANG_CD", strwantLangcd);
            temp.put("INTRO_MSG", strIntro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00024.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00025.jsp :: 비밀번호 수정
    public void reqDEF_025(Context mContext, String strReqUserSEQ, String strOPwd, String strCPwd) {

        // Both password strings are sent as given, with no checks here.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("OPWD", strOPwd);
            temp.put("CPWD", strCPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00025.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00026.jsp :: 회원 조회(내 정보)
    public void reqDEF_026(Context mContext, String strReqUserSEQ) {

        // Single-field body with the resolved user sequence.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00026.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00028.jsp :: 어플리케이션 버전 정보
    public void reqDEF_028(Context mContext, String strReqVer, String strReqOs) {
        // Version and OS strings are sent as given; no user sequence is needed.
        JSONObject temp = new JSONObject();
        try {
            temp.put("VER", strReqVer);
            temp.put("OS", strReqOs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00028.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00029.jsp :: SNS 정보 가져오기(선택)
    public void reqDEF_029(Context mContext, String strReqUserSEQ, String strReqSNS) {
        JSONObject temp = new JSONObject();
        try {
            // Unlike most user requests, this one skips getUserSEQ, so a null user sequence drops
            // the USERSEQ key instead of using the stored one.
            temp.put("USERSEQ",strReqUserSEQ);
            temp.put("SNS_TYPE", strReqSNS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00029.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00030.jsp :: 회원 이메일 체크
    public void reqDEF_030(Context mContext,String strReqEmail, String lang) {
        JSONObject temp = new JSONObject();
        try {
            // Only EMAIL is placed in the body; LANG is added later by setParam.
            temp.put("EMAIL", strReqEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00030.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00031.jsp :: 업데이트 체크
    public void reqDEF_031(Context mContext, String userseq, String device_type, String lang) {
        JSONObject temp = new JSONObject();
        try {
            // The user sequence is sent as given, without the preference fallback.
            temp.put("USERSEQ", userseq);
            temp.put("DEVICE_TYPE",device_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00031.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00032.jsp :: 스티커 구매
    public void reqDEF_032(Context mContext, String userseq, String lang) {
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            // The caller's lang is put here, but setParam overwrites LANG with "zh" before
            // sending.
            temp.put("LANG",lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00032.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //mailbox/in :: 받은 메시지 조회
    public void reqDEF_033(Context mContext, String userseq, String lang) {
        // Uses the GFS base URL with the path "mailbox/in"; LANG is replaced by "zh" in setParam,
        // as in reqDEF_032.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("LANG",lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("mailbox/in", Const.SERVER_URL_HTTP_GFS, temp, mContext);
    }

    //mailbox/out :: 쪽지 보낸 목록
    public void reqDEF_034(Context mContext, String userseq, String lang) {
        // Same body as reqDEF_033 for "mailbox/out"; the distinct map key lets the two run side by
        // side.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("LANG",lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("mailbox/out", Const.SERVER_URL_HTTP_GFS, temp, mContext);
    }

    //DEF_00035.jsp :: 쪽지방 exit 신청
    public void reqDEF_035(Context mContext, String userseq, String ruserseq, String lang, String type) {
        // Both sequences are sent as given; TYPE carries the exit type chosen by the caller.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("RUSERSEQ", ruserseq);
            temp.put("TYPE",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00035.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }
    //penpal/register :: 펜팔 등록
    public void reqDEF_036(Context mContext, String userseq, String ruserseq, String proWhere, String lang) {
        // Goes to the GFS path "penpal/register"; the location value is sent as PROWHERE.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("RUSERSEQ", ruserseq);
            temp.put("PROWHERE",proWhere);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("penpal/register", Const.SERVER_URL_HTTP_GFS, temp, mContext);
    }

    //DEF_00038.jsp :: 쪽지 보내기
    public void reqDEF_038(Context mContext, String userseq, String ruserseq, String proWhere, String lang,String msg) {
        // Same body as reqDEF_036 plus MESSAGE, sent to DEF_00038.jsp on the main server.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("RUSERSEQ", ruserseq);
            temp.put("PROWHERE",proWhere);
            temp.put("MESSAGE",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00038.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //DEF_00039.jsp :: 읽지 않은 쪽지 갯수
    public void reqDEF_039(Context mContext, String userseq, String lang) {
        // Only USERSEQ is placed in the body, taken as given.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00039.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    //mailbox/last :: 마지막 쪽지 시간
    public void reqDEF_041(Context mContext, String userseq, String lang) {
        // GFS path "mailbox/last", with the user sequence taken as given.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("mailbox/last", Const.SERVER_URL_HTTP_GFS, temp, mContext);
    }

    //DEF_00143.jsp :: 친구 스토리 조회
    public void reqDEF_143(Context mContext, String userseq, String tUserSeq, String type, String lang) {

        // The viewer's sequence gets the preference fallback; the target user's sequence and the
        // type do not.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("TUSERSEQ", tUserSeq);
            temp.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00143.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // public/friend :: 공개 친구 리스트 요청
    public void reqDEF_044(Context mContext,String userSeq, String tuserSeq) {

        // Sent to the GFS path "public/friend" with the resolved viewer and the target sequence.
        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userSeq);
            temp.put("TUSERSEQ", tuserSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("public/friend", Const.SERVER_URL_HTTP_GFS, temp, mContext);
    }

    // DEF_00050.jsp :: 새로운 소셜 정보 저장
    public void reqDEF_0050(Context context, String user_seq, String lang, String showType,String socialContext,
                            String vocSec, ArrayList<String> arrFilePath, String voiceFilePath, String LATITUDE, String LONGITUDE,
                            String movieFileNm, String emoticon) {

        user_seq = getUserSEQ(context, user_seq);

        // memberSeq is passed as "" for a new post, while reqDEF_0053 sends a real memberSeq
        // through the same helper for an update.
        HttpFileManager_Social hManager = new HttpFileManager_Social(context);
        hManager.setParam("DEF_00050.jsp", Const.SERVER_URL_HTTP, user_seq,lang, showType, socialContext,
                vocSec, arrFilePath, voiceFilePath, "", LATITUDE, LONGITUDE, movieFileNm, emoticon);
        hManager.execute();
    }

    // DEF_UPVOC_PROFILE.jsp :: 프로필 보이스(별도식 음성파일) 전송.
    public void reqDEF_UPVOC_PROFILE(Context context,String user_seq ,String lang, String voiceFilePath) {

        user_seq = getUserSEQ(context, user_seq);

        HttpFileManager_Social hManager = new HttpFileManager_Social(context);
        // Uses the shorter setParam of HttpFileManager_Social with just the user, lang and voice
        // file path.
        hManager.setParam("DEF_UPVOC_PROFILE.jsp", Const.SERVER_URL_HTTP,  user_seq,lang, voiceFilePath);
        hManager.execute();
    }

    // DEF_DELVOC_PROFILE.jsp :: 프로필 보이스(별도식 음성파일) 삭제
    public void reqDEF_DEL_VOICE_PROFILE(Context context, String user_seq) {

        // Deletes by user only; the resolved user sequence is the single field.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_DELVOC_PROFILE.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00051.jsp :: 소셜 정보 리스트 요청
    public void reqDEF_051(Context mContext, String showType, String userSeq, String tuserSeq, String page ,String srType, String lang) {

        // tuserSeq goes under OWNSEQ; page and sort type are sent as text.
        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("SHOWTYPE", showType);
            temp.put("USERSEQ", userSeq);
            temp.put("OWNSEQ", tuserSeq);
            temp.put("PAGE", page);
            temp.put("SRTYPE", srType);
            Log.d("TEST", "temp" + temp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00051.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00051_MY.jsp :: 소셜 내 정보 리스트 요청
    public void reqDEF_051_MY(Context mContext, String showType, String userSeq, String tuserSeq, String page ,String srType, String lang) {

        // Same body as reqDEF_051 but to DEF_00051_MY.jsp, which has its own map key.
        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("SHOWTYPE", showType);
            temp.put("USERSEQ", userSeq);
            temp.put("OWNSEQ", tuserSeq);
            temp.put("PAGE", page);
            temp.put("SRTYPE", srType);
            Log.d("TEST", "temp" + temp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00051_MY.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00051.jsp :: 소셜 정보 리스트 요청
    public void reqDEF_051(Fragment mFragment, String showType, String userSeq, String tuserSeq, String page, String srType, String lang, boolean isOverlap) {

        // The fragment must be attached when userSeq is null or empty, because its activity is
        // then the Context used to read preferences.
        userSeq = getUserSEQ(mFragment.getActivity(), userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("SHOWTYPE", showType);
            temp.put("USERSEQ", userSeq);
            temp.put("OWNSEQ", tuserSeq);
            temp.put("PAGE", page);
            temp.put("SRTYPE", srType);
            Log.d("TEST", "temp" + temp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the only path that passes isOverlap on to setParam, so a true value lets earlier
        // DEF_00051.jsp pages keep loading.
        setParam("DEF_00051.jsp", Const.SERVER_URL_HTTP, temp, mFragment, isOverlap);
    }

    // DEF_00051.jsp :: 소셜 정보 리스트 요청
    public void reqDEF_051(Context mContext, String showType, String userSeq, String tuserSeq, String page, String srType, String lang, boolean isOverlap) {

        // This Context overload calls the four-argument setParam, so an earlier DEF_00051.jsp task
        // is cancelled whatever isOverlap holds.
        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("SHOWTYPE", showType);
            temp.put("USERSEQ", userSeq);
            temp.put("OWNSEQ", tuserSeq);
            temp.put("PAGE", page);
            temp.put("SRTYPE", srType);
            Log.d("TEST", "temp" + temp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00051.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00052.jsp :: 개별 소셜 정보 요청
    public void reqDEF_052(Context context, String user_seq, String blog_seq, String lang) {

        // Requests a single post by BLOGSEQ for the resolved user.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("BLOGSEQ", blog_seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00052.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00053.jsp :: 소셜 정보 업데이트
    public void reqDEF_0053(Context context, String user_seq, String lang, String showType, String socialContext,
                            String vocSec, ArrayList<String> arrFilePath, String voiceFilePath, String memberSeq, String LATITUDE,
                            String LONGITUDE,String movieFileNm, String emoticon) {

        user_seq = getUserSEQ(context, user_seq);

        HttpFileManager_Social hManager = new HttpFileManager_Social(context);
        // Same helper call as reqDEF_0050, but with the caller's memberSeq in the slot that
        // reqDEF_0050 fills with "".
        hManager.setParam("DEF_00053.jsp", Const.SERVER_URL_HTTP, user_seq,lang, showType, socialContext,
                vocSec, arrFilePath, voiceFilePath, memberSeq, LATITUDE, LONGITUDE, movieFileNm, emoticon);
        hManager.execute();
    }

    // DEF_00054.jsp :: 소셜 피드 Click
    public void reqDEF_054(Context mContext, String userSeq, String memberSeq, String gubunSeq) {

        // memberSeq goes under BLOGSEQ and gubunSeq under UDGUBUN.
        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userSeq);
            temp.put("BLOGSEQ", memberSeq);
            temp.put("UDGUBUN", gubunSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00054.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00054_MY.jsp :: 소셜 My Story Click
    public void reqDEF_054_MY(Context mContext, String userSeq, String memberSeq, String gubunSeq) {

        // Same body as reqDEF_054 but a separate endpoint name and map key.
        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userSeq);
            temp.put("BLOGSEQ", memberSeq);
            temp.put("UDGUBUN", gubunSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00054_MY.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00054.jsp :: 소셜 피드 Click
    public void reqDEF_054(Fragment mFragment, String userSeq, String memberSeq, String gubunSeq) {

        // Shares the DEF_00054.jsp map key with the Context overload, so the newest call from
        // either cancels the other.
        userSeq = getUserSEQ(mFragment.getActivity(), userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userSeq);
            temp.put("BLOGSEQ", memberSeq);
            temp.put("UDGUBUN", gubunSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00054.jsp", Const.SERVER_URL_HTTP, temp, mFragment);
    }

    // comment/register :: 스토리 코멘트 저장
    public void reqDEF_055(Context mContext, String userSeq, String story_seq, String story_context,
                           ArrayList<String> arrCommentSEQ, String EMONUM, String LANG) {

        userSeq = getUserSEQ(mContext, userSeq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userSeq);
            temp.put("BLOGSEQ", story_seq);
            temp.put("CONTEXT", story_context);
            // The list must not be null; its items are copied in order into a JSON array, and an
            // empty list yields an empty COMMENT array.
            JSONArray arrCSEQ = new JSONArray();
            for ( int i = 0; i < arrCommentSEQ.size(); i++ ) {
                arrCSEQ.put(arrCommentSEQ.get(i));
            }
            temp.put("COMMENT", arrCSEQ);
            temp.put("EMONUM", EMONUM);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TEST","temp:"+temp);
        // The LANG argument is not put into the body; setParam supplies "zh" for this GFS request.
        setParam("comment/register", Const.SERVER_URL_HTTP_GFS, temp, mContext);
    }

    // DEF_00056.jsp :: 게시글 댓글 요청
    public void reqDEF_056(Context mContext, String strFeedSeq) {

        // Sends only the post sequence; no user sequence is attached.
        JSONObject temp = new JSONObject();
        try {
            temp.put("BLOGSEQ", strFeedSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00056.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00057.jsp :: 댓글 좋아요 요청
    public void reqDEF_057(Context mContext, String strFeedSeq) {

        // The argument named strFeedSeq is sent as COMMENTSEQ.
        JSONObject temp = new JSONObject();
        try {
            temp.put("COMMENTSEQ", strFeedSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00057.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00072.jsp :: 알림 리스트 요청
    public void reqDEF_072(Context context, String user_seq) {

        // Single-field body with the resolved user sequence.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setParam("DEF_00072.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00126.jsp :: 네트웍 인기도 갯수 보내기.
    public void reqDEF_126(Context mContext, String userseq, String recvseq, String poplvl, String givetype) {
        // All four values are sent as given; note the key is spelled GIVTYPE.
        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("RECVSEQ", recvseq);
            temp.put("POPLVL", poplvl);
            temp.put("GIVTYPE", givetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00126.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00200.jsp :: 대화방 타임라인 최신 정보 요청. Fragment
    public void reqDEF_200(Fragment f_chat, String user_seq) {

        // Needs an attached fragment whenever user_seq is null or empty, since its activity
        // supplies the preferences.
        user_seq = getUserSEQ(f_chat.getActivity(), user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00200.jsp", Const.SERVER_URL_HTTP, temp, f_chat);
    }
    // DEF_00200.jsp :: 대화방 타임라인 최신 정보 요청. Activity
    public void reqDEF_200(Context context, String user_seq) {

        // Same body as the Fragment overload; both share the DEF_00200.jsp map key.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00200.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00201.jsp :: 대화방 타임라인 리스트 요청. Fragment
    public void reqDEF_201(Fragment f_chat, String user_seq, String lastIdx, String isFirst, String strLanCd) {

        user_seq = getUserSEQ(f_chat.getActivity(), user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            // lastIdx is sent as PAGE and isFirst as SRCTYPE; both are passed through as text.
            temp.put("PAGE", lastIdx);
            temp.put("SRCTYPE", isFirst);
            temp.put("SRCLANGCD", strLanCd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00201.jsp", Const.SERVER_URL_HTTP, temp, f_chat);
    }

    // DEF_00202.jsp :: 대화방 타임라인 삭제 요청. Activity
    public void reqDEF_202(Context context, String user_seq, String tsnConSeq) {

        // The timeline item sequence goes under TSNSEQ.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("TSNSEQ", tsnConSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00202.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00204.jsp :: 타임라인 좋아요 요청. Activity
    public void reqDEF_204(Context context, String user_seq, String tsnConSeq) {
        // Same body as the delete request but to DEF_00204.jsp.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("TSNSEQ", tsnConSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00204.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00205.jsp :: 타임라인 댓글 등록. Activity
    public void reqDEF_205(Context context, String user_seq, String tsnSeq, String context_) {

        // The parameter context_ is the comment text, not an Android Context.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("TSNSEQ", tsnSeq);
            temp.put("CONTEXT", context_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00205.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00206.jsp :: 타임라인 댓글 좋아요 요청. Activity
    public void reqDEF_206(Context context, String user_seq, String tsnComSeq) {

        // The comment sequence goes under TCOMSEQ.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("TCOMSEQ", tsnComSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00206.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00207.jsp :: 타임라인 댓글 삭제 요청. Activity
    public void reqDEF_207(Context context, String user_seq, String tsnComSeq) {

        // Same body as reqDEF_206, sent to DEF_00207.jsp.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("TCOMSEQ", tsnComSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00207.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00208.jsp :: 타임라인 번역 요청. Fragment
    public void reqDEF_208(Fragment fragment, String user_seq, String orgln, String tnsln, String text) {

        // Unlike the DEF_TRANSLATE requests, this one sends the caller's target language, not the
        // device locale.
        user_seq = getUserSEQ(fragment.getActivity(), user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("ORGLNGCD", orgln);
            temp.put("TNSLNGCD", tnsln);
            temp.put("ORGTEXT", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.showLog(2, "INPUT : " + temp.toString());
        setParam("DEF_00208.jsp", Const.SERVER_URL_HTTP, temp, fragment);
    }

    // DEF_00208.jsp :: 타임라인 번역 요청. Activity
    public void reqDEF_208(Context context, String user_seq, String orgln, String tnsln, String text) {

        // Same body as the Fragment overload; both share the DEF_00208.jsp map key.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("ORGLNGCD", orgln);
            temp.put("TNSLNGCD", tnsln);
            temp.put("ORGTEXT", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.showLog(2, "INPUT : " + temp.toString());
        setParam("DEF_00208.jsp", Const.SERVER_URL_HTTP, temp, context);

    }

    // DEF_00209.jsp :: 타임라인 댓글 새로고침 요청. Fragment
    public void reqDEF_209(Fragment fragment, String user_seq, String tnsConSeq) {

        // The value named tnsConSeq is sent as PAGE.
        user_seq = getUserSEQ(fragment.getActivity(), user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("PAGE", tnsConSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00209.jsp", Const.SERVER_URL_HTTP, temp, fragment);
    }

    /**
     * Context twin of the Fragment reqDEF_209, sharing its DEF_00209.jsp map key.
     */
    public void reqDEF_209(Context context, String user_seq, String tnsConSeq) {

        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("PAGE", tnsConSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00209.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00210.jsp :: 타임라인 조회 최신 시퀀스 요청. Activity
    public void reqDEF_210(Context context, String user_seq) {
        // Single-field body with the resolved user sequence.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00210.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00211.jsp :: 타임라인 조회 최신 시퀀스 요청. Fragment
    public void reqDEF_211(Fragment fragment, String user_seq, String tnsConSeq) {
        // The value named tnsConSeq is sent as HISTSEQ.
        user_seq = getUserSEQ(fragment.getActivity(), user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("HISTSEQ", tnsConSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00211.jsp", Const.SERVER_URL_HTTP, temp, fragment);
    }

    /**
     * Context twin of the Fragment reqDEF_211, with the same body and map key.
     */
    public void reqDEF_211(Context context, String user_seq, String tnsConSeq) {
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("HISTSEQ", tnsConSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00211.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00212.jsp :: 푸시 정보 리스트 요청.
    public void reqDEF_212(Context context, String user_seq, String tnsPushType, String lastTsnSeq) {
        // The push type and last sequence go under PUSHTYPE and PUSHDATA.
        user_seq = getUserSEQ(context, user_seq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", user_seq);
            temp.put("PUSHTYPE", tnsPushType);
            temp.put("PUSHDATA", lastTsnSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00212.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00060.jsp :: 팔로우 등록.
    public void reqDEF_060(Context mContext, String userseq, String tuserseq) {

        // The followed user's sequence goes under FOLLOWINGSEQ.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("FOLLOWINGSEQ", tuserseq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00060.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00061.jsp :: 팔로우 삭제 요청.
    public void reqDEF_061(Context mContext, String userseq, String deluserseq, String type) {

        // TYPE is put first, but key order in the body does not matter for JSON.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("TYPE", type);
            temp.put("USERSEQ", userseq);
            temp.put("FOLLOWINGSEQ", deluserseq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00061.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00062.jsp :: 팔로우 리스트 요청
    public void reqDEF_062(Context mContext, String userseq,String type, String nickname) {

        // The nickname filter is sent as SEARCH.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("TYPE", type);
            temp.put("SEARCH", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00062.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00063.jsp :: 팔로우 추천 요청
    public void reqDEF_063(Context mContext, String userseq, String type) {

        // Single user plus TYPE, sent to DEF_00063.jsp.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00063.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00065.jsp :: 회원 정보 수정하기
    public void reqDEF_065(Context mContext, String userseq, String country) {

        // The value named country is sent under the key AUTHKEY.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("AUTHKEY", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00065.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00063.jsp :: 팔로우 추천 요청
    public void reqDEF_0631(Fragment fragment, String userseq, String type) {

        // Sends the same request as reqDEF_063 for a Fragment, with the same map key, so it
        // cancels or is cancelled by either reqDEF_063 overload.
        userseq = getUserSEQ(fragment.getActivity(), userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00063.jsp", Const.SERVER_URL_HTTP, temp, fragment);
    }

    // DEF_00063.jsp :: 팔로우 추천 요청 for Fragment
    public void reqDEF_063(Fragment mContext, String userseq, String type) {

        // The Fragment parameter is named mContext, but its getActivity() is what supplies
        // preferences.
        userseq = getUserSEQ(mContext.getActivity(), userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
            temp.put("TYPE", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00063.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00066.jsp :: 정회원용 펜팔 친구 리스트 요청(친구관리)
    public void reqDEF_066(Context mContext, String userseq) {

        // Single-field body with the resolved user sequence.
        userseq = getUserSEQ(mContext, userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00066.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00066.jsp :: 정회원용 펜팔 친구 리스트 요청(친구관리)
    public void reqDEF_066(Fragment mContext, String userseq) {

        // Shares the DEF_00066.jsp map key with the Context overload.
        userseq = getUserSEQ(mContext.getActivity(), userseq);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", userseq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00066.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00067.jsp :: 디지트 라이센스 정규호출.
    public void reqDEF_067(Context mContext, String deviceId) {
        // Sends only the device id, taken as given.
        JSONObject temp = new JSONObject();
        try {
            temp.put("DEVICEID", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00067.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // 다시 보지 않기(임시) - 현재 아무 요청도 보내지 않음
    public void reqDEF_064(Context context, String userSeq) {
    }

    // DEF_00213.jsp :: 필터링 유저 프로필 정보 요청.
    // 번역 언어, 성별, 국가, 연령 초이스 요청
    public void reqDEF_213(Context context, String strReqUserSEQ, String strPage, String strViewCount , String Srcbnlt, String SrcSex, String Ages, String Agee) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            // This literal "zh" is the same value setParam writes under LANG.
            temp.put("LANG", "zh");
            temp.put("PAGE", strPage);
            temp.put("VIEW_COUNT",strViewCount);
            temp.put("SRCBNLT", Srcbnlt);
            temp.put("SRCSEX", SrcSex);
            temp.put("AGES", Ages);
            temp.put("AGEE", Agee);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00213.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00049.jsp :: 필터링 유저 프로필 정보 요청.
    // Pagging 처리 요청
    public void reqDEF_049(Context context, String strReqUserSEQ, String strPage) {

        strReqUserSEQ = getUserSEQ(context, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("LANG", "zh");
            temp.put("PAGE", strPage);
            // MATCHSEQ and PENPAL_VIEW come from global Const state at call time; VIEWCOUNT is
            // always "60".
            temp.put("MATCHSEQ", Const.r_user_seq);
            temp.put("PENPAL_VIEW",""+Const.GetPenpalCount());
            temp.put("VIEWCOUNT", "60");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00049.jsp", Const.SERVER_URL_HTTP, temp, context);
    }

    // DEF_00146.jsp :: 휴대폰 인증번호 SMS 요청.
    public void requestAuthSms(Context mContext, String strReqUserSEQ, String strPhone) {

        // Phone number and resolved user sequence are sent as given.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("PHONE", strPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00146.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // DEF_00145.jsp :: 휴대폰 인증번호 확인.
    public void confirmAuthNumber(Context mContext, String strReqUserSEQ, String strPhone, String strAuthNum) {

        // Pairs the same phone number with the code the user typed.
        strReqUserSEQ = getUserSEQ(mContext, strReqUserSEQ);

        JSONObject temp = new JSONObject();
        try {
            temp.put("USERSEQ", strReqUserSEQ);
            temp.put("PHONE", strPhone);
            temp.put("AUTHNUM", strAuthNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("DEF_00145.jsp", Const.SERVER_URL_HTTP, temp, mContext);
    }

    // ProtocolAsyncTask 선언.
    public void setParam(String strPro, String strServer, JSONObject reqParam, Context mContext) {

        // Cancelling first means a slower earlier reply for the same endpoint cannot arrive after
        // the newer request is started.
        checkHash(strPro);

        try {
            // Runs after the body is built, so it overwrites any LANG the caller put, and it
            // changes the caller's JSONObject.
            reqParam.put("LANG", "zh");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProtocolAsyncTask pat = new ProtocolAsyncTask(mContext);
        // The body is turned into a string here, so changes to reqParam after this call are not
        // sent.
        pat.setParam(strPro, strServer, reqParam.toString());
        pat.execute();
        // Stored after execute, replacing any entry for this endpoint so the next checkHash can
        // cancel this task.
        hashMap.put(strPro, pat);
    }

    // ProtocolAsyncTask 선언. for fragment
    public void setParam(String strPro, String strServer, JSONObject reqParam, Fragment mFragment) {

        // Same steps as the Context overload, but the task is built with the Fragment.
        checkHash(strPro);

        try {
            reqParam.put("LANG", "zh");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProtocolAsyncTask pat = new ProtocolAsyncTask(mFragment);
        pat.setParam(strPro, strServer, reqParam.toString());
        pat.execute();
        hashMap.put(strPro, pat);
    }

    // ProtocolAsyncTask 선언. for fragment
    public void setParam(String strPro, String strServer, JSONObject reqParam, Fragment mFragment, boolean isOverlap) {

        // With isOverlap true, the older task keeps running, but its map entry is replaced below,
        // so later cancellation reaches only the newest task.
        if ( isOverlap == false )
            checkHash(strPro);

        try {
            reqParam.put("LANG", "zh");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProtocolAsyncTask pat = new ProtocolAsyncTask(mFragment);
        pat.setParam(strPro, strServer, reqParam.toString());
        pat.execute();
        hashMap.put(strPro, pat);
    }


    private void checkHash(String strPro) {

        // Looks up by endpoint name only, so requests from different screens to the same endpoint
        // cancel each other.
        ProtocolAsyncTask pat = hashMap.get(strPro);
        if (pat != null) {
            // Calls cancel(true) on the old task and drops its entry; when nothing is recorded,
            // nothing happens.
            pat.cancel(true);
            hashMap.remove(strPro);
        }
    }

    // intent_reciever - 나의 이미지를 통해 올려지는 번역 요청.
    public boolean getIsIntentReciever() {
        // Boolean.parseBoolean returns true only for "true" in any letter case; null, "" or "yes"
        // all read as false.
        return Boolean.parseBoolean(is_intent_reciever);
    }

    /**
     * The flag is stored as text, so a caller passes "true" or "false", not a boolean.
     */
    public void setIsIntentReciever(String is_intent_reciever) {
        this.is_intent_reciever = is_intent_reciever;
    }

    public String getIntentReciever_Text() {
        return intent_reciever_text;
    }

    public void setIntentReciever_Text(String intent_reciever_text) {
        this.intent_reciever_text = intent_reciever_text;
    }

    public String getIntentReciever_Image() {
        return intent_reciever_image;
    }

    public void setIntentReciever_Image(String intent_reciever_image) {
        this.intent_reciever_image = intent_reciever_image;
    }

    public String getIntentReciever_Images() {
        return intent_reciever_images;
    }

    public void setIntentReciever_Images(String intent_reciever_images) {
        this.intent_reciever_images = intent_reciever_images;
    }

    /**
     * Writes one name slot of the array that countryInit allocates.
     */
    public void insertCountry(int index,String name){

        // Writes nothing when countryInit has not yet created the array. An index outside 0 to
        // count-1 throws ArrayIndexOutOfBoundsException.
        if(m_country!=null){
            m_country[index] = name;
        }

    }
    public void countryInit(int count){

        // A positive count means an earlier countryInit built the list, so it is cleared and
        // reused; after Destory or a count of 0, a new list is created.
        if(m_countryCnt>0) {
            m_countryArray.clear();
        }else{
            m_countryArray = new ArrayList<ProfileInfoCountryData>();
        }
        // The new count decides what the next call does; countryInit(0) leaves it at 0, so the
        // following call builds a fresh list again.
        m_countryCnt = count;
        // Every call allocates a new name array, dropping names already inserted. countryInit only
        // empties or creates m_countryArray and adds no entries to it.
        m_country = new String[count];
    }
    /**
     * name must not be null, and m_countryArray must exist, or a NullPointerException is thrown.
     */
    public String GetCountryCode(String name){

        String bnlt_code = "";
        // The scan does not stop at the first match, so with duplicate names the last matching
        // entry's code wins; no match, or an empty list, returns "".
        for(int i=0;i<m_countryArray.size();i++){
            // The match is exact and case-sensitive; for example "Korea" does not match "korea".
            if(m_countryArray.get(i).getNAME().equals(name.toString())){
                bnlt_code = m_countryArray.get(i).getCODE();
            }
        }
        return bnlt_code;
    }

}
