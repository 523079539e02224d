/*
 * Fixes PublicEntity's data to Draft, so getData().getDraftid() yields the saved draft's id.
 */
package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

/**
 * The back end's answer to saving a draft: the id of the draft saved.
 */
public class AddDraftsEntity extends PublicEntity<AddDraftsEntity.Draft> {

    /**
     * Static, so it can be created without an AddDraftsEntity instance.
     */
    public static class Draft {
        private String draftid;

        public String getDraftid() {
            return draftid;
        }

        public void setDraftid(String draftid) {
            this.draftid = draftid;
        }
    }
}
