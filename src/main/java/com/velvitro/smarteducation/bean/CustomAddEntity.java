/*
 * Fixes PublicEntity's data to NewGroup, so getData().getGroup_id() gives the new id.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

/** The reply of getaddcustomgroup: the new group's id. */
public class CustomAddEntity extends PublicEntity<CustomAddEntity.NewGroup> {
    public static class NewGroup {
        /**
         * Getter-only, filled by reflection.
         */
        private String group_id;

        public String getGroup_id() {
            return group_id;
        }
    }
}
