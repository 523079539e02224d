/*
 * Types the data of a PublicEntity reply as a list of GroupAllChatBean. Each entry carries only a
 * source name, so nothing else about a chat is read from this reply.
 */
package com.velvitro.smarteducation.bean;

/** The list of all group chats. */
public class GroupAllChatEntity extends com.velvitro.smarteducation.base.PublicEntity<java.util.List<GroupAllChatEntity.GroupAllChatBean>> {
    /** One group chat, by its source's name. */
    public static class GroupAllChatBean {
        private String source_name;

        public String getSource_name() {
            return source_name;
        }

        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }
    }
}
