package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

/** A back-end reply whose data the caller does not read: only its code and message. */
public class PubEntity extends PublicEntity<Object> {
}
