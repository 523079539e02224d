package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicEntity;

/** The reply of getuserinformation: one person's information. */
public class UserInfoData extends PublicEntity<UserInformationData> {
}
