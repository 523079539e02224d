/*
 * Wraps the count in the nested Data class as the PublicEntity payload, so a caller reaches it
 * through the entity's data and then getAccount_num.
 */
package com.velvitro.smarteducation.bean;

/** getvideocount's answer: how many video-meeting accounts are free. */
public class VideoCountBean extends com.velvitro.smarteducation.base.PublicEntity<VideoCountBean.Data> {
    /** The count. */
    public static class Data {
        /**
         * Unset reads 0, the same as no free accounts.
         */
        private int account_num;

        public int getAccount_num() {
            return account_num;
        }

        public void setAccount_num(int account_num) {
            this.account_num = account_num;
        }
    }
}
