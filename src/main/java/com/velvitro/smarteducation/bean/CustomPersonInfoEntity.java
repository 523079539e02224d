/*
 * Gives the person list returned for a custom group as the list data of a PublicEntity reply. Each
 * entry carries an id, a name, a picture address and a tick flag that a screen can change in
 * place.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

import java.util.List;

/** The reply of getcustomgroupperson: the people of a custom group. */
public class CustomPersonInfoEntity extends PublicEntity<List<CustomPersonInfoEntity.CustomInfoData>> {
    /** One person of a custom group; selecter marks them ticked. */
    public static class CustomInfoData {
        private String u_id;
        private String u_name;
        private String u_img;
        /**
         * Starts false for every person, since a boolean field defaults to false, and setSelecter
         * is the only way the shown code changes it.
         */
        private boolean selecter;

        public String getU_id() {
            return u_id;
        }

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }

        public String getU_name() {
            return u_name;
        }

        public void setU_name(String u_name) {
            this.u_name = u_name;
        }

        public String getU_img() {
            return u_img;
        }

        public void setU_img(String u_img) {
            this.u_img = u_img;
        }

        public boolean isSelecter() {
            return selecter;
        }

        public void setSelecter(boolean selecter) {
            this.selecter = selecter;
        }
    }
}
