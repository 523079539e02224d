package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A form template entry of an appointment.
 */
public class Template implements Serializable {
}
