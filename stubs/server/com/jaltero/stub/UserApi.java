/* Stand-in backend: login, registration, verification codes, third-party accounts, logout and the user's own data. */
package com.jaltero.stub;

import com.dizner.jiguang.chat.pickerimage.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

class UserApi {

    /** Scenes of the codes that the final actions use up; the app names them when it asks for a code. */
    static final String LOGIN = "quick_login", REGISTER = "register", RESET = "reset_passwd", THIRD_BIND = "third_account_bind";
    static final String[] THIRD_TYPES = {"qq", "weixin", "weibo"};
    private static final Random random = new Random();

    static void register(StubServer s) {
        s.on("api/customer/password_login", r -> {
            JsonObject user = known(s, r.string("telephone"));
            if (!user.get("password").getAsString().equals(r.string("miMa"))) {
                throw new StubServer.ApiError("密码错误");
            }
            return login(s, user);
        });
        s.on("api/customer/send_verification_code", r -> {
            String phone = r.string("telephone");
            String scene = r.string("type");
            if (scene == null) {
                throw new StubServer.ApiError("验证码类型错误");
            }
            if (phone == null || phone.isEmpty()) {
                throw new StubServer.ApiError("手机号不能为空");
            }
            if (!StringUtil.makeMd5(StringUtil.makeMd5(phone + "YOUR_SIGN_SALT")).equals(r.string("sign"))) {
                throw new StubServer.ApiError("签名错误");
            }
            if (REGISTER.equals(scene)) {
                unregistered(s, phone);
            } else if (LOGIN.equals(scene) || RESET.equals(scene)) {
                known(s, phone);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes(s, phone).addProperty(scene, code);
            JsonObject result = new JsonObject();
            result.addProperty("verificationCode", code);
            return result;
        });
        s.on("api/customer/verification_code_judgment", r -> {
            for (Map.Entry<String, JsonElement> e : codes(s, r.string("telephone")).entrySet()) {
                if (e.getValue().getAsString().equals(r.string("yanZhengMa"))) {
                    return null;
                }
            }
            throw new StubServer.ApiError("验证码错误");
        });
        s.on("api/customer/quick_login", r -> {
            JsonObject user = known(s, r.string("telephone"));
            useCode(s, r.string("telephone"), LOGIN, r.string("yanZhengMa"));
            return login(s, user);
        });
        s.on("api/customer/registered", r -> {
            unregistered(s, r.string("telephone"));
            useCode(s, r.string("telephone"), REGISTER, r.string("yanZhengMa"));
            newUser(s, r.string("telephone"), r.string("miMa"));
            return null;
        });
        s.on("api/customer/reset_password", r -> {
            JsonObject user = known(s, r.string("telephone"));
            useCode(s, r.string("telephone"), RESET, r.string("yanZhengMa"));
            user.addProperty("password", r.string("password"));
            return null;
        });
        s.on("api/customer/thirdparty_login", r -> {
            JsonObject user = boundTo(s, r.string("thirdpartyType"), r.string("loginToken"));
            if (user == null) {
                JsonObject result = new JsonObject();
                result.addProperty("bind", false);
                return result;
            }
            return login(s, user);
        });
        s.on("api/customer/thirdparty_bind", r -> {
            JsonObject user;
            if (r.string("telephone") == null) {
                user = r.user();
            } else {
                user = known(s, r.string("telephone"));
                useCode(s, r.string("telephone"), THIRD_BIND, r.string("verificationCode"));
            }
            bind(s, user, r.string("thirdpartyType"), r.string("loginToken"));
            return null;
        });
        s.on("api/customer/thirdparty_password_bind", r -> {
            JsonObject user = known(s, r.string("telephone"));
            if (!user.get("password").getAsString().equals(r.string("password"))) {
                throw new StubServer.ApiError("密码错误");
            }
            bind(s, user, r.string("thirdpartyType"), r.string("loginToken"));
            return null;
        });
        s.on("api/customer/register_thirdparty_bind", r -> {
            unregistered(s, r.string("telephone"));
            useCode(s, r.string("telephone"), REGISTER, r.string("verificationCode"));
            bind(s, newUser(s, r.string("telephone"), r.string("password")), r.string("thirdpartyType"), r.string("loginToken"));
            return null;
        });
        s.on("api/customer/thirdparty_bind_map", r -> {
            JsonObject thirdparty = thirdparty(r.user());
            JsonArray result = new JsonArray();
            for (String type : THIRD_TYPES) {
                JsonObject o = new JsonObject();
                o.addProperty("thirdpartyType", type);
                o.addProperty("bind", thirdparty.has(type));
                result.add(o);
            }
            return result;
        });
        s.on("api/customer/thirdparty_unbind", r -> {
            if (thirdparty(r.user()).remove(r.string("thirdpartyType") == null ? "" : r.string("thirdpartyType")) == null) {
                throw new StubServer.ApiError("该账号未绑定");
            }
            return null;
        });
        s.on("api/customer/logout", r -> {
            if (r.token != null) {
                s.tokens.remove(r.token);
            }
            return null;
        });
        s.on("api/customer/update_push_token", r -> {
            r.user().addProperty("pushToken", r.string("pushToken"));
            return null;
        });
        s.on("api/customer/get_customer_info", r -> {
            JsonObject info = r.user().deepCopy();
            info.remove("password");
            return info;
        });
    }

    /** A new token for the user, in the shape of LoginResponseBean's result. */
    static JsonObject login(StubServer s, JsonObject user) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("tokenName", StubServer.TOKEN_NAME);
        result.addProperty("token", token);
        result.addProperty("imName", user.get("imName").getAsString());
        result.addProperty("imPassword", user.get("imPassword").getAsString());
        result.addProperty("userId", user.get("id").getAsString());
        result.addProperty("bind", true);
        return result;
    }

    static JsonObject byPhone(StubServer s, String phone) {
        for (JsonElement e : s.list("users")) {
            if (e.getAsJsonObject().get("telephone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject known(StubServer s, String phone) throws StubServer.ApiError {
        JsonObject user = byPhone(s, phone);
        if (user == null) {
            throw new StubServer.ApiError("账号不存在");
        }
        return user;
    }

    private static void unregistered(StubServer s, String phone) throws StubServer.ApiError {
        if (byPhone(s, phone) != null) {
            throw new StubServer.ApiError("该手机号已注册");
        }
    }

    /** Checks the code last sent to the phone for the scene, and uses it up. */
    private static void useCode(StubServer s, String phone, String scene, String code) throws StubServer.ApiError {
        JsonObject live = codes(s, phone);
        if (code == null || !live.has(scene) || !code.equals(live.get(scene).getAsString())) {
            throw new StubServer.ApiError("验证码错误");
        }
        live.remove(scene);
    }

    /** The live codes of a phone, by scene. */
    private static JsonObject codes(StubServer s, String phone) {
        if (!s.state.has("verificationCodes")) {
            s.state.add("verificationCodes", new JsonObject());
        }
        JsonObject all = s.state.getAsJsonObject("verificationCodes");
        if (!all.has(String.valueOf(phone))) {
            all.add(String.valueOf(phone), new JsonObject());
        }
        return all.getAsJsonObject(String.valueOf(phone));
    }

    private static JsonObject newUser(StubServer s, String phone, String password) {
        long id = s.newId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("telephone", phone);
        user.addProperty("password", password);
        user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("avatar", "");
        user.addProperty("imName", "farm_user_" + id);
        user.addProperty("imPassword", UUID.randomUUID().toString().substring(0, 8));
        user.addProperty("balance", 0.0);
        user.addProperty("integral", 0);
        s.list("users").add(user);
        return user;
    }

    private static JsonObject thirdparty(JsonObject user) {
        if (!user.has("thirdparty")) {
            user.add("thirdparty", new JsonObject());
        }
        return user.getAsJsonObject("thirdparty");
    }

    private static JsonObject boundTo(StubServer s, String type, String token) {
        for (JsonElement e : s.list("users")) {
            JsonObject thirdparty = thirdparty(e.getAsJsonObject());
            if (type != null && token != null && thirdparty.has(type) && thirdparty.get(type).getAsString().equals(token)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void bind(StubServer s, JsonObject user, String type, String token) throws StubServer.ApiError {
        if (type == null || token == null || !java.util.Arrays.asList(THIRD_TYPES).contains(type)) {
            throw new StubServer.ApiError("第三方账号无效");
        }
        JsonObject owner = boundTo(s, type, token);
        if (owner != null && owner != user) {
            throw new StubServer.ApiError("该第三方账号已绑定其他账号");
        }
        thirdparty(user).addProperty(type, token);
    }
}
