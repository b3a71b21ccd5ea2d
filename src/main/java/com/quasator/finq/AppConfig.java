/*
 * Holds the web service endpoints and two SMS-related constants as static fields. Each endpoint
 * URL is BASE_URL with an operation path appended, and all of them are built once, when the class
 * initializes.
 */
package com.quasator.finq;

public class AppConfig
{
    // Server user WCF URL; the system property finq.baseUrl points a run at another server
    public static String BASE_URL=System.getProperty("finq.baseUrl", "http://api.example/FinQ/FinQ.svc");
    /**
     * Static fields initialize in textual order, so BASE_URL must stay declared above these. If it
     * were moved below them, each URL would be built from null and start with the text null.
     */
    public static String LOGIN_URL = BASE_URL +"/Login";
    public static String REGISTER_URL = BASE_URL +"/Register";
    /**
     * Each URL is a snapshot, so assigning BASE_URL at run time changes none of them. A different
     * server has to be chosen through the system property before AppConfig first loads.
     */
    public static String SYNC_DATA_URL = BASE_URL +"/SyncData";
    public static String SYNC_SME_DATA_URL = BASE_URL +"/SyncSMEData";
    public static String SYNC_KH_DATA_URL =BASE_URL +"/SyncKHData";
    public static String GET_PDF_URL = BASE_URL +"/GetPDF";
    public static String QUIZ_DATA_URL = BASE_URL +"/GetQuizData";
    public static String CHANGE_PASSWORD_URL = BASE_URL +"/ChangePassword";
    public static String USER_EXISTS_URL = BASE_URL +"/UserExists";
    public static String UPDATE_PROFILE_URL = BASE_URL +"/UpdateProfile";
    public static String UPDATE_PROFILE_NAME_URL = BASE_URL +"/UpdateProfileName";
    public static String GET_IMAGE_URL = BASE_URL +"/GetImage";
    public static String VALIDATE_OTP_URL = BASE_URL +"/ValidateOTP";
    public static String GENERATE_OTP_URL = BASE_URL +"/GenerateOTP";
    public static String UPDATE_EMAIL_URL = BASE_URL +"/UpdateEmail";
    public static String UPDATE_MOBILE_URL = BASE_URL +"/UpdateMobile";
    public static String GENERATE_UPDATE_MOB_OTP_URL =BASE_URL +"/GenerateOTPUpdateMobile";
    public static String GET_QUIZ_IMAGE_URL =BASE_URL +"/GetQuizImage";
    public static String GET_QADATA_URL =BASE_URL +"/GetQAData";
    public static String INSERT_QAQUESTION_URL =BASE_URL +"/InsertQAQuestion";
    public static String INSERT_QAANSWER_URL =BASE_URL +"/InsertQAAnswer";
    public static String INSERT_QACOMMENT_URL =BASE_URL +"/InsertQAComment";
    public static String UPDATE_QAANSWER_URL =BASE_URL +"/UpdateQAAnswer";
    public static String FCM_SERVICE = BASE_URL +"/FCMService";
    public static String UPDATE_QUIZUSER_MAPPING_URL = BASE_URL +"/UpdateQuizUserMapping";
    public static String GET_RULES_REGULATIONS_URL =  BASE_URL +"/GetRulesRegulations";
    public static String GET_CERTIFICATE_URL =  BASE_URL +"/GetCertificate";
    public static String ACTIVATE_USER_URL = BASE_URL +"/ActivateUser";
    public static String UPDATE_USER_INSTITUTE_URL = BASE_URL +"/UpdateUserInstitute";
    public static String GET_ANSWER_URL = BASE_URL +"/GetAnswer";
    public static String GET_DELETED_QUIZ_URL = BASE_URL +"/GetDeleteQuiz";
    public static String GET_DOWNLOAD_CALL_URL = BASE_URL +"/GetDownloadCall";
    public static String GET_NEXT_CHAPTER = BASE_URL+"/GetNextChapter";

    /**
     * The URL fields above are public and non-final, so any class can overwrite one at run time.
     * These two are final literals, which makes them compile-time constants that other classes
     * inline.
     */
    public static final String SMS_ORIGIN="FINQ";
    public static final String OTP_DELIMITER=":";


}
