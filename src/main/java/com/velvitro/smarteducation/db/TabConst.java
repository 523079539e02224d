/*
 * Holds table names, column names, sort orders and CREATE TABLE statements for a roster table and
 * a chat message table, for code that builds SQL against them. Both statements use CREATE TABLE IF
 * NOT EXISTS, so running them on every open leaves existing tables and rows as they are.
 */
package com.velvitro.smarteducation.db;

public class TabConst {
    /**
     * Same value as Roster.TAB_NAME.
     */
    public static final String TABLE_ROSTER = "roster";

    public static class Roster {
        public static final String TAB_NAME = "roster";
        public static final String _ID = "_id";
        /**
         * Declared UNIQUE ON CONFLICT REPLACE below, so inserting a row whose jid is already
         * present deletes the old row and inserts the new one under a fresh, larger _id.
         */
        public static final String JID = "jid";
        public static final String ALIAS = "alias";
        public static final String STATUS_MODE = "status_mode";
        public static final String STATUS_MESSAGE = "status_message";
        public static final String GROUP = "roster_group";
        /**
         * Rows with a higher status_mode come first, and ties sort by alias ignoring case. For
         * example, the aliases bob and Alice end up in the order Alice, bob.
         */
        public static final String DEFAULT_SORT_ORDER = "status_mode DESC, alias COLLATE NOCASE";
        public static final String CREATE_TAB = "CREATE TABLE IF NOT EXISTS "
				+ TabConst.Roster.TAB_NAME
				+ " ("
				+ TabConst.Roster._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TabConst.Roster.JID
				+ " TEXT UNIQUE ON CONFLICT REPLACE, "
				+ TabConst.Roster.ALIAS
				+ " TEXT, "
				+ TabConst.Roster.STATUS_MODE
				+ " INTEGER, "
				+ TabConst.Roster.STATUS_MESSAGE
				+ " TEXT, "
                + TabConst.Roster.GROUP
                + " TEXT"
                + ");";
        /**
         * These instance fields mirror one roster row, using the column names, with no field for
         * _id.
         */
        public String jid;
        public String alias;
        public int status_mode;
        public String status_message;
        public String roster_group;


    }

    public static class Chat {
        public static final String TABLE_NAME = "chats";
        public static final String _ID = "_id";
        public static final String JID = "jid";
        public static final String DATE = "date";
        /**
         * Stored in column from_me and holds OUTGOING (1) or INCOMING (0).
         */
        public static final String DIRECTION = "from_me";
        public static final String MESSAGE = "message";
        /**
         * Stored in column read and holds one of the DS_ values below.
         */
        public static final String DELIVERY_STATUS = "read";
        public static final String PACKET_ID = "pid";
        public static final String TYPE = "type";

        /**
         * AUTOINCREMENT ids only grow, so ascending _id lists messages in insertion order.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

        public static final int OUTGOING = 1;
        public static final int INCOMING = 0;

        public static final int DS_NEW = 0;        // message was just inserted into the database
        public static final int DS_SENT_OR_READ = 1;        // if sent, the message was delivered to the recipient's server
        // if recieved, the message was been read
        public static final int DS_ACKED = 2;        // same as delivered, but with XEP184, if we receive an ack

        public static final String CREATE_TAB = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DATE + " INTEGER,"
                + DIRECTION + " INTEGER,"
                + JID + " TEXT,"
                + MESSAGE + " TEXT,"
                + DELIVERY_STATUS + " INTEGER,"
                + PACKET_ID + " TEXT,"
                + TYPE + " INTEGER);";
    }
}
