/*
 * Holds one posted topic: board name and id, publisher id, name and icon, topic title and id,
 * content and publish time, all as Strings set and read through plain accessors.
 */
package com.velvitro.smarteducation.bean;

public class NewQuestion {

    private String board_name;
    private String publisher_id;
    private String publisher_name;
    private String publisher_icon;
    private String topic;
    /**
     * Spelled cotent, and its accessors getCotent and setCotent carry the same spelling.
     */
    private String cotent;
    /**
     * An unparsed String; nothing here checks its format or sorts by it.
     */
    private String publisher_time;
    /**
     * board_id and topic_id are stored apart from board_name and topic; nothing checks that an id
     * and its name match.
     */
    private String board_id;
    private String topic_id;

    public String getBoard_name() {
        return board_name;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public void setPublisher_id(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getPublisher_icon() {
        return publisher_icon;
    }

    public void setPublisher_icon(String publisher_icon) {
        this.publisher_icon = publisher_icon;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCotent() {
        return cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }

    public String getPublisher_time() {
        return publisher_time;
    }

    public void setPublisher_time(String publisher_time) {
        this.publisher_time = publisher_time;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }
}
