/*
 * Holds the server endpoint URLs and a few string keys. Each URL joins a base address with an API
 * path. The base comes from the system property "byd.server" when set, otherwise from the built-in
 * address. Because the values are computed at class initialization, changing that property after
 * the class loads has no effect. URLs ending in "=" or "?" are prefixes that callers complete by
 * appending a value or query parameters.
 */
package com.gallevex.byd_school.utils;

public class Consts {
    // 与服务器连接时需要的网址
    public static final String baseUrlLocal = System.getProperty("byd.server", "http://203.0.113.10:85/");
    public static final String deleteNoteById = baseUrlLocal + "apiForum/DeleteStudyNote";
    public static final String updateTimeRecord = baseUrlLocal + "apiCourse/UpdateRecord";
    public static final String updatePwd = baseUrlLocal + "apiLogin/updateAccPwd";
    /**
     * Not a URL: a plain key whose value equals its own name.
     */
    public static final String REFRESH_COM_LIST = "REFRESH_COM_LIST";
    /**
     * Always requests the first page, pageIndex 0, with 15 items.
     */
    public static final String getComList = baseUrlLocal + "apiForum/GetTopicList?pageIndex=0&pageSize=15";
    public static final String getNoteList = baseUrlLocal + "apiForum/GetStudyNotes?pageIndex=0&pageSize=15";
    public static final String submitSup = baseUrlLocal + "apiForum/AddVoteInfo";
    public static final String submitCom = baseUrlLocal + "apiForum/AddReplyInfo";
    public static final String getTestList = baseUrlLocal + "apiExam/ExamList";
    public static final String enterTest = baseUrlLocal + "/ExamInfo/ExamBaseInfo";
    public static final String getDataUrlById = baseUrlLocal + "apiCourse/getCourseInfoList";
    public static final String getLearnPathList = baseUrlLocal + "apiLpath/GetLpath";
    public static final String getLearnPathLevelSel = baseUrlLocal + "apiLpath/GetLpathLevel";
    public static final String getLearnPathInfoByID = baseUrlLocal + "apiLpath/GetLpathPassCondition";
    public static final String openLpLevelByID = baseUrlLocal + "apiLpath/StartLpathLevel";
    public static final String getTrainCoursesByPathID = baseUrlLocal + "apiLpath/getLapthTrain";
    public static final String getAdvList = baseUrlLocal + "apiNews/getNewsListImgByd";
    /**
     * The caller appends the account id, for example an id of 42 gives
     * "...getNewsListByd?accId=42".
     */
    public static final String getNewsList = baseUrlLocal + "apiNews/getNewsListByd?accId=";
    public static final String getNewsDetailById = baseUrlLocal + "NewsInfo/News?id=";
    /**
     * Ends in "?", so the caller supplies the whole query string.
     */
    public static final String getMyLessonsList = baseUrlLocal + "apiCourse/geTrainList?";
    public static final String getMyTestList = baseUrlLocal + "ExamInfo/ExamList";
    public static final String regist = baseUrlLocal + "apiLogin/Register";
    public static final String login = baseUrlLocal + "apiLogin/UserLogin";
    public static final String getMonthOblList = baseUrlLocal + "apiCourse/GetTrainMonth?accid=";
    public static final String submitNote = baseUrlLocal + "apiForum/AddStudyNotes";
    /**
     * These four are plain keys like REFRESH_COM_LIST, each equal to its own name.
     */
    public static final String KEEP_PLAYING_DATA_COLOR = "KEEP_PLAYING_DATA_COLOR";
    public static final String SEND_DATA_TO_LOGIN = "SEND_DATA_TO_LOGIN";
    public static final String SET_DOWNLOAD_DATA_TRUE = "SET_DOWNLOAD_DATA_TRUE";
    public static final String CLOSE_PDFACTIVITY = "CLOSE_PDFACTIVITY";
}
