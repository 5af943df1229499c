/*
 * Calls the account requests straight against the test server through api, with no screens
 * involved. It covers sending codes, registering, logging in, invite bonuses, password reset and
 * profile edits with an avatar upload. Each request has a refused case, asserted as result "0"
 * next to the accepted case.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;

import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.beans.UserRegister;
import galsalia.tv.sntv.tools.Utils;

/** Group L: code, register (guest coins, invite bonus), log in, password reset, profile and avatar. */
public class AccountServerTest extends ServerTestBase {
	@Test
	public void registerLogInAndInvite() throws Exception {
		// A code request for "12345", which is not a phone number, comes back as "0".
		assertEquals("0", api.parseCode(api.sentCode("12345", "1234"))); // refused: not a phone number
		String phone = signUp(260, "阿明");
		// A wrong password fails with "0", and its message names 密码错误.
		UserLogin bad = api.parseLogin(api.doLogin(phone, "wrong"));
		assertEquals("0", bad.getResult());
		assertTrue(bad.getMsg().contains("密码错误"));
		UserLogin ul = logIn(phone, "pw123");
		assertEquals("1", ul.getResult());
		assertEquals("阿明", ul.getNickname());
		assertEquals("260", ul.getCoin());
		assertEquals(phone, ul.getPhone());

		// refused: the same phone again
		String code = "4321";
		api.sentCode(phone, code);
		// The same phone registering again is refused even with a valid code.
		UserRegister again = api.parseRegister(api.doRegister(phone, "x", Utils.numberEncryptOffen("0"),
				Utils.numberEncryptOffen(code), "", null, null, null, null));
		assertEquals("0", again.getResult());

		// a friend registers with the invite code the account texts out
		String friend = newPhone();
		api.sentCode(friend, code);
		// The invite code is the inviter's uid run through numberEncrypt to 8 and then
		// numberEncryptOffen.
		String icode = Utils.numberEncryptOffen(Utils.numberEncrypt(ul.getUid(), 8));
		UserRegister ur = api.parseRegister(api.doRegister(friend, "pw123", Utils.numberEncryptOffen("0"),
				Utils.numberEncryptOffen(code), icode, null, null, null, null));
		assertEquals("1", ur.getResult());
		assertTrue(ur.getAward().contains("100"));
		// The inviter goes from 260 to 360 with the 100-coin bonus, and the friend starts with
		// 100.
		assertEquals(360, serverCoins(phone));
		assertEquals(100, serverCoins(friend));
		assertEquals("1", logIn(friend, "pw123").getInviteflag());
	}

	@Test
	public void resetPasswordAndEditProfile() throws Exception {
		String phone = signUp(0, "小红");
		api.sentCode(phone, "5678");
		// refused: a wrong code
		assertEquals("0", api.parseLogin(api.doFoundBackPassword(phone, "newpw", Utils.numberEncryptOffen("1111"))).getResult());
		UserLogin r = api.parseLogin(api.doFoundBackPassword(phone, "newpw", Utils.numberEncryptOffen("5678")));
		assertEquals("1", r.getResult());
		// Once reset, the old password no longer logs in.
		assertEquals("0", api.parseLogin(api.doLogin(phone, "pw123")).getResult());
		UserLogin ul = logIn(phone, "newpw");
		assertEquals("1", ul.getResult());

		File pic = File.createTempFile("head", ".jpg");
		// The avatar has known bytes, so the served image can be compared byte for byte.
		Files.write(pic.toPath(), "avatar-bytes".getBytes("UTF-8"));
		JSONObject arg = new JSONObject().put("uid", ul.getUid()).put("uuid", ul.getUuid()).put("nickname", "红红")
				.put("gender", "女").put("birth", "20-35岁").put("carneer", "硕士");
		assertEquals("1", api.parseMyInfo(api.doMyInfoHeadPic(pic, arg)));
		UserLogin after = api.parseLogin(api.doLogin(phone, "newpw"));
		assertEquals("红红", after.getNickname());
		assertEquals("女", after.getGender());
		assertEquals("硕士", after.getUcarneer());
		assertEquals("1", after.getInfoflag());
		byte[] served = EntityUtils.toByteArray(HttpUtils.getEntity(after.getUserimage(), null, 1));
		assertArrayEquals(Files.readAllBytes(pic.toPath()), served);
		// refused: a wrong uuid
		arg.put("uuid", "nope").put("nickname", "x");
		// A wrong uuid is refused, and the nickname stays 红红.
		assertEquals("0", api.parseMyInfo(api.doMyInfoHeadPic(null, arg)));
		assertEquals("红红", api.parseLogin(api.doLogin(phone, "newpw")).getNickname());
	}
}
