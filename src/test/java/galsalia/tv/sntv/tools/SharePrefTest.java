package galsalia.tv.sntv.tools;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePrefTest {

    @Test
    public void rawLoginIsSeenAndLogoutClearsIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        // login, written as MyaccountFragment writes it
        SharedPreferences pref = ctx.getSharedPreferences("SNTV2", Context.MODE_PRIVATE);
        pref.edit().putBoolean("login", true).commit();
        pref.edit().putString("uid", "1205").commit();
        pref.edit().putString("userAccount", "13800001234").commit();
        pref.edit().putString("uuid", "u-1").commit();
        pref.edit().putString("key", "k-1").commit();
        pref.edit().putString("sinaweibo", "s-1").commit();
        pref.edit().putString("qqid", "q-1").commit();
        SharePref sharePref = new SharePref(ctx);
        sharePref.saveInitialCoins(Integer.valueOf("88"));
        sharePref.saveUserName("nick");
        sharePref.saveUserSex("男");
        sharePref.saveUserAge("20-35岁");
        sharePref.saveUserEdu("本科");
        pref.edit().putString("userNumber", "13800001234").commit();
        pref.edit().putString("userHeadPic", "http://img.example/h.jpg").commit();

        assertTrue(sharePref.getLogin());
        assertEquals("1205", sharePref.getUid());
        assertEquals("u-1", sharePref.getUuid());
        assertEquals("13800001234", sharePref.getAccount());
        assertEquals("13800001234", sharePref.getUserNumber());
        assertEquals("http://img.example/h.jpg", sharePref.getUploadPicFromWeb());
        assertEquals(88, sharePref.getInitialCoins());
        assertEquals("nick", pref.getString("userName", null));
        assertEquals("男", pref.getString("userSex", null));
        assertEquals("20-35岁", pref.getString("userBirth", null));
        assertEquals("本科", pref.getString("userWork", null));

        // logout, as MyAccountActivity does it (LoginActivity writes "login" raw instead)
        sharePref.saveLogin(false);
        sharePref.saveInitialCoins(0);
        sharePref.saveUid("");
        sharePref.saveAccount("");
        sharePref.saveUuid("");
        sharePref.saveKey("");
        sharePref.saveSinaweibo("");
        sharePref.saveQQweibo("");
        sharePref.saveUserName("");
        sharePref.saveUserSex("");
        sharePref.saveUserAge("");
        sharePref.saveUserEdu("");
        sharePref.saveRandomHeadPic_str("");

        // the raw readers see the cleared values
        assertFalse(pref.getBoolean("login", false));
        for (String key : new String[] { "uid", "userAccount", "uuid", "key", "sinaweibo", "qqid",
                "userName", "userSex", "userBirth", "userWork" }) {
            assertEquals(key, "", pref.getString(key, null));
        }
        assertEquals(0, sharePref.getInitialCoins());
        assertEquals("", new SharePref(ctx).getUid());
    }
}
