/*
 * Checks the reply parser and the session's config handling without the server. Replies with code
 * 1 count as successes, and a non-JSON body comes back unchanged as both message and data, with
 * code -2. A user survives serialising and parsing, and a saved product config gains an orderBy
 * classification in first place, with labels looked up by value.
 */
package com.drarelin.wallet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.entity.ProductConfig;
import com.drarelin.wallet.entity.UserEntity;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zw.android.framework.util.StringUtils;

/**
 * Robolectric supplies the Application that the session constructor needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Two classifications: debitId with options 1 to 3, and aptitudeIds, marked isMult and with no
     * sub list.
     */
    static final String CONFIG = "{\"code\":1,\"msg\":\"ok\",\"datas\":[{\"key\":\"debitId\",\"title\":\"额度\",\"sub\":["
            + "{\"title\":\"1千以下\",\"value\":\"1\"},{\"title\":\"1-3千\",\"value\":\"2\"},{\"title\":\"3千以上\",\"value\":\"3\"}]},"
            + "{\"key\":\"aptitudeIds\",\"title\":\"资质\",\"isMult\":\"1\"}]}";

    @Test
    public void readsGoodAndBrokenReplies() {
        String good = "{\"code\":1,\"msg\":\"成功\",\"data\":[{\"url\":\"u\"}]}";
        assertTrue(ResponseParser.isSuccess(good));
        assertEquals("成功", ResponseParser.getMessage(good));
        // The data field comes back as its raw JSON text, not parsed.
        assertEquals("[{\"url\":\"u\"}]", ResponseParser.extractData(good));
        assertFalse(ResponseParser.isSuccess("{\"code\":0,\"msg\":\"产品不存在\"}"));
        assertFalse(ResponseParser.isSuccess("<html>"));
        assertEquals("<html>", ResponseParser.getMessage("<html>"));
        assertEquals("<html>", ResponseParser.extractData("<html>"));
        assertEquals(-2, ResponseParser.getCode("<html>"));
    }

    @Test
    public void userSurvivesJsonRoundTrip() {
        UserEntity user = ResponseParser.parseUserResult(
                "{\"code\":1,\"data\":{\"id\":7,\"phone\":\"13800138000\",\"token\":\"t1\",\"cityValue\":\"上海\"}}");
        // Round trip through toJson; the reply's cityValue is read back through getCityName.
        UserEntity again = ResponseParser.parseUser(ResponseParser.toJson(user));
        assertEquals(7, again.getId());
        assertEquals("13800138000", again.getPhone());
        assertEquals("t1", again.getToken());
        assertEquals("上海", again.getCityName());
        // A code 0 reply gives null rather than a user.
        assertNull(ResponseParser.parseUserResult("{\"code\":0,\"msg\":\"密码错误\"}"));
    }

    @Test
    public void sessionPutsOrderFirstAndMapsLabels() throws Exception {
        // A session of its own: the app's config loads at start go to the shared instance.
        Constructor<UserSession> create = UserSession.class.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        UserSession session = create.newInstance(RuntimeEnvironment.getApplication());
        ProductConfig config = ResponseParser.parseProductConfig(CONFIG);
        // A classification without sub parses to an empty list, not null.
        assertTrue(config.getDatas().get(1).getSub().isEmpty());
        session.saveProductConfig(CONFIG, config);
        // CONFIG has no orderBy, so saveProductConfig must have inserted it at index 0.
        assertEquals("orderBy", session.getProductConfig().getDatas().get(0).getKey());
        // Several values join their titles with commas in value order; an unknown value, or a key
        // absent from the config, gives 无.
        assertEquals("1千以下,3千以上", session.getParamLabels("debitId", "1,3"));
        assertEquals("1-3千", session.getParamLabels("debitId", "2"));
        assertEquals("无", session.getParamLabels("debitId", "9"));
        assertEquals("无", session.getParamLabels("cycleId", "1"));
    }

    @Test
    public void phoneRule() {
        assertTrue(StringUtils.isPhone("13800138000"));
        // Ten digits and a leading 2 both break the rule of eleven digits starting with 1.
        assertFalse(StringUtils.isPhone("1380013800"));
        assertFalse(StringUtils.isPhone("23800138000"));
        assertFalse(StringUtils.isPhone(null));
    }
}
