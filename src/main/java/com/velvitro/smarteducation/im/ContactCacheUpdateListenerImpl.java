/*
 * Receives friend cache update notifications from the IM contact listener interface and ignores
 * them.
 */
package com.velvitro.smarteducation.im;

import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;

public class ContactCacheUpdateListenerImpl implements IYWContactCacheUpdateListener {
	

	@Override
	public void onFriendCacheUpdate(final String currentUserid,
			final String currentAppkey) {
	}
}
