package com.alibaba.mobileim.contact;

import java.util.List;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The profiles of the people of the IM service. */
public interface IYWContactService {
    /** The profile the kit holds for a person, or one with only the user id. */
    IYWContact getContactProfileInfo(String userId, String appKey);

    /** Asks the IM service for the profiles of these people. */
    void getCrossContactProfileInfos(List<IYWContact> contacts);
}
