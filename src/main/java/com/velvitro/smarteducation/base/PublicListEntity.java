package com.velvitro.smarteducation.base;

import java.util.List;

/** The reply envelope whose data is a list. */
public class PublicListEntity<E> extends PublicEntity<List<E>> {
}
