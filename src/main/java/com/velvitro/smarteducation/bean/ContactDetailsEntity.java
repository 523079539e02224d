/*
 * Fixes PublicEntity's data to GroupDetails, so getData() gives the group's creation time and
 * description.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

/** The reply of getgroupdetailsinfo: when an IM group was made and its introduction. */
public class ContactDetailsEntity extends PublicEntity<ContactDetailsEntity.GroupDetails> {
    /**
     * Getter-only and static; reflection fills both strings, which stay as received.
     */
    public static class GroupDetails {
        private String created_time;
        private String description;

        public String getCreated_time() {
            return created_time;
        }

        public String getDescription() {
            return description;
        }
    }
}
