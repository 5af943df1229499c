// Stand-in for the app's back end: group L of endpoints.md (SMS code, register with invite bonus,
// log in, password reset, profile and avatar, weibo binding, first-run push id).
package sntvstub;

import static sntvstub.StubServer.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AccountRoutes {
	/** phone -> the last code the app asked to be texted */
	static final Map<String, String> CODES = new HashMap<String, String>();
	static final List<Map<String, Object>> DEVICES = new ArrayList<Map<String, Object>>();
	static final String PHONE = "(13|15|18)\\d{9}";

	static Map<String, Object> login(User u, String key, String msg) {
		if (u == null) {
			return obj("result", "0", "msg", msg, "nickname", "", "uid", "", "uuid", "", "key", key);
		}
		boolean full = u.nickname.length() > 0 && u.gender.length() > 0 && u.birth.length() > 0 && u.carneer.length() > 0;
		return obj("result", "1", "msg", msg, "nickname", u.nickname, "uid", String.valueOf(u.uid), "uuid", u.uuid,
				"key", key, "sinaweibo", u.sinaweibo, "qqid", u.qqid, "uaddress", u.address, "ucarneer", u.carneer,
				"gender", u.gender, "birth", u.birth, "phone", u.phone, "userimage", u.image,
				"coin", String.valueOf(u.coins), "infoflag", full ? "1" : "0", "inviteflag", u.invitedBy > 0 ? "1" : "0");
	}

	/** the uid behind an invite code as the app sends it: numberEncryptOffen of the code, which is
	 * numberEncryptOffen of the uid padded with zeros to 8 digits */
	static User inviter(String icode) {
		String uid = dec(dec(icode)).replaceFirst("^0+", "");
		return uid.matches("\\d+") ? user(uid) : null;
	}

	static void register() {
		route("/capi/user/getcode.php", r -> {
			if (!r.s("m").matches(PHONE) || !r.s("c").matches("\\d{4,6}")) {
				return obj("result", "0", "msg", "请输入正确的手机号码");
			}
			CODES.put(r.s("m"), r.s("c"));
			if (System.getProperty("sntvstub.log") != null) {
				System.out.println("[stub] SMS to " + r.s("m") + ": 验证码 " + r.s("c"));
			}
			return obj("result", "1");
		});

		route("/capi/user/createuser105.php", r -> {
			String m = r.s("m"), key = r.s("key"), err = null;
			if (!m.matches(PHONE)) {
				err = "请输入正确的手机号码";
			} else if (userByPhone(m) != null) {
				err = "该手机号已注册";
			} else if (r.s("p").length() < 1) {
				err = "请输入密码";
			} else if (!r.dec("vcode").equals(CODES.get(m))) {
				err = "验证码错误";
			}
			if (err != null) {
				return obj("result", "0", "msg", err, "uid", "", "uuid", "", "key", key, "award", "");
			}
			CODES.remove(m);
			User u = newUser(m, r.s("p"));
			u.coins = Math.max(0, Math.min(5000, toInt(r.dec("c"), 0)));
			u.nickname = r.s("nickname");
			u.gender = r.s("gender");
			u.birth = r.s("birth");
			u.carneer = r.s("carneer");
			u.pushid = r.s("pushid");
			String award = "";
			User inv = r.s("icode").length() > 0 ? inviter(r.s("icode")) : null;
			if (inv != null) {
				int bonus = num(seedObj("share"), "invite");
				inv.coins += bonus;
				u.coins += bonus;
				u.invitedBy = inv.uid;
				message(inv.uid, "好友" + nameOf(u) + "用您的邀请码注册了，您获得" + bonus + "枚金币");
				award = "您填写了好友的邀请码，您和好友各获得" + bonus + "枚金币！";
			}
			message(u.uid, "欢迎加入！您的帐号是" + m + "，现有" + u.coins + "枚金币");
			return obj("result", "1", "msg", "注册成功", "uid", String.valueOf(u.uid), "uuid", u.uuid, "key", key, "award", award);
		});

		route("/capi/user/checkuser2.php", r -> {
			User u = userByPhone(r.s("m"));
			if (u == null || !u.pass.equals(r.s("p"))) {
				return login(null, r.s("key"), u == null ? "该手机号还没有注册" : "密码错误，请重新输入");
			}
			if (r.s("pushid").length() > 0) {
				u.pushid = r.s("pushid");
			}
			return login(u, r.s("key"), "登录成功");
		});

		route("/capi/user/changepwd103.php", r -> {
			User u = userByPhone(r.s("m"));
			if (u == null) {
				return login(null, r.s("key"), "该手机号还没有注册");
			}
			if (!r.dec("c").equals(CODES.get(r.s("m"))) || r.s("p").length() < 1) {
				return login(null, r.s("key"), "验证码错误");
			}
			CODES.remove(r.s("m"));
			u.pass = r.s("p");
			message(u.uid, "您的密码已修改");
			return login(u, r.s("key"), "密码修改成功");
		});

		// profile fields in the query string, the avatar as part "myfile"
		route("/capi/user/updateuser104.php", r -> {
			User u = r.user("uid");
			if (u == null || !u.uuid.equals(r.s("uuid"))) {
				return obj("result", "0", "msg", "请先登录");
			}
			for (String k : new String[] { "nickname", "gender", "birth", "carneer", "address" }) {
				if (r.has(k)) {
					String v = r.p.get(k);
					switch (k) {
					case "nickname": u.nickname = v; break;
					case "gender": u.gender = v; break;
					case "birth": u.birth = v; break;
					case "carneer": u.carneer = v; break;
					default: u.address = v;
					}
				}
			}
			Upload f = r.files.get("myfile");
			if (f != null && f.data.length > 0) {
				u.image = store("avatar" + u.uid + "_" + f.filename, f);
			}
			return obj("result", "1", "userimage", u.image);
		});

		route("/capi/user/binduser.php", r -> {
			User u = r.user("u");
			if (u == null || r.s("weiboid").length() == 0) {
				return obj("result", "0");
			}
			if (r.s("t").equals("1")) {
				u.qqid = r.s("weiboid");
			} else {
				u.sinaweibo = r.s("weiboid");
			}
			return obj("result", "1");
		});
		route("/capi/user/unbinduser.php", r -> {
			User u = r.user("u");
			if (u == null) {
				return obj("result", "0");
			}
			if (r.s("t").equals("1")) {
				u.qqid = "";
			} else {
				u.sinaweibo = "";
			}
			return obj("result", "1");
		});
		// a bonus once, for a bound weibo account
		route("/capi/user/extrauser.php", r -> {
			User u = r.user("u");
			boolean bound = u != null && (r.s("t").equals("1") ? u.qqid : u.sinaweibo).length() > 0;
			if (!bound || u.bonusTaken) {
				return obj("result", "0");
			}
			u.bonusTaken = true;
			u.coins += num(seedObj("share"), "bind");
			return obj("result", "1", "coin", num(seedObj("share"), "bind"));
		});
		route("/capi/user/firstcode.php", r -> {
			DEVICES.add(obj("pushid", r.s("pushid"), "coin", r.i("coin", 0), "time", now()));
			return obj("result", "1", "devices", DEVICES.size());
		});
	}
}
