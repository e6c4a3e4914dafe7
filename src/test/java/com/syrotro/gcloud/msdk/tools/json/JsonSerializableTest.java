/*
 * Checks the JSON-backed result classes: building one from a JSON string fills its fields by key,
 * including nested objects and lists of objects, and toJSONObject and toString write the same keys
 * back. Some keys differ from their field names, such as token_expire_time for tokenExpire. A
 * value of the wrong type throws JSONException instead of being skipped.
 */
package com.syrotro.gcloud.msdk.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSLocationPluginInfo;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSRelationRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.api.notice.MSDKNoticeRet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializableTest {

    @Test
    public void fillsEachFieldTypeFromItsKeyIncludingInheritedNestedAndListFields() throws Exception {
        MSDKNoticeRet ret = new MSDKNoticeRet("{\"retCode\":0,\"methodNameID\":1111,\"reqID\":\"r1\",\"noticeInfoList\":["
                + "{\"noticeID\":7,\"textInfo\":{\"noticeTitle\":\"T\"},\"picUrlList\":[{\"noticePicUrl\":\"u\",\"screenDir\":2}]}]}");
        assertEquals(1111, ret.methodNameID);
        assertEquals("r1", ret.reqID);
        assertEquals(7, ret.noticeInfoList.get(0).noticeID);
        assertEquals("T", ret.noticeInfoList.get(0).textInfo.noticeTitle);
        assertEquals(2, ret.noticeInfoList.get(0).picUrlList.get(0).screenDir);

        // The expiry value is larger than int range, so tokenExpire must be read as a long;
        // need_name_auth fills realNameAuth and openid fills openID.
        MSDKLoginRet login = new MSDKLoginRet("{\"token_expire_time\":4102444800000,\"need_name_auth\":true,\"openid\":\"o\"}");
        assertEquals(4102444800000L, login.tokenExpire);
        assertTrue(login.realNameAuth);
        assertEquals("o", login.openID);

        // An explicit JSON null leaves seqID null, and the absent retCode stays 0.
        MSDKLBSLocationPluginInfo location = new MSDKLBSLocationPluginInfo("{\"latitude\":22.5,\"seqID\":null}");
        assertEquals(22.5, location.latitude, 0);
        assertNull(location.seqID);
        assertEquals(0, location.retCode);
    }

    @Test
    public void relationResultReadsItsPersonList() throws Exception {
        // isLost is a string here, and two empty objects still give two list entries.
        MSDKLBSRelationRet relation = new MSDKLBSRelationRet("{\"isLost\":\"0\",\"personList\":[{},{}]}");
        assertEquals(2, relation.personList.size());
    }

    @Test
    public void writesTheSameKeysItReads() throws Exception {
        MSDKNoticeRet ret = new MSDKNoticeRet("{\"reqID\":\"r1\",\"noticeInfoList\":[{\"noticeID\":7,\"textInfo\":{\"noticeTitle\":\"T\"}}]}");
        // A round trip through toJSONObject into a new instance keeps both the top-level and the
        // nested values.
        MSDKNoticeRet copy = new MSDKNoticeRet(ret.toJSONObject());
        assertEquals("r1", copy.reqID);
        assertEquals("T", copy.noticeInfoList.get(0).textInfo.noticeTitle);

        // In this five-argument constructor, 120 becomes methodNameID, "cancel" retMsg and 9
        // thirdCode, as the checks below read them.
        JSONObject written = new JSONObject(new MSDKRet(120, 2, "cancel", 9, "third").toString());
        assertEquals(120, written.getInt("methodNameID"));
        assertEquals("cancel", written.getString("retMsg"));
        assertEquals(9, written.getInt("thirdCode"));
    }

    @Test(expected = JSONException.class)
    public void valueOfTheWrongTypeFails() throws Exception {
        // A string where retCode expects a number makes the constructor throw JSONException.
        new MSDKRet("{\"retCode\":\"not a number\"}");
    }
}
