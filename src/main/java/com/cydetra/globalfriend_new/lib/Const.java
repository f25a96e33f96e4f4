/*
 * Holds the app's process-wide settings in static fields: opcode and type codes, server ports and
 * base URLs, endpoint names, key strings, and session state such as the signed-in user, the chat
 * partner, sign-up form values and unread counters. The final fields are fixed, but the many
 * non-final statics act as global variables that any screen can read or overwrite, so each value
 * is whatever code last wrote it. The base URLs are built once, during class initialization, from
 * the host fields declared above them. A small counter at the end cycles a penpal view count for
 * its callers.
 */
package com.cydetra.globalfriend_new.lib;

import com.cydetra.globalfriend_new.activity.chat.client.EmoCategoryData;
import com.cydetra.globalfriend_new.activity.chat.client.EmoListData;
import com.cydetra.globalfriend_new.activity.story.ProfileInfoCountryData;

import java.util.ArrayList;

public class Const {

	public static final String OPCODE_SRR = "SRR";
	public static final String OPCODE_SNI = "SNI";

    public static final String OPCODE_MSI = "MSI";
    public static final String OPCODE_MSR = "MSR";

    public static final String OPCODE_CAI = "CAI";
    public static final String OPCODE_CAR = "CAR";

    public static final String OPCODE_JOI = "JOI";
    public static final String OPCODE_JOR = "JOR";

    public static final String OPCODE_REI = "REI";

    public static final String OPCODE_EOF = "EOF";

    public static final String OPCODE_QEI = "QEI";

    public static final String OPCODE_HNI = "HNI";


    public static final int SVR_PORT_CHAT = 10800;
    public static final int SVR_PORT_REALTIME = 10805;


    public static final String TYPE_GET_SERVER = "S";
    public static final String TYPE_GET_APP = "A";

    public static final String INTERFACE_VER = "001";

    /**
     * Numeric identifiers whose values are all distinct from each other and from the 1 to 14 group
     * below, so they can be used together as switch labels.
     */
    public static final int DESCRPTIION = 199;
    public static final int RESULT = 99;
    public static final int UDID = 90;
    public static final int LANGCD = 101;
    public static final int ACTTYPE = 102;
    public static final int TOKENID = 103;
    public static final int SESSIONID = 104;
    public static final int RESPONSE = 105;

    /**
     * ME and SENDERID are both 1, and RECEVIERID and OTHER are both 2, so no switch can use both
     * names of a pair as labels, since Java rejects duplicate case values; a stored 1 or 2 does
     * not say which name was meant.
     */
    public static final int ME = 1;
    public static final int SENDERID = 1;
    public static final int RECEVIERID = 2;
    public static final int OTHER = 2;
    public static final int MSGTYPE = 3;
    public static final int MSGTEXT = 4;
    public static final int WRTTIME = 5;
    public static final int RCVTIME = 6;
    public static final int RCVTYPE = 7;
    public static final int IMGSEQ = 10;
    public static final int OIMGWIDTH = 11;
    public static final int OIMGHEIGHT = 12;
    public static final int TIMGWIDTH = 13;
    public static final int TIMGHEIGHT = 14;

    public static final String SERVER_URL_HTTPS = "";

    /**
     * Message type codes mix single letters (T, P, V, and E for emoticons below) with full words
     * such as image. TYPE_ACT_S holds the same "S" as TYPE_GET_SERVER, so comparing strings cannot
     * tell those two apart.
     */
    public static final String TYPE_TEXT = "T";
    public static final String TYPE_PHOTO = "P";
    public static final String TYPE_VOICE = "V";
    public static final String TYPE_IMG = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PROFILE = "profile";
    public static final String THUMBNAIL_IMG = "TM";
    public static final String TYPE_ACT_S = "S";
    public static final String TYPE_ACT_R = "R";

    /*EMOTICON*/
    public static final String TYPE_EMOTICON = "E";
    public static final String TYPE_TOP_MESSAGE = "MESSAGE";
    public static final String TYPE_TIMEBAR = "TIMEBAR";
    public static final String MOVE_TYPE_CHAT = "chat";
    public static final String MOVE_TYPE_BLOG = "blog";
    public static final String MOVE_TYPE_SEND = "send";
    public static final String MOVE_TYPE_RECIEVE = "recieve";

    /**
     * These are strings, not ints, so compare them with equals rather than ==.
     */
    public static final String TYPE_INVOKE = "1";
    public static final String TYPE_RETURN = "2";

    /**
     * String값 식별자
     */
    public static final String ENCRYPTION_JSON_CMD = "CMD";
    /**
     * Keys and values of the server's JSON reply. ProtocolAsyncTask reads the RESULT key. Its own
     * network-failure reply stores FAIL_NETWORK under RESULT, which does not equal
     * ENCRYPTION_JSON_FAIL, so a check against FAIL alone misses offline failures.
     */
    public static final String ENCRYPTION_JSON_RESULT = "RESULT";
    public static final String ENCRYPTION_JSON_DATA = "DATA";
    public static final String ENCRYPTION_JSON_FAIL = "FAIL";
    public static final String ENCRYPTION_JSON_SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";

    /**
     * Host for the HTTP base URLs further down. Those URLs are final and are assembled once, when
     * Const is initialized, so a later assignment to SVR_IP does not reach them. It must also stay
     * declared above them: static initializers run in textual order, and a field declared later
     * would still be null when read there.
     */
    public static String SVR_IP = "wap.app.example";
    public static boolean isUpdate = false;
    public static boolean isUpdateVideo = false;
    /**
     * 기기에서 이미지 선택 시 이미지 경로
     */
    public static ArrayList<String> arrSelectPath = new ArrayList<>();
    /**
     * These selection and upload lists are single shared instances. Whatever one screen adds stays
     * visible to every other screen until someone clears it. ArrayList is not synchronized, so
     * touch them from one thread only.
     */
    public static ArrayList<Integer> arrSelectNum = new ArrayList<>();
    public static ArrayList<String> arrUploadPath = new ArrayList<String>();


    public static String MARKET_XIA = "http://app.mi.com/detail/80468";
    public static String MARKET_XIA_PKG = "com.xiaomi.market";
    public static String MARKET_XIA_CLASS = "com.xiaomi.market.ui.AppDetailActivity";
    /**
     * Feeds SERVER_URL_HTTP_FIND_EMAIL during class initialization, so, as with SVR_IP, a later
     * change does not reach that URL.
     */
    public static String CHAT_IP_EMAIL = "203.0.113.10";

    public static String CHAT_IP ="203.0.113.11";

    public static String SVR_EMO = "http://emo.app.example:81/EMO/";

    /**
     * ProtocolAsyncTask uses this as its default base and appends an endpoint name to it. For
     * example, base plus PROTOCOL_001 gives the host path ending in
     * /GF/server/1.0.0/DEF_00001.jsp.
     */
    public static final String SERVER_URL_HTTP = "http://" + Const.SVR_IP + "/GF/server/1.0.0/";

    /**
     * ProtocolAsyncTask treats this base specially. When a task's serverUrl equals it, the request
     * is a GET with the encoded payload in a PARAM query field, not the two-argument HttpConnect
     * call used for other bases.
     */
    public static final String SERVER_URL_HTTP_GFS = "http://" + Const.SVR_IP + "/GFS/api/";
    public static final String SERVER_URL_HTTP_FIND_EMAIL = "http://" + Const.CHAT_IP_EMAIL + "/GF/server/1.0.0/";

    public static final String PROTOCOL_NAME = "GMC";

    public static final String PROTOCOL_TYPE = "protocolType";

    /**
     * Endpoint names that are appended directly to a base URL. Most are .jsp pages, but some, such
     * as mailbox/in, penpal/register and comment/register, are slash-separated paths. Field
     * numbering mixes three and five digits (PROTOCOL_050 next to PROTOCOL_00049), so go by the
     * string value, not the field name.
     */
    public static final String PROTOCOL_001 = "DEF_00001.jsp";
    public static final String PROTOCOL_002 = "DEF_00002.jsp";
    public static final String PROTOCOL_003 = "DEF_00003.jsp";
    public static final String PROTOCOL_004 = "DEF_00004.jsp";
    public static final String PROTOCOL_005 = "DEF_00005.jsp";
    public static final String PROTOCOL_006 = "DEF_00006.jsp";
    public static final String PROTOCOL_007 = "DEF_00007.jsp";
    public static final String PROTOCOL_008 = "DEF_00008.jsp";
    public static final String PROTOCOL_009 = "DEF_00009.jsp";
    public static final String PROTOCOL_010 = "DEF_00010.jsp";


    public static final String PROTOCOL_DELIMG_PROFILE = "DEF_DELIMG_PROFILE.jsp";
    public static final String PROTOCOL_UPIMG_PROFILE = "DEF_UPIMG_PROFILE.jsp";
    public static final String PROTOCOL_UPIMG_CHAT = "DEF_UPIMG_CHAT.jsp";
    public static final String PROTOCOL_011 = "DEF_00011.jsp";
    public static final String PROTOCOL_012 = "DEF_00012.jsp";
    public static final String PROTOCOL_013 = "DEF_00013.jsp";
    public static final String PROTOCOL_015 = "DEF_00015.jsp";
    public static final String PROTOCOL_018 = "DEF_00018.jsp";
    public static final String PROTOCOL_019 = "DEF_00019.jsp";
    public static final String PROTOCOL_024 = "DEF_00024.jsp";
    public static final String PROTOCOL_025 = "DEF_00025.jsp";
    public static final String PROTOCOL_026 = "DEF_00026.jsp";
    public static final String PROTOCOL_028 = "DEF_00028.jsp";
    public static final String PROTOCOL_029 = "DEF_00029.jsp";
    public static final String PROTOCOL_030 = "DEF_00030.jsp";
    public static final String PROTOCOL_031 = "DEF_00031.jsp";
    public static final String PROTOCOL_032 = "DEF_00032.jsp";
    public static final String PROTOCOL_033 = "mailbox/in";
    public static final String PROTOCOL_034 = "mailbox/out";
    public static final String PROTOCOL_035 = "DEF_00035.jsp";

    public static final String PROTOCOL_036 = "penpal/register";
    public static final String PROTOCOL_038 = "DEF_00038.jsp";
    public static final String PROTOCOL_039 = "DEF_00039.jsp";

    public static final String PROTOCOL_041 = "mailbox/last";

    public static final String PROTOCOL_044 = "public/friend";

    public static final String PROTOCOL_00049 = "DEF_00049.jsp";
    public static final String PROTOCOL_050 = "DEF_00050.jsp";
    public static final String PROTOCOL_051 = "DEF_00051.jsp";
    /**
     * ProtocolAsyncTask never sends a _MY name as-is on its non-GFS paths. It builds the URL from
     * the base page (here DEF_00051.jsp) but returns the _MY name in the reply's protocolType, so
     * a listener can tell which of two requests to the same page a reply answers.
     */
    public static final String PROTOCOL_051_MY = "DEF_00051_MY.jsp";
    public static final String PROTOCOL_052 = "DEF_00052.jsp";
    public static final String PROTOCOL_053 = "DEF_00053.jsp";
    public static final String PROTOCOL_00054 = "DEF_00054.jsp";
    /**
     * Handled the same way as PROTOCOL_051_MY: DEF_00054.jsp is requested and the _MY name is
     * returned.
     */
    public static final String PROTOCOL_00054_MY = "DEF_00054_MY.jsp";
    public static final String PROTOCOL_00055 = "comment/register";


    public static final String PROTOCOL_00056 = "DEF_00056.jsp";
    public static final String PROTOCOL_00057 = "DEF_00057.jsp";

    public static final String PROTOCOL_060 = "DEF_00060.jsp";
    public static final String PROTOCOL_061 = "DEF_00061.jsp";
    public static final String PROTOCOL_062 = "DEF_00062.jsp";
    public static final String PROTOCOL_063 = "DEF_00063.jsp";
    public static final String PROTOCOL_064 = "DEF_00064.jsp";
    public static final String PROTOCOL_065 = "DEF_00065.jsp";
    public static final String PROTOCOL_066 = "DEF_00066.jsp";
    public static final String PROTOCOL_067 = "DEF_00067.jsp";

    public static final String PROTOCOL_00072 = "DEF_00072.jsp";

    public static final String PROTOCOL_00100 = "DEF_00100.jsp";
    public static final String PROTOCOL_00101 = "DEF_00101.jsp";
    public static final String PROTOCOL_00102 = "DEF_00102.jsp";

    public static final String PROTOCOL_00111 = "DEF_00111.jsp";
    public static final String PROTOCOL_00112 = "DEF_00112.jsp";
    public static final String PROTOCOL_00118 = "DEF_00118.jsp";
    public static final String PROTOCOL_122 = "DEF_00122.jsp";
    public static final String PROTOCOL_00123 = "DEF_00123.jsp";
    public static final String PROTOCOL_00126 = "DEF_00126.jsp";
    public static final String PROTOCOL_00129 = "DEF_00129.jsp";
    public static final String PROTOCOL_00130 = "account/black/register";
    public static final String PROTOCOL_00131 = "setting/push/register";
    public static final String PROTOCOL_00132 = "setting/push/state";
    public static final String PROTOCOL_00135 = "DEF_00135.jsp";
    public static final String PROTOCOL_00143 = "DEF_00143.jsp";

    public static final String PROTOCOL_00200 = "DEF_00200.jsp";

    public static final String PROTOCOL_TRANSLATE = "DEF_TRANSLATE.jsp"; //번역.
    public static final String PROTOCOL_00201 = "DEF_00201.jsp";
    public static final String PROTOCOL_00202 = "DEF_00202.jsp";
    public static final String PROTOCOL_00203 = "DEF_00203.jsp";
    public static final String PROTOCOL_00204 = "DEF_00204.jsp";

    public static final String PROTOCOL_OCR_00001 = "OCR_00001.jsp"; //OCR.
    public static final String PROTOCOL_TRANSLATE_LANGCD = "DEF_TRANSLATE_LANGCD.jsp"; //번역 Langcode.
    public static final String PROTOCOL_TRANSLATE_BLOG = "DEF_TRANSLATE_BLOG.jsp"; //번역(블로그).
    public static final String PROTOCOL_TRANSLATE_DETECT_CD = "DEF_TRANSLATE_DETECT_CD.jsp";
    /**
     * Mapped by ProtocolAsyncTask to DEF_TRANSLATE_DETECT_CD.jsp for the request, like the other
     * _MY names.
     */
    public static final String PROTOCOL_TRANSLATE_DETECT_CD_MY = "DEF_TRANSLATE_DETECT_CD_MY.jsp";
    public static final String PROTOCOL_00205 = "DEF_00205.jsp";
    public static final String PROTOCOL_00206 = "DEF_00206.jsp";
    public static final String PROTOCOL_00207 = "DEF_00207.jsp";
    public static final String PROTOCOL_00208 = "DEF_00208.jsp";
    public static final String PROTOCOL_00209 = "DEF_00209.jsp";
    public static final String PROTOCOL_00210 = "DEF_00210.jsp";
    public static final String PROTOCOL_00211 = "DEF_00211.jsp";
    /* 음성 관련 */
    public static final String PROTOCOL_UPVOICE_CHAT = "DEF_UPFILE_CHAT.jsp";//음성 업로드
    public static final String PROTOCOL_DOWN_TTSFILE = "DEF_DOWN_TTSFILE";
    public static final String PROTOCOL_DOWN_VOICEFILE = "DEF_DOWN_VOICEFILE";
    public static final String PROTOCOL_UP_VOICE_PROFILE = "DEF_UPVOC_PROFILE.jsp";
    public static final String PROTOCOL_DEL_VOICE_PROFILE = "DEF_DELVOC_PROFILE.jsp";
    public static final String PROTOCOL_VOICE_PLAY_END = "DEF_VOICE_PLAY_END";//음성 플레이 완료후

    public static final String PROTOCOL_00212 = "DEF_00212.jsp";
    public static final String PROTOCOL_00213 = "DEF_00213.jsp";
    public static final String PROTOCOL_00214 = "DEF_00214.jsp";

    /* APPMOVIE */
    public static final String MOV_FILE_URL = "http://mov.app.example/bu2943vol00/_definst_/";
    /**
     * Name of an HLS playlist file. It begins with a slash.
     */
    public static final String MOV_FILE_NM = "/playlist.m3u8";

    public static final String PRE_PUSH_MODE = "pushMode";
    public static final String PRE_PUSH_TYPE_MAILBOX = "mailbox";
    public static final String PRE_PUSH_TYPE_STORY = "story";
    public static final String PRE_PUSH_TYPE_CHAT = "chat";
    public static final String PRE_G_C_M_MSG = "gcmMSG";
    public static final String PRE_SOUND = "sound";
    public static final String PRE_MUTE = "mute";
    public static final String PRE_VIBRATE = "vibrate";

    public static final String PRE_MUTE_TIME_S = "sTimeNum";
    public static final String PRE_MUTE_TIME_E = "eTimeNum";

    /**
     * 디바이스 언어
     */
    public static final String device_language = "zh";

    public static int NOTIFICATION_NUMBER = 1;
    /**
     * Both timestamps start at the moment Const is initialized, not at zero. ProtocolAsyncTask
     * needs 2000 ms to pass since preTime, so a network toast requested within two seconds of
     * class initialization is dropped.
     */
    public static long preTime = System.currentTimeMillis();
    public static long soundPreTime = System.currentTimeMillis();

    public static int pushCnt = 0;
    public static String rcvp = "";
    public static String email = "";
    public static int movLimit = 30;


    public static String penpalYN = "";
    public static String chat_unreadCnt = "";
    public static String noticeYN = "";
    public static int tnsSnsNotiCnt = 0;
    public static String storyNotiNEW = "";

    public static int mainUnReadCnt = 0;
    public static String mainStoryNew = "";
    public static String mainLanguageNew = "";

    public static String mShowType = "";

    public static String server_app_ver_XIA = "1.4.6.2";

    /**
     * 펜팔 진입 결정
     */
    public static boolean goPenPal = false;
    public static boolean goChatRoom = true;
    public static boolean goChatRoomLIST = true;
    /**
     * 상대방의 아이디
     */
    public static String r_user_seq = "";
    /**
     * 상대방의 이미지
     */
    public static String r_user_img = "";
    /**
     * 상대방의 닉네임
     */
    public static String r_user_nick = "";
    /**
     * 상대방의 국가코드
     */
    public static String r_user_natCD = "";

    /**
     * 유저의 아이디
     */
    public static String user_seq = "";
    /**
     * 현재 플리케이션의 버전명
     */
    public static String app_ver = "";
    /**
     * 단말기 id
     */
    public static String device_id = null;
    /**
     * 단말기 OS 타입
     */
    public static String device_os_type = "C";
    /**
     * Like device_id above, this field and several server fields below (server_alogin,
     * device_push_key) start as null rather than empty, unlike most strings here. Null-check them
     * or call equals on a literal.
     */
    public static String device_name = null;
    /**
     * 단말기 푸시키
     */
    public static String device_push_key = null;
    /**
     * 해당 단말기의 위도(latitude)
     */
    public static String device_latitude = null;
    /**
     * 해당 단말기의 경도(longitude)
     */
    public static String device_longitude = null;
    /**
     * 서버의 앱버전
     */
    public static String server_app_ver = "";
    /**
     * 서버의 푸쉬 ON/OFF값
     */
    public static String server_push_onoff = "";
    public static String server_alogin = null;
    public static String server_signtype = "";
    public static String server_blang = "";
    /**
     * 단말기의 스트레이지 디바이스 경로
     */
    public static String device_sdcard_path = null;
    /**
     * 앱 파일저장 폴더
     */
    public static String app_folder = "globalfriend";
    /**
     * 내부폴더안의 앱 파일저장 폴더
     */
    public static String app_folder2 = ".globalfriend";
    /**
     * 기기 폭
     */
    public static int device_width = 0;
    /**
     * 기기 높이
     */
    public static int device_height = 0;
    public static int iStmpCnt = 0;
    /**
     * 회원가입 signid
     */
    public static String join_1_signid = "";
    /**
     * 회원가입 type
     */
    public static String join_1_type = "E";
    /**
     * 회원가입 닉네임
     */
    public static String join_1_Firstname = "";
    /**
     * 회원가입 아이디
     */
    public static String join_1_Email = "";

    /**
     * 회원가입 패스워드
     */
    public static String join_1_Password = "";
    /**
     * 회원가입 성별
     */
    public static String join_1_Gender = "";
    /**
     * 회원가입 성별 코드
     */
    public static String join_1_GenderCode = "";
    /**
     * 회원가입 찾는성별 코드
     */
    public static String join_1_GenderCode_interest = "";
    /**
     * 회원가입 생년월일
     */
    public static String join_1_Yearofbirth = "";
    /**
     * 회원가입 프로필사진
     */
    public static String join_2_ImgProfileName1 = "";
    /**
     * 회원가입 프로필사진
     */
    public static String join_2_ImgProfileName2 = "";
    /**
     * 회원가입 프로필사진
     */
    public static String join_2_ImgProfileName3 = "";
    /**
     * 회원가입 프로필사진
     */
    public static String join_2_ImgProfileName4 = "";
    public static boolean join_2_FlagimgProfile1 = false;
    /**
     * 회원가입 프로필사진
     */
    public static boolean join_2_FlagimgProfile2 = false;
    /**
     * 회원가입 프로필사진
     */
    public static boolean join_2_FlagimgProfile3 = false;
    /**
     * 회원가입 프로필사진
     */
    public static boolean join_2_FlagimgProfile4 = false;

    /**
     * 회원가입 찾는성별
     */
    public static String join_2_Matching = "";
    /**
     * 회원가입 찾는 성별 코드
     */
    public static String join_2_MatchingCode = "";
    /**
     * 회원가입 관심사
     */
    public static String join_2_L_Interest = "";
    /**
     * 회원가입 관심사 코드
     */
    public static String join_2_L_InterestCode = "";
    /**
     * 회원가입 출신국가
     */
    public static String join_2_C_From = "";
    /**
     * 회원가입 출신국가 코드
     */
    public static String join_2_C_FromCode = "";
    /**
     * 페이스북 App_ID
     */
    public static String FACEBOOK_APP_ID = "";
    /**
     * 페이스북 MY_ID
     */
    public static String FACEBOOK_ID = "";
    /**
     * 페이스북 ProfilePIC_URL
     */
    public static String FACEBOOK_PROFILEPIC = "";

    /**
     * STT 금지 리스트
     */
    public static final int[] doNotSTT = {0, 3, 5, 8, 14, 16, 35};
    /**
     * TTS 금지 리스트
     */
    public static final int[] doNotTTS = {8, 10, 14, 16, 18, 34};

    /*international push */
    public static String pushStoryCommentSEQ = "";
    public static String pushTnsCommentSEQ = "";

    public static String otherNickName = "";
    public static String otherNATCD = "";
    public static String otherLNGCD = "";
    public static String otherSEQ = "";
    public static String otherTimeCD = "";

    public static String myLNGCD = "";

    public static String pushType = "";
    /** 1 once the app has been entered from a push notification. */
    public static int pushEntryFlag = 0;

    /**
     * These display strings stay empty until something assigns them. ProtocolAsyncTask shows its
     * network toast only once strDataFailNetwork is non-empty.
     */
    public static String strDataFail = "";
    public static String strDataFailNetwork = "";
    public static String strOk = "";

    public static String strMovie_30 = "";
    public static String strMovie_no = "";
    public static String strMovie_20m = "";
    public static String strMovie_100k = "";
    public static String strMovie_50k = "";

    /* 이모티콘 관련 */
    public static ArrayList<EmoListData> arrEmo_list = new ArrayList<EmoListData>();

    /**
     * 이모티콘 카테고리 목록
     */
    public static ArrayList<EmoCategoryData> mEmoCategoryDatas = new ArrayList<EmoCategoryData>();

    /**
     * A shared list like the emoticon lists above; its contents persist across screens until
     * cleared.
     */
    public static ArrayList<ProfileInfoCountryData> langArray = new ArrayList<ProfileInfoCountryData>();


    /**
     * Not final, and it is the modulus in PenpalIncrease. A value of 0 would make that method
     * throw ArithmeticException, and a value of 1 would keep the count at 1 on every call.
     */
    public static int MAX_VIEW_COUNT = 8;
    /**
     * Starts at 0 and stays 0 until initPenpalViewCount or PenpalIncrease runs. After that it
     * always lies in 1..MAX_VIEW_COUNT-1, so GetPenpalCount returns 0 only before the first of
     * those calls.
     */
    public static int penpal_view_count = 0;

    /**
     * Restarts the cycle at 1, not 0. PenpalIncrease also calls this when the count wraps.
     */
    public static void initPenpalViewCount() {
        penpal_view_count = 1;
    }

    /**
     * Advances the count and wraps it, skipping 0. With MAX_VIEW_COUNT 8: 6 becomes 7; 7 becomes
     * 8, and 8 % 8 is 0, so the count resets to 1. The values therefore cycle 1 through 7.
     */
    public static void PenpalIncrease() {
        penpal_view_count++;
        penpal_view_count = penpal_view_count % MAX_VIEW_COUNT;
        if(penpal_view_count == 0){
            initPenpalViewCount();
        }
    }

    public static int GetPenpalCount() {
        return penpal_view_count;
    }
}
