/*
 * Contract of a friend plugin: two boolean queries about a method ID and request, four actions
 * taking an MSDKFriendReqInfo with seqID and observerID, and a paged friend query.
 */
package com.syrotro.gcloud.msdk.core.friend;

import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;

/**
 * A friend (share and message) channel plugin.
 */
public interface IFriend {
    boolean isBackendSupported(int methodID, int type, String seqID);

    boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo reqInfo, String seqID);

    void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    /**
     * Unlike the actions above, this takes no observerID; paging is by page number and count.
     */
    void queryFriends(String channel, int page, int count, boolean isInGame, String seqID, String extra);
}
