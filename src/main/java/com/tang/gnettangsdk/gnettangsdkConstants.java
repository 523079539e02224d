/*
 * Exposes the SDK's status codes, property keys, enumerated values, configuration keys and error
 * codes to Java. Each field is fetched from the native library through its own gnettangsdkJNI
 * getter rather than written as a literal. None of the initializers is a compile-time constant, so
 * the compiler cannot inline them, and the first access to any field initializes the interface,
 * which runs every getter in declaration order. The native side must therefore be loaded and
 * linked before any name here is touched: if a getter fails during initialization, the interface
 * stays unusable and later accesses raise NoClassDefFoundError. Callers reference the names
 * through the interface or implement it to inherit them unqualified.
 */
package com.tang.gnettangsdk;

/**
 * Interface fields are implicitly public, static and final, so the written modifiers change
 * nothing. Each value is read once per class loader when the interface is initialized, and later
 * changes on the native side are never reflected here.
 */
public interface gnettangsdkConstants {
  /**
   * The three result codes are ints read at runtime, not constant expressions, so they cannot be
   * case labels in a switch statement. Compare a returned code against them with == in if chains
   * instead.
   */
  public final static int S_OK = gnettangsdkJNI.S_OK_get();
  public final static int S_FALSE = gnettangsdkJNI.S_FALSE_get();
  public final static int S_SUCCEED = gnettangsdkJNI.S_SUCCEED_get();
  /**
   * The String property keys from here on are objects returned by native code. Compare them with
   * equals rather than ==, because nothing in this interface guarantees one shared instance per
   * key. They also cannot be case labels in a switch on String, though they can be the selector.
   */
  public final static String PROP_NOTIFYEVENT = gnettangsdkJNI.PROP_NOTIFYEVENT_get();
  public final static String PROP_ISSESSIONREADY = gnettangsdkJNI.PROP_ISSESSIONREADY_get();
  public final static String PROP_CONFSTATUS = gnettangsdkJNI.PROP_CONFSTATUS_get();
  public final static String PROP_CONF_LOCKED = gnettangsdkJNI.PROP_CONF_LOCKED_get();
  public final static String PROP_IS_DATA_READY = gnettangsdkJNI.PROP_IS_DATA_READY_get();
  public final static String PROP_CONF_THEME = gnettangsdkJNI.PROP_CONF_THEME_get();
  public final static String PROP_UPDATE_USERDATA_OVER = gnettangsdkJNI.PROP_UPDATE_USERDATA_OVER_get();
  public final static String PROP_UPDATE_USERSTATUS = gnettangsdkJNI.PROP_UPDATE_USERSTATUS_get();
  public final static String PROP_UPDATE_DELTAUSERSTATUS = gnettangsdkJNI.PROP_UPDATE_DELTAUSERSTATUS_get();
  public final static String PROP_NETWORKQUALITY = gnettangsdkJNI.PROP_NETWORKQUALITY_get();
  public final static String PROP_NETTYPE = gnettangsdkJNI.PROP_NETTYPE_get();
  public final static String PROP_CONFTYPE = gnettangsdkJNI.PROP_CONFTYPE_get();
  public final static String PROP_CONF_CREATESESSIONREADY = gnettangsdkJNI.PROP_CONF_CREATESESSIONREADY_get();
  public final static String PROP_CONF_DOC_STATUS = gnettangsdkJNI.PROP_CONF_DOC_STATUS_get();
  public final static String PROP_CONF_WB_STATUS = gnettangsdkJNI.PROP_CONF_WB_STATUS_get();
  public final static String PROP_CONF_USER_AV_STATUSINITREADY = gnettangsdkJNI.PROP_CONF_USER_AV_STATUSINITREADY_get();
  public final static String PROP_NETWORK_CTS_CONNECTION_TYPE = gnettangsdkJNI.PROP_NETWORK_CTS_CONNECTION_TYPE_get();
  public final static String PROP_NETWORK_DTS_CONNECTION_TYPE = gnettangsdkJNI.PROP_NETWORK_DTS_CONNECTION_TYPE_get();
  public final static String PROP_READY_TO_LEAVE_CONF = gnettangsdkJNI.PROP_READY_TO_LEAVE_CONF_get();
  /**
   * The three conference type values are ints kept apart from the String key PROP_CONFTYPE above.
   * No Java type ties a property value to this set, so an int outside it still compiles and needs
   * a fallback branch wherever these values are matched.
   */
  public final static int CONFTYPE_PURE_PHONECONF = gnettangsdkJNI.CONFTYPE_PURE_PHONECONF_get();
  public final static int CONFTYPE_PURE_DATACONF = gnettangsdkJNI.CONFTYPE_PURE_DATACONF_get();
  public final static int CONFTYPE_DATAPHONECONF = gnettangsdkJNI.CONFTYPE_DATAPHONECONF_get();
  /**
   * The user property keys start here. A getter that returned null would leave its field null for
   * as long as the interface stays loaded, because the field is final and never re-read.
   */
  public final static String PROP_USERTYPE = gnettangsdkJNI.PROP_USERTYPE_get();
  public final static String PROP_CLIENTTYPE = gnettangsdkJNI.PROP_CLIENTTYPE_get();
  public final static String PROP_USERID = gnettangsdkJNI.PROP_USERID_get();
  public final static String PROP_USERNAME = gnettangsdkJNI.PROP_USERNAME_get();
  public final static String PROP_EMAIL = gnettangsdkJNI.PROP_EMAIL_get();
  public final static String PROP_MOBILE = gnettangsdkJNI.PROP_MOBILE_get();
  public final static String PROP_USERROLES = gnettangsdkJNI.PROP_USERROLES_get();
  public final static String PROP_USERROLE = gnettangsdkJNI.PROP_USERROLE_get();
  public final static String PROP_USERAUDIOSTATUS = gnettangsdkJNI.PROP_USERAUDIOSTATUS_get();
  public final static String PROP_PHONE_ISCORRIDOR = gnettangsdkJNI.PROP_PHONE_ISCORRIDOR_get();
  public final static String PROP_ISSPEAKING = gnettangsdkJNI.PROP_ISSPEAKING_get();
  public final static String PROP_PHONENUM = gnettangsdkJNI.PROP_PHONENUM_get();
  public final static String PROP_STATUS = gnettangsdkJNI.PROP_STATUS_get();
  public final static String PROP_VIDEOSHARESTATUS = gnettangsdkJNI.PROP_VIDEOSHARESTATUS_get();
  public final static String PROP_USER_RAWDATA = gnettangsdkJNI.PROP_USER_RAWDATA_get();
  /**
   * This user property key carries the USER_PROP_ prefix rather than PROP_. A search for user
   * property keys by prefix has to cover both spellings.
   */
  public final static String USER_PROP_CUSTOM_STR = gnettangsdkJNI.USER_PROP_CUSTOM_STR_get();
  /**
   * The user type, client type, role and audio status values follow as separate int groups. Each
   * member is a separate native read, so this code gives no ordering or range within a group, and
   * a check such as role >= TANGUSERROLE_GUEST rests on nothing shown here.
   */
  public final static int TANGUSERTYPE_DATAUSER = gnettangsdkJNI.TANGUSERTYPE_DATAUSER_get();
  public final static int TANGUSERTYPE_PHONEUSER = gnettangsdkJNI.TANGUSERTYPE_PHONEUSER_get();
  public final static int TANGCLIENTTYPE_PC = gnettangsdkJNI.TANGCLIENTTYPE_PC_get();
  public final static int TANGCLIENTTYPE_PUREPHONE = gnettangsdkJNI.TANGCLIENTTYPE_PUREPHONE_get();
  public final static int TANGCLIENTTYPE_MOBILE = gnettangsdkJNI.TANGCLIENTTYPE_MOBILE_get();
  public final static int TNAGUSERROLE_NONE = gnettangsdkJNI.TNAGUSERROLE_NONE_get();
  public final static int TANGUSERROLE_GUEST = gnettangsdkJNI.TANGUSERROLE_GUEST_get();
  public final static int TANGUSERROLE_PRESENTER = gnettangsdkJNI.TANGUSERROLE_PRESENTER_get();
  public final static int TANGUSERROLE_HOST = gnettangsdkJNI.TANGUSERROLE_HOST_get();
  public final static int TANGUSERROLE_PRESENTERHOST = gnettangsdkJNI.TANGUSERROLE_PRESENTERHOST_get();
  /**
   * There are nine audio status values, from TANGUSERAUDIOSTATUS_NONE through
   * TANGUSERAUDIOSTATUS_PSTNCORRIDOR. Code that maps a status to a display state should test each
   * one and keep a default branch, since nothing here bounds what a property actually reports.
   */
  public final static int TANGUSERAUDIOSTATUS_NONE = gnettangsdkJNI.TANGUSERAUDIOSTATUS_NONE_get();
  public final static int TANGUSERAUDIOSTATUS_VOIPUNMUTE = gnettangsdkJNI.TANGUSERAUDIOSTATUS_VOIPUNMUTE_get();
  public final static int TANGUSERAUDIOSTATUS_VOIPMUTEBYSELF = gnettangsdkJNI.TANGUSERAUDIOSTATUS_VOIPMUTEBYSELF_get();
  public final static int TANGUSERAUDIOSTATUS_VOIPMUTEBYHOST = gnettangsdkJNI.TANGUSERAUDIOSTATUS_VOIPMUTEBYHOST_get();
  public final static int TANGUSERAUDIOSTATUS_PSTNUNMUTE = gnettangsdkJNI.TANGUSERAUDIOSTATUS_PSTNUNMUTE_get();
  public final static int TANGUSERAUDIOSTATUS_PSTNMUTEBYSELF = gnettangsdkJNI.TANGUSERAUDIOSTATUS_PSTNMUTEBYSELF_get();
  public final static int TANGUSERAUDIOSTATUS_PSTNMUTEBYHOST = gnettangsdkJNI.TANGUSERAUDIOSTATUS_PSTNMUTEBYHOST_get();
  public final static int TANGUSERAUDIOSTATUS_PSTNCALLING = gnettangsdkJNI.TANGUSERAUDIOSTATUS_PSTNCALLING_get();
  public final static int TANGUSERAUDIOSTATUS_PSTNCORRIDOR = gnettangsdkJNI.TANGUSERAUDIOSTATUS_PSTNCORRIDOR_get();
  /**
   * This value and the next are typed int despite the PROP_ prefix shared with the String keys
   * around them. Passing one where a property key String is expected is therefore a compile error,
   * not a silent mismatch.
   */
  public final static int PROP_CONFSESSION_UI_NOTREADY = gnettangsdkJNI.PROP_CONFSESSION_UI_NOTREADY_get();
  public final static int PROP_CONFSESSION_UI_READY = gnettangsdkJNI.PROP_CONFSESSION_UI_READY_get();
  /**
   * The audio property keys are grouped under the PROP_AUDIO_ prefix and follow the same equals
   * rule as every other String key here.
   */
  public final static String PROP_AUDIO_NOTIFYEVENT = gnettangsdkJNI.PROP_AUDIO_NOTIFYEVENT_get();
  public final static String PROP_AUDIO_CONFERMUTESTATUS = gnettangsdkJNI.PROP_AUDIO_CONFERMUTESTATUS_get();
  public final static String PROP_AUDIO_NETWORKQUALITY = gnettangsdkJNI.PROP_AUDIO_NETWORKQUALITY_get();
  public final static String PROP_AUDIO_WIZARDMICLEVEL = gnettangsdkJNI.PROP_AUDIO_WIZARDMICLEVEL_get();
  public final static String PROP_AUDIO_WIZARDSPEAKERLEVEL = gnettangsdkJNI.PROP_AUDIO_WIZARDSPEAKERLEVEL_get();
  public final static String PROP_AUDIO_MICVOLUME = gnettangsdkJNI.PROP_AUDIO_MICVOLUME_get();
  public final static String PROP_AUDIO_SPEAKERVOLUME = gnettangsdkJNI.PROP_AUDIO_SPEAKERVOLUME_get();
  public final static String PROP_AUDIO_AFTERMUTE_JOIN = gnettangsdkJNI.PROP_AUDIO_AFTERMUTE_JOIN_get();
  public final static String PROP_AUDIO_LOUDSPEAKERSTATUS = gnettangsdkJNI.PROP_AUDIO_LOUDSPEAKERSTATUS_get();
  public final static String PROP_AUDIO_PHONE_CONF_RECORD = gnettangsdkJNI.PROP_AUDIO_PHONE_CONF_RECORD_get();
  /**
   * This field is separate from PROP_ISSERVICEREADY at the end of the interface, and the two are
   * read through different getters. Whether they hold equal strings is decided in native code, so
   * one should not be used in place of the other.
   */
  public final static String PROP_AUDIO_ISSERVICEREADY = gnettangsdkJNI.PROP_AUDIO_ISSERVICEREADY_get();
  /**
   * The chat keys run from the record status and error entries to the per-message fields.
   * PROP_CHAT_MESSAGES and the PROP_CHAT_MESSAGE_ keys are distinct fields, so a lookup must use
   * the exact one it needs.
   */
  public final static String PROP_CHAT_RECORD_STATUS = gnettangsdkJNI.PROP_CHAT_RECORD_STATUS_get();
  public final static String PROP_CHAT_ERROR_OPERATION = gnettangsdkJNI.PROP_CHAT_ERROR_OPERATION_get();
  public final static String PROP_CHAT_ERROR_INFO = gnettangsdkJNI.PROP_CHAT_ERROR_INFO_get();
  public final static String PROP_CHAT_ERROR_ID = gnettangsdkJNI.PROP_CHAT_ERROR_ID_get();
  public final static String PROP_CHAT_MESSAGES = gnettangsdkJNI.PROP_CHAT_MESSAGES_get();
  public final static String PROP_CHAT_MESSAGE_TYPE = gnettangsdkJNI.PROP_CHAT_MESSAGE_TYPE_get();
  public final static String PROP_CHAT_MESSAGE_LOCALTIME = gnettangsdkJNI.PROP_CHAT_MESSAGE_LOCALTIME_get();
  public final static String PROP_CHAT_MESSAGE_TIMESTAMP = gnettangsdkJNI.PROP_CHAT_MESSAGE_TIMESTAMP_get();
  public final static String PROP_CHAT_MESSAGE_SENDER_NAME = gnettangsdkJNI.PROP_CHAT_MESSAGE_SENDER_NAME_get();
  public final static String PROP_CHAT_MESSAGE_SENDER_ID = gnettangsdkJNI.PROP_CHAT_MESSAGE_SENDER_ID_get();
  public final static String PROP_CHAT_MESSAGE_RECEIVER_NAME = gnettangsdkJNI.PROP_CHAT_MESSAGE_RECEIVER_NAME_get();
  public final static String PROP_CHAT_MESSAGE_RECEIVER_ID = gnettangsdkJNI.PROP_CHAT_MESSAGE_RECEIVER_ID_get();
  public final static String PROP_CHAT_MESSAGE_CONTENT = gnettangsdkJNI.PROP_CHAT_MESSAGE_CONTENT_get();
  /**
   * The public and private message type values are ints held beside the String key
   * PROP_CHAT_MESSAGE_TYPE. As with the other int groups, a value received at runtime is not
   * limited to these two, so callers need a fallback branch.
   */
  public final static int TANGCHAT_MSGTYPE_PUBLIC = gnettangsdkJNI.TANGCHAT_MSGTYPE_PUBLIC_get();
  public final static int TANGCHAT_MSGTYPE_PRIVATE = gnettangsdkJNI.TANGCHAT_MSGTYPE_PRIVATE_get();
  /**
   * The configuration keys are Strings like the property keys. They cannot be switch case labels
   * and must be compared with equals.
   */
  public final static String GNETTANGCONFIG_SETRUNNINGMODE = gnettangsdkJNI.GNETTANGCONFIG_SETRUNNINGMODE_get();
  public final static String GNETTANGCONFIG_SETAPPLOGPATH = gnettangsdkJNI.GNETTANGCONFIG_SETAPPLOGPATH_get();
  public final static String GNETTANGCONFIG_SETPHONECALLBACKDISPLAYNAME = gnettangsdkJNI.GNETTANGCONFIG_SETPHONECALLBACKDISPLAYNAME_get();
  public final static String GNETTANGCONFIG_SETTHREADTYPE = gnettangsdkJNI.GNETTANGCONFIG_SETTHREADTYPE_get();
  public final static String GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM = gnettangsdkJNI.GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM_get();
  public final static String GNETTANG_PRIVATECONFIG_DESKTOP_SUPPORTS_ANNOTATION = gnettangsdkJNI.GNETTANG_PRIVATECONFIG_DESKTOP_SUPPORTS_ANNOTATION_get();
  /**
   * The error codes are read one by one from native code, including a base value for each area.
   * Arithmetic such as subtracting TANGSDKERROR_CONF_BASEERROR from a code depends on native
   * values this interface does not define or check.
   */
  public final static int TANGSDKERROR_COMMONERROR_MAXINDEX = gnettangsdkJNI.TANGSDKERROR_COMMONERROR_MAXINDEX_get();
  public final static int TANGSDKERROR_COMMON_CHANNELAUTH_FAILED = gnettangsdkJNI.TANGSDKERROR_COMMON_CHANNELAUTH_FAILED_get();
  public final static int TANGSDKERROR_CONF_BASEERROR = gnettangsdkJNI.TANGSDKERROR_CONF_BASEERROR_get();
  public final static int TANGSDKERROR_CONF_KICKOUTUSER_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_KICKOUTUSER_FAILED_get();
  public final static int TANGSDKERROR_CONF_LOCK_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_LOCK_FAILED_get();
  public final static int TANGSDKERROR_CONF_UNLOCK_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_UNLOCK_FAILED_get();
  public final static int TANGSDKERROR_CONF_ADDROLE_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_ADDROLE_FAILED_get();
  public final static int TANGSDKERROR_CONF_SWITCHUSERROLE_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_SWITCHUSERROLE_FAILED_get();
  public final static int TANGSDKERROR_CONF_UPDATE_USERRAWDATA_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_UPDATE_USERRAWDATA_FAILED_get();
  public final static int TANGSDKERROR_CONF_UPDATE_USERCUSTOMSTR_FAILED = gnettangsdkJNI.TANGSDKERROR_CONF_UPDATE_USERCUSTOMSTR_FAILED_get();
  public final static int TANGSDKERROR_AUDIO_BASEERROR = gnettangsdkJNI.TANGSDKERROR_AUDIO_BASEERROR_get();
  public final static int TANGSDKERROR_VIDEO_BASEERROR = gnettangsdkJNI.TANGSDKERROR_VIDEO_BASEERROR_get();
  public final static int TANGSDKERROR_WB_BASEERROR = gnettangsdkJNI.TANGSDKERROR_WB_BASEERROR_get();
  public final static int TANGSDKERROR_DOC_BASEERROR = gnettangsdkJNI.TANGSDKERROR_DOC_BASEERROR_get();
  public final static int TANGSDKERROR_DESKTOP_BASEERROR = gnettangsdkJNI.TANGSDKERROR_DESKTOP_BASEERROR_get();
  public final static int TANGSDKERROR_CHAT_BASEERROR = gnettangsdkJNI.TANGSDKERROR_CHAT_BASEERROR_get();
  public final static int TANGSDKERROR__BASEERROR = gnettangsdkJNI.TANGSDKERROR__BASEERROR_get();
  /**
   * The account and meeting keys are String names under the TMC_ prefix. They follow the same
   * equals rule as the PROP_ keys. TMC_ACCOUNT_PASSWORD and TMC_MEETING_PASSWORD are separate
   * fields read through separate getters.
   */
  public final static String TMC_ACCOUNT_LOGINTYPE = gnettangsdkJNI.TMC_ACCOUNT_LOGINTYPE_get();
  public final static String TMC_ACCOUNT_SITE = gnettangsdkJNI.TMC_ACCOUNT_SITE_get();
  public final static String TMC_ACCOUNT_ACCOUNTID = gnettangsdkJNI.TMC_ACCOUNT_ACCOUNTID_get();
  public final static String TMC_ACCOUNT_USERNAME = gnettangsdkJNI.TMC_ACCOUNT_USERNAME_get();
  public final static String TMC_ACCOUNT_EMAIL = gnettangsdkJNI.TMC_ACCOUNT_EMAIL_get();
  public final static String TMC_ACCOUNT_MOBILEPHONE = gnettangsdkJNI.TMC_ACCOUNT_MOBILEPHONE_get();
  public final static String TMC_ACCOUNT_PASSWORD = gnettangsdkJNI.TMC_ACCOUNT_PASSWORD_get();
  public final static String TMC_ACCOUNT_COUNTRYCODE = gnettangsdkJNI.TMC_ACCOUNT_COUNTRYCODE_get();
  public final static String TMC_MEETING_PASSWORD = gnettangsdkJNI.TMC_MEETING_PASSWORD_get();
  /**
   * The data type names come in singular and plural pairs: USERDATA with USERLIST, PHONEUSERDATA
   * with PHONEUSERLIST, DOCENTITY with DOCENTITIES, and UPLOADTASKENTITY with UPLOADTASKENTITIES.
   * Dispatch on a data type name therefore needs an equals chain covering both members of each
   * pair.
   */
  public final static String TMC_DATATYPE_USERROLE = gnettangsdkJNI.TMC_DATATYPE_USERROLE_get();
  public final static String TMC_DATATYPE_USERDATA = gnettangsdkJNI.TMC_DATATYPE_USERDATA_get();
  public final static String TMC_DATATYPE_USERLIST = gnettangsdkJNI.TMC_DATATYPE_USERLIST_get();
  public final static String TMC_DATATYPE_PHONEUSERDATA = gnettangsdkJNI.TMC_DATATYPE_PHONEUSERDATA_get();
  public final static String TMC_DATATYPE_PHONEUSERLIST = gnettangsdkJNI.TMC_DATATYPE_PHONEUSERLIST_get();
  public final static String TMC_DATATYPE_DOCENTITY = gnettangsdkJNI.TMC_DATATYPE_DOCENTITY_get();
  public final static String TMC_DATATYPE_DOCENTITIES = gnettangsdkJNI.TMC_DATATYPE_DOCENTITIES_get();
  public final static String TMC_DATATYPE_UPLOADTASKENTITY = gnettangsdkJNI.TMC_DATATYPE_UPLOADTASKENTITY_get();
  public final static String TMC_DATATYPE_UPLOADTASKENTITIES = gnettangsdkJNI.TMC_DATATYPE_UPLOADTASKENTITIES_get();
  /**
   * The node name keys describe shared document state such as the page, scaling and page counts.
   * TMC_HORIZON_POS and TMC_VERTICAL_POS belong to this run even though they lack the _NODE_NAME
   * suffix.
   */
  public final static String TMC_DOC_NAME_NODE_NAME = gnettangsdkJNI.TMC_DOC_NAME_NODE_NAME_get();
  public final static String TMC_SCALING_NODE_NAME = gnettangsdkJNI.TMC_SCALING_NODE_NAME_get();
  public final static String TMC_SHARE_USER_ID_NODE_NAME = gnettangsdkJNI.TMC_SHARE_USER_ID_NODE_NAME_get();
  public final static String TMC_CURRENT_PAGE_ID_NODE_NAME = gnettangsdkJNI.TMC_CURRENT_PAGE_ID_NODE_NAME_get();
  public final static String TMC_HORIZON_POS = gnettangsdkJNI.TMC_HORIZON_POS_get();
  public final static String TMC_VERTICAL_POS = gnettangsdkJNI.TMC_VERTICAL_POS_get();
  public final static String TMC_PAGE_COUNT_NODE_NAME = gnettangsdkJNI.TMC_PAGE_COUNT_NODE_NAME_get();
  public final static String TMC_READY_PAGE_COUNT_NODE_NAME = gnettangsdkJNI.TMC_READY_PAGE_COUNT_NODE_NAME_get();
  public final static String TMC_SERVICE_STATUS_NODE_NAME = gnettangsdkJNI.TMC_SERVICE_STATUS_NODE_NAME_get();
  public final static String TMC_RECORDER_STATUS_NODE_NAME = gnettangsdkJNI.TMC_RECORDER_STATUS_NODE_NAME_get();
  public final static String TMC_WHITEBOARD_INSTANCE_LIST = gnettangsdkJNI.TMC_WHITEBOARD_INSTANCE_LIST_get();
  /**
   * The desktop keys name entries such as width, height and viewer visibility. TMC_DESKTOP_WIDTH
   * and TMC_DESKTOP_HEIGHT are Strings naming those entries, not the sizes themselves.
   */
  public final static String TMC_DESKTOP_SERVICE_STATUS = gnettangsdkJNI.TMC_DESKTOP_SERVICE_STATUS_get();
  public final static String TMC_DESKTOP_RECORD_STATUS = gnettangsdkJNI.TMC_DESKTOP_RECORD_STATUS_get();
  public final static String TMC_DESKTOP_SHARE_USER_ID = gnettangsdkJNI.TMC_DESKTOP_SHARE_USER_ID_get();
  public final static String TMC_DESKTOP_WIDTH = gnettangsdkJNI.TMC_DESKTOP_WIDTH_get();
  public final static String TMC_DESKTOP_HEIGHT = gnettangsdkJNI.TMC_DESKTOP_HEIGHT_get();
  public final static String TMC_DESKTOP_SHOW_VIEWER = gnettangsdkJNI.TMC_DESKTOP_SHOW_VIEWER_get();
  /**
   * These two keys sit after the TMC_ group although their PROP_ prefix matches the earlier keys.
   * Declaration order fixes only the order in which the native getters run during initialization,
   * not any grouping callers can rely on.
   */
  public final static String PROP_PHONE_ISBAND = gnettangsdkJNI.PROP_PHONE_ISBAND_get();
  public final static String PROP_ISSERVICEREADY = gnettangsdkJNI.PROP_ISSERVICEREADY_get();
}
