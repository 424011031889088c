/*
 * Builds absolute server URLs by appending fixed relative paths to a base string taken from one of
 * three private enums. Channel serves the study API, PlatformChannel serves statistics and the
 * version check, and StudyChannel serves only getStudyUrl. Base selection goes through getChannel
 * and getPlatformChannel, so those two methods decide the environment for almost every getter.
 * Paths ending in "?" expect the caller to append query parameters, and paths ending in
 * "studentId=" expect just the id value.
 */
package com.velrevio.android.haiyue.utils;

public class ApiUrl {

    /**
     * Relative study paths carry no leading slash, because Channel's base already ends in "/".
     */
    private static final String update_infor = "f/study/mobile/update?";
    private static final String mineUrl_Shelves = "f/study/mobile/bookList?";
    private static final String reaction_list = "f/study/mobile/reactionList?";
    private static final String reaction_detail = "f/study/mobile/reactionDetail?";
    private static final String reaction_detailUrl = "f/study/mobile/huodong-readfeel-detail?";
    private static final String reaction_comment = "f/study/mobile/read-reaction-comment?";
    private static final String reaction_like = "f/study/mobile/reactionLike?";

    /**
     * These end with "studentId=", so a caller appends only the raw id. For example, getMineTask()
     * + "42" ends in "myTaskList?studentId=42".
     */
    private static final String mineUrl_task = "f/study/mobile/myTaskList?studentId=";
    private static final String mineUrl_msg = "f/study/mobile/myMsg?studentId=";
    private static final String mineUrl_self = "f/study/mobile/selfCenterPage?studentId=";
    private static final String mineUrl_readReact = "f/study/mobile/myReadReact?studentId=";
    private static final String mineUrl_myAccumulate = "f/study/mobile/myAccumulate?studentId=";
    private static final String mineUrl_myExamReport = "f/study/mobile/myReport?studentId=";
    //"阅读能力","阅读量","阅读时间","阅读记录"
    private static final String mine_report_ydnl = "f/study/mobile/read?studentId=";
    private static final String mine_report_ydnlcz = "f/study/mobile/read_cz?studentId=";
    private static final String mine_report_ydl = "f/study/mobile/read_ydl?studentId=";
    private static final String mine_report_time = "f/study/mobile/read_sd?studentId=";
    private static final String mine_report_record = "f/study/mobile/read_jl?studentId=";


    //"获取验证码","发送密码"

    private static final String user_getcode = "f/study/getCode?";
    private static final String user_sendPassword = "f/study/sendPassword?";


    //==============提交读后感,心得
    private static final String upload_action = "f/study/mobile/activity-reaction-submit?";
    private static final String upload_task =   "f/study/mobile/task-reaction-submit?";

    /**
     * This path ends without "?" or "=", unlike most others here.
     */
    private static final String upload_image =   "f/study/mobile/commonfile/uploadfile";

    /**
     * The statistics paths are joined to PlatformChannel's base, not Channel's, by the statics*
     * getters below.
     */
    private static final String statics_addBookDownload="front/userapi/bookdownload/addBookDownload?";
    private static final String statics_addBookClick="front/userapi/bookdownload/addBookClick?";
    private static final String statics_adduserRead = "front/userapi/userRead/add?";

    private static final String statics_addUserReadRate = "front/userapi/userRead/addUserReadRate?";
    private static final String update_apk = "/front/version/getLatestVersion?";


    public static String getUploadAction() {
        return getChannel().httpBase + upload_action;
    }
    public static String getUploadTask() {
        return getChannel().httpBase + upload_task;
    }


    public static String getMineReportYdnl() {
        return getChannel().httpBase + mine_report_ydnl;
    }

    public static String getMineReportYdnlCz() {
        return getChannel().httpBase + mine_report_ydnlcz;
    }

    public static String getMineReportYdl() {
        return getChannel().httpBase + mine_report_ydl;
    }

    public static String getMineReportTime() {
        return getChannel().httpBase + mine_report_time;
    }

    public static String getMineReportRecord() {
        return getChannel().httpBase + mine_report_record;
    }


    public static String getMineTask() {
        return getChannel().httpBase + mineUrl_task;
    }

    public static String getMineSelf() {
        return getChannel().httpBase + mineUrl_self;
    }

    public static String getMineReadReact() {
        return getChannel().httpBase + mineUrl_readReact;
    }

    public static String getMineAccumulate() {
        return getChannel().httpBase + mineUrl_myAccumulate;
    }

    public static String getMineExamReport() {
        return getChannel().httpBase + mineUrl_myExamReport;
    }

    public static String getMineMsgUrl() {
        return getChannel().httpBase + mineUrl_msg;
    }

    /**
     * Any string starting with "http", https included, is returned unchanged. Anything else gets
     * the study base prefixed, so "f/x" becomes the base followed by "f/x". A null argument throws
     * NullPointerException.
     */
    public static String httpRequestApi(String relativeUrl) {
        if(!relativeUrl.startsWith("http")) return getChannel().httpBase + relativeUrl;
        return relativeUrl;
    }

    public static String getMyShelves() {
        return getChannel().httpBase + mineUrl_Shelves;
    }

    public static String getReactionList() {
        return getChannel().httpBase + reaction_list;
    }

    public static String getReactionDetail() {
        return getChannel().httpBase + reaction_detail;
    }

    /**
     * Unlike httpRequestApi, this always prefixes the base, even when url is already absolute.
     */
    public static String getAbsUrl(String url) {
        return getChannel().httpBase + url;
    }

    /**
     * Uses StudyChannel's file host directly, so the base returned by getChannel has no effect
     * here.
     */
    public static String getStudyUrl(String url) {
        return StudyChannel.Official.httpBase + url;
    }

    public static String getReactionDetailUrl() {
        return getChannel().httpBase + reaction_detailUrl;
    }

    public static String commentReaction() {
        return getChannel().httpBase + reaction_comment;
    }

    public static String likeReaction() {
        return getChannel().httpBase + reaction_like;
    }

    public static String updateInfor() {
        return getChannel().httpBase + update_infor;
    }

    /**
     * The single switch point for the study base. Every getter built on Channel reads its httpBase
     * through here.
     */
    private static Channel getChannel() {
        return Channel.Official;
    }

    private static PlatformChannel getPlatformChannel() {
        return PlatformChannel.Official;
    }
    /**
     * Same pass-through rule as httpRequestApi, but against the platform base.
     */
    public static String httpRequestPlatformApi(String relativeUrl) {
        if(!relativeUrl.startsWith("http")) return getPlatformChannel().httpBase + relativeUrl;
        return relativeUrl;
    }

    /**
     * Same rule using testUrl. In the constants shown, testUrl equals httpBase for both platform
     * channels.
     */
    public static String httpTestRequestPlatformApi(String relativeUrl) {
        if(!relativeUrl.startsWith("http")) return getPlatformChannel().testUrl + relativeUrl;
        return relativeUrl;
    }


    public static String getUploadUrl(){
        return getChannel().httpBase+upload_image;
    }

    public static String staticsAddBookDownload(){
        return getPlatformChannel().httpBase+statics_addBookDownload;
    }

    public static String staticsAddBookClick(){
        return getPlatformChannel().httpBase+statics_addBookClick;
    }

    public static String staticsAddUserRead(){
        return getPlatformChannel().httpBase+statics_adduserRead;
    }

    public static String staticsAddUserReadRate(){
        return getPlatformChannel().httpBase+statics_addUserReadRate;
    }
    public static String userGetcode(){
        return getChannel().httpBase+user_getcode;
    }

    public static String userSendPassword(){
        return getChannel().httpBase+user_sendPassword;
    }
    public static String getLatestVersionUrl(){
        return getPlatformChannel().httpBase+update_apk;
    }


    /**
     * Each httpBase must end with "/", because the relative paths above start without one.
     */
    private enum Channel {
        Official("http://www.app-host.example/study/"),
        Test("http://www.app-host.example/study/");

        final String httpBase;

        Channel(String httpBase) {
            this.httpBase = httpBase;
        }
    }

    /**
     * testUrl is read only by httpTestRequestPlatformApi. All other platform getters use httpBase.
     */
    private enum PlatformChannel {
        Official("http://www.app-host.example/platform/","http://www.app-host.example/platform/"),
        Test("http://www.app-host.example/platform/","http://www.app-host.example/platform/");

        final String httpBase;
        final String testUrl;

        PlatformChannel(String httpBase,String testUrl) {
            this.httpBase = httpBase;
            this.testUrl = testUrl;

        }
    }

    /**
     * Holds a single constant, read only by getStudyUrl.
     */
    private enum StudyChannel {
        Official("http://file.app-host.example/study/");

        final String httpBase;

        StudyChannel(String httpBase) {
            this.httpBase = httpBase;
        }
    }
}
