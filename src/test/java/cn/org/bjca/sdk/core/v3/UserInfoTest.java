package cn.org.bjca.sdk.core.v3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.SdkInterface;
import testsupport.ServiceTestBase;

/** getUserInfo: the user's information from the service, as UserBean JSON. */
public class UserInfoTest extends ServiceTestBase {

    @Test
    public void getUserInfoAnswersTheServicesUser() {
        SdkInterface sdk = BJCASDK.getInstance();
        Activity activity = hostActivity();
        List<String> answers = new ArrayList<>();
        sdk.getUserInfo(activity, CLIENT_ID, answers::add);
        // Removing the first reply leaves the list empty, so the next reply read is the one from
        // the second call.
        assertEquals("1001", status(answers.remove(0)));
        downloadCertificate(activity, PHONE);
        sdk.getUserInfo(activity, CLIENT_ID, answers::add);
        JsonObject user = JsonParser.parseString(answer(answers)).getAsJsonObject();
        assertEquals("0", user.get("status").getAsString());
        assertEquals(USER_ID, user.get("userId").getAsString());
        assertEquals("张医生", user.get("name").getAsString());
        assertEquals(PHONE, user.get("phone").getAsString());
    }
}
