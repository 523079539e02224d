package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A node of the course category tree; its subclasses hold the children.
 */
public class BaseChildren implements Serializable {
}
