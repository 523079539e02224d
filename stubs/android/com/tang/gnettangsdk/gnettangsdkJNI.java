// Stand-in for the meeting engine's native bridge (com.tang.gnettangsdk.gnettangsdkJNI, a native library that is
// not served): the constant getters gnettangsdkConstants reads. Each int is its entry's place in its group (so
// the values of a group differ), each String the constant's own name.
package com.tang.gnettangsdk;

/**
 * Each getter is plain Java returning a fixed value, so no native library has to be loaded,
 * whereas a SWIG-made JNI class declares such getters native.
 */
public class gnettangsdkJNI {
    public static int S_OK_get() {
        return 0;
    }

    public static int S_FALSE_get() {
        return 1;
    }

    public static int S_SUCCEED_get() {
        return 2;
    }

    public static String PROP_NOTIFYEVENT_get() {
        return "prop_notifyevent";
    }

    public static String PROP_ISSESSIONREADY_get() {
        return "prop_issessionready";
    }

    public static String PROP_CONFSTATUS_get() {
        return "prop_confstatus";
    }

    public static String PROP_CONF_LOCKED_get() {
        return "prop_conf_locked";
    }

    public static String PROP_IS_DATA_READY_get() {
        return "prop_is_data_ready";
    }

    public static String PROP_CONF_THEME_get() {
        return "prop_conf_theme";
    }

    public static String PROP_UPDATE_USERDATA_OVER_get() {
        return "prop_update_userdata_over";
    }

    public static String PROP_UPDATE_USERSTATUS_get() {
        return "prop_update_userstatus";
    }

    public static String PROP_UPDATE_DELTAUSERSTATUS_get() {
        return "prop_update_deltauserstatus";
    }

    public static String PROP_NETWORKQUALITY_get() {
        return "prop_networkquality";
    }

    public static String PROP_NETTYPE_get() {
        return "prop_nettype";
    }

    public static String PROP_CONFTYPE_get() {
        return "prop_conftype";
    }

    public static String PROP_CONF_CREATESESSIONREADY_get() {
        return "prop_conf_createsessionready";
    }

    public static String PROP_CONF_DOC_STATUS_get() {
        return "prop_conf_doc_status";
    }

    public static String PROP_CONF_WB_STATUS_get() {
        return "prop_conf_wb_status";
    }

    public static String PROP_CONF_USER_AV_STATUSINITREADY_get() {
        return "prop_conf_user_av_statusinitready";
    }

    public static String PROP_NETWORK_CTS_CONNECTION_TYPE_get() {
        return "prop_network_cts_connection_type";
    }

    public static String PROP_NETWORK_DTS_CONNECTION_TYPE_get() {
        return "prop_network_dts_connection_type";
    }

    public static String PROP_READY_TO_LEAVE_CONF_get() {
        return "prop_ready_to_leave_conf";
    }

    public static int CONFTYPE_PURE_PHONECONF_get() {
        return 0;
    }

    public static int CONFTYPE_PURE_DATACONF_get() {
        return 1;
    }

    public static int CONFTYPE_DATAPHONECONF_get() {
        return 2;
    }

    public static String PROP_USERTYPE_get() {
        return "prop_usertype";
    }

    public static String PROP_CLIENTTYPE_get() {
        return "prop_clienttype";
    }

    public static String PROP_USERID_get() {
        return "prop_userid";
    }

    public static String PROP_USERNAME_get() {
        return "prop_username";
    }

    public static String PROP_EMAIL_get() {
        return "prop_email";
    }

    public static String PROP_MOBILE_get() {
        return "prop_mobile";
    }

    public static String PROP_USERROLES_get() {
        return "prop_userroles";
    }

    public static String PROP_USERROLE_get() {
        return "prop_userrole";
    }

    public static String PROP_USERAUDIOSTATUS_get() {
        return "prop_useraudiostatus";
    }

    public static String PROP_PHONE_ISCORRIDOR_get() {
        return "prop_phone_iscorridor";
    }

    public static String PROP_ISSPEAKING_get() {
        return "prop_isspeaking";
    }

    public static String PROP_PHONENUM_get() {
        return "prop_phonenum";
    }

    public static String PROP_STATUS_get() {
        return "prop_status";
    }

    public static String PROP_VIDEOSHARESTATUS_get() {
        return "prop_videosharestatus";
    }

    public static String PROP_USER_RAWDATA_get() {
        return "prop_user_rawdata";
    }

    public static String USER_PROP_CUSTOM_STR_get() {
        return "user_prop_custom_str";
    }

    public static int TANGUSERTYPE_DATAUSER_get() {
        return 0;
    }

    public static int TANGUSERTYPE_PHONEUSER_get() {
        return 1;
    }

    public static int TANGCLIENTTYPE_PC_get() {
        return 0;
    }

    public static int TANGCLIENTTYPE_PUREPHONE_get() {
        return 1;
    }

    public static int TANGCLIENTTYPE_MOBILE_get() {
        return 2;
    }

    public static int TNAGUSERROLE_NONE_get() {
        return 0;
    }

    public static int TANGUSERROLE_GUEST_get() {
        return 0;
    }

    public static int TANGUSERROLE_PRESENTER_get() {
        return 1;
    }

    public static int TANGUSERROLE_HOST_get() {
        return 2;
    }

    public static int TANGUSERROLE_PRESENTERHOST_get() {
        return 3;
    }

    public static int TANGUSERAUDIOSTATUS_NONE_get() {
        return 0;
    }

    public static int TANGUSERAUDIOSTATUS_VOIPUNMUTE_get() {
        return 1;
    }

    public static int TANGUSERAUDIOSTATUS_VOIPMUTEBYSELF_get() {
        return 2;
    }

    public static int TANGUSERAUDIOSTATUS_VOIPMUTEBYHOST_get() {
        return 3;
    }

    public static int TANGUSERAUDIOSTATUS_PSTNUNMUTE_get() {
        return 4;
    }

    public static int TANGUSERAUDIOSTATUS_PSTNMUTEBYSELF_get() {
        return 5;
    }

    public static int TANGUSERAUDIOSTATUS_PSTNMUTEBYHOST_get() {
        return 6;
    }

    public static int TANGUSERAUDIOSTATUS_PSTNCALLING_get() {
        return 7;
    }

    public static int TANGUSERAUDIOSTATUS_PSTNCORRIDOR_get() {
        return 8;
    }

    public static int PROP_CONFSESSION_UI_NOTREADY_get() {
        return 0;
    }

    public static int PROP_CONFSESSION_UI_READY_get() {
        return 1;
    }

    public static String PROP_AUDIO_NOTIFYEVENT_get() {
        return "prop_audio_notifyevent";
    }

    public static String PROP_AUDIO_CONFERMUTESTATUS_get() {
        return "prop_audio_confermutestatus";
    }

    public static String PROP_AUDIO_NETWORKQUALITY_get() {
        return "prop_audio_networkquality";
    }

    public static String PROP_AUDIO_WIZARDMICLEVEL_get() {
        return "prop_audio_wizardmiclevel";
    }

    public static String PROP_AUDIO_WIZARDSPEAKERLEVEL_get() {
        return "prop_audio_wizardspeakerlevel";
    }

    public static String PROP_AUDIO_MICVOLUME_get() {
        return "prop_audio_micvolume";
    }

    public static String PROP_AUDIO_SPEAKERVOLUME_get() {
        return "prop_audio_speakervolume";
    }

    public static String PROP_AUDIO_AFTERMUTE_JOIN_get() {
        return "prop_audio_aftermute_join";
    }

    public static String PROP_AUDIO_LOUDSPEAKERSTATUS_get() {
        return "prop_audio_loudspeakerstatus";
    }

    public static String PROP_AUDIO_PHONE_CONF_RECORD_get() {
        return "prop_audio_phone_conf_record";
    }

    public static String PROP_AUDIO_ISSERVICEREADY_get() {
        return "prop_audio_isserviceready";
    }

    public static String PROP_CHAT_RECORD_STATUS_get() {
        return "prop_chat_record_status";
    }

    public static String PROP_CHAT_ERROR_OPERATION_get() {
        return "prop_chat_error_operation";
    }

    public static String PROP_CHAT_ERROR_INFO_get() {
        return "prop_chat_error_info";
    }

    public static String PROP_CHAT_ERROR_ID_get() {
        return "prop_chat_error_id";
    }

    public static String PROP_CHAT_MESSAGES_get() {
        return "prop_chat_messages";
    }

    public static String PROP_CHAT_MESSAGE_TYPE_get() {
        return "prop_chat_message_type";
    }

    public static String PROP_CHAT_MESSAGE_LOCALTIME_get() {
        return "prop_chat_message_localtime";
    }

    public static String PROP_CHAT_MESSAGE_TIMESTAMP_get() {
        return "prop_chat_message_timestamp";
    }

    public static String PROP_CHAT_MESSAGE_SENDER_NAME_get() {
        return "prop_chat_message_sender_name";
    }

    public static String PROP_CHAT_MESSAGE_SENDER_ID_get() {
        return "prop_chat_message_sender_id";
    }

    public static String PROP_CHAT_MESSAGE_RECEIVER_NAME_get() {
        return "prop_chat_message_receiver_name";
    }

    public static String PROP_CHAT_MESSAGE_RECEIVER_ID_get() {
        return "prop_chat_message_receiver_id";
    }

    public static String PROP_CHAT_MESSAGE_CONTENT_get() {
        return "prop_chat_message_content";
    }

    public static int TANGCHAT_MSGTYPE_PUBLIC_get() {
        return 0;
    }

    public static int TANGCHAT_MSGTYPE_PRIVATE_get() {
        return 1;
    }

    public static String GNETTANGCONFIG_SETRUNNINGMODE_get() {
        return "gnettangconfig_setrunningmode";
    }

    public static String GNETTANGCONFIG_SETAPPLOGPATH_get() {
        return "gnettangconfig_setapplogpath";
    }

    public static String GNETTANGCONFIG_SETPHONECALLBACKDISPLAYNAME_get() {
        return "gnettangconfig_setphonecallbackdisplayname";
    }

    public static String GNETTANGCONFIG_SETTHREADTYPE_get() {
        return "gnettangconfig_setthreadtype";
    }

    public static String GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM_get() {
        return "gnnettangconfig_getrunningconferencesum";
    }

    public static String GNETTANG_PRIVATECONFIG_DESKTOP_SUPPORTS_ANNOTATION_get() {
        return "gnettang_privateconfig_desktop_supports_annotation";
    }

    public static int TANGSDKERROR_COMMONERROR_MAXINDEX_get() {
        return 0;
    }

    public static int TANGSDKERROR_COMMON_CHANNELAUTH_FAILED_get() {
        return 1;
    }

    public static int TANGSDKERROR_CONF_BASEERROR_get() {
        return 2;
    }

    public static int TANGSDKERROR_CONF_KICKOUTUSER_FAILED_get() {
        return 3;
    }

    public static int TANGSDKERROR_CONF_LOCK_FAILED_get() {
        return 4;
    }

    public static int TANGSDKERROR_CONF_UNLOCK_FAILED_get() {
        return 5;
    }

    public static int TANGSDKERROR_CONF_ADDROLE_FAILED_get() {
        return 6;
    }

    public static int TANGSDKERROR_CONF_SWITCHUSERROLE_FAILED_get() {
        return 7;
    }

    public static int TANGSDKERROR_CONF_UPDATE_USERRAWDATA_FAILED_get() {
        return 8;
    }

    public static int TANGSDKERROR_CONF_UPDATE_USERCUSTOMSTR_FAILED_get() {
        return 9;
    }

    public static int TANGSDKERROR_AUDIO_BASEERROR_get() {
        return 10;
    }

    public static int TANGSDKERROR_VIDEO_BASEERROR_get() {
        return 11;
    }

    public static int TANGSDKERROR_WB_BASEERROR_get() {
        return 12;
    }

    public static int TANGSDKERROR_DOC_BASEERROR_get() {
        return 13;
    }

    public static int TANGSDKERROR_DESKTOP_BASEERROR_get() {
        return 14;
    }

    public static int TANGSDKERROR_CHAT_BASEERROR_get() {
        return 15;
    }

    public static int TANGSDKERROR__BASEERROR_get() {
        return 16;
    }

    public static String TMC_ACCOUNT_LOGINTYPE_get() {
        return "tmc_account_logintype";
    }

    public static String TMC_ACCOUNT_SITE_get() {
        return "tmc_account_site";
    }

    public static String TMC_ACCOUNT_ACCOUNTID_get() {
        return "tmc_account_accountid";
    }

    public static String TMC_ACCOUNT_USERNAME_get() {
        return "tmc_account_username";
    }

    public static String TMC_ACCOUNT_EMAIL_get() {
        return "tmc_account_email";
    }

    public static String TMC_ACCOUNT_MOBILEPHONE_get() {
        return "tmc_account_mobilephone";
    }

    public static String TMC_ACCOUNT_PASSWORD_get() {
        return "tmc_account_password";
    }

    public static String TMC_ACCOUNT_COUNTRYCODE_get() {
        return "tmc_account_countrycode";
    }

    public static String TMC_MEETING_PASSWORD_get() {
        return "tmc_meeting_password";
    }

    public static String TMC_DATATYPE_USERROLE_get() {
        return "tmc_datatype_userrole";
    }

    public static String TMC_DATATYPE_USERDATA_get() {
        return "tmc_datatype_userdata";
    }

    public static String TMC_DATATYPE_USERLIST_get() {
        return "tmc_datatype_userlist";
    }

    public static String TMC_DATATYPE_PHONEUSERDATA_get() {
        return "tmc_datatype_phoneuserdata";
    }

    public static String TMC_DATATYPE_PHONEUSERLIST_get() {
        return "tmc_datatype_phoneuserlist";
    }

    public static String TMC_DATATYPE_DOCENTITY_get() {
        return "tmc_datatype_docentity";
    }

    public static String TMC_DATATYPE_DOCENTITIES_get() {
        return "tmc_datatype_docentities";
    }

    public static String TMC_DATATYPE_UPLOADTASKENTITY_get() {
        return "tmc_datatype_uploadtaskentity";
    }

    public static String TMC_DATATYPE_UPLOADTASKENTITIES_get() {
        return "tmc_datatype_uploadtaskentities";
    }

    public static String TMC_DOC_NAME_NODE_NAME_get() {
        return "tmc_doc_name_node_name";
    }

    public static String TMC_SCALING_NODE_NAME_get() {
        return "tmc_scaling_node_name";
    }

    public static String TMC_SHARE_USER_ID_NODE_NAME_get() {
        return "tmc_share_user_id_node_name";
    }

    public static String TMC_CURRENT_PAGE_ID_NODE_NAME_get() {
        return "tmc_current_page_id_node_name";
    }

    public static String TMC_HORIZON_POS_get() {
        return "tmc_horizon_pos";
    }

    public static String TMC_VERTICAL_POS_get() {
        return "tmc_vertical_pos";
    }

    public static String TMC_PAGE_COUNT_NODE_NAME_get() {
        return "tmc_page_count_node_name";
    }

    public static String TMC_READY_PAGE_COUNT_NODE_NAME_get() {
        return "tmc_ready_page_count_node_name";
    }

    public static String TMC_SERVICE_STATUS_NODE_NAME_get() {
        return "tmc_service_status_node_name";
    }

    public static String TMC_RECORDER_STATUS_NODE_NAME_get() {
        return "tmc_recorder_status_node_name";
    }

    public static String TMC_WHITEBOARD_INSTANCE_LIST_get() {
        return "tmc_whiteboard_instance_list";
    }

    public static String TMC_DESKTOP_SERVICE_STATUS_get() {
        return "tmc_desktop_service_status";
    }

    public static String TMC_DESKTOP_RECORD_STATUS_get() {
        return "tmc_desktop_record_status";
    }

    public static String TMC_DESKTOP_SHARE_USER_ID_get() {
        return "tmc_desktop_share_user_id";
    }

    public static String TMC_DESKTOP_WIDTH_get() {
        return "tmc_desktop_width";
    }

    public static String TMC_DESKTOP_HEIGHT_get() {
        return "tmc_desktop_height";
    }

    public static String TMC_DESKTOP_SHOW_VIEWER_get() {
        return "tmc_desktop_show_viewer";
    }

    public static String PROP_PHONE_ISBAND_get() {
        return "prop_phone_isband";
    }

    public static String PROP_ISSERVICEREADY_get() {
        return "prop_isserviceready";
    }
}
