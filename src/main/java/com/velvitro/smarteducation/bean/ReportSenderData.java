package com.velvitro.smarteducation.bean;

import com.velvitro.smarteducation.base.PublicListEntity;

/** The reply of getreportsenders and getreportreceivers: the people in data. */
public class ReportSenderData extends PublicListEntity<ReportSender> {
}
