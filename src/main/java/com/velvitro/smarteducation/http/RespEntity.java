/*
 * Adds the encryption flag to the shared envelope entity, which Parser.toRespEntity fills.
 */
package com.velvitro.smarteducation.http;

import com.velvitro.smarteducation.base.PublicEntity;

/** The reply envelope with its flag telling that data is AES-encrypted (is_encrypt 1). */
public class RespEntity<T> extends PublicEntity<T> {
    /**
     * 0 unless the reply carries is_encrypt.
     */
    private int is_encrypt;

    public int getIs_encrypt() {
        return is_encrypt;
    }

    public void setIs_encrypt(int is_encrypt) {
        this.is_encrypt = is_encrypt;
    }
}
