/*
 * Fixes PublicEntity's data to GroupPage, a one-field page that holds the list of CustomSonBean.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

import java.io.Serializable;
import java.util.List;

/** The reply of getcustomgrouplist: a page of the user's custom groups. */
public class CustomGroupEntity extends PublicEntity<CustomGroupEntity.GroupPage> {
    /**
     * GroupPage has no next-page flag and is not Serializable; only its entries are.
     */
    public static class GroupPage {
        private List<CustomSonBean> list;

        public List<CustomSonBean> getList() {
            return list;
        }
    }

    /** One custom group; selecter marks it ticked in a chooser. */
    public static class CustomSonBean implements Serializable {
        private String group_id;
        private String group_name;
        /**
         * selecter is the only settable field. It starts false, so every group is unticked until a
         * chooser sets it, and a serialized group keeps its tick.
         */
        private boolean selecter;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public boolean isSelecter() {
            return selecter;
        }

        public void setSelecter(boolean selecter) {
            this.selecter = selecter;
        }
    }
}
