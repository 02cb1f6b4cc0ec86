/* Stand-in backend: the user's own account — profile, avatar upload, phone, password, balance and points records. */
package com.jaltero.stub;

import com.dizner.jiguang.chat.pickerimage.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AccountApi {

    static final String MODIFY_PHONE = "modify_telephone";
    private static final int PAGE_SIZE = 10;
    private static final Random random = new Random();

    static void register(StubServer s) {
        s.on("file/upload/image", r -> {
            r.user();
            return new JsonPrimitive(store(s, r));
        });
        s.on("api/customer/modify_customer_information", r -> {
            JsonObject user = r.user();
            String nickname = r.string("nickname");
            if (nickname != null && nickname.trim().isEmpty()) {
                throw new StubServer.ApiError("昵称不能为空");
            }
            if (nickname != null) {
                user.addProperty("nickname", nickname);
            }
            if (r.string("avatar") != null) {
                user.addProperty("avatar", r.string("avatar"));
            }
            JsonObject info = user.deepCopy();
            info.remove("password");
            return info;
        });
        s.on("api/customer/modify_telephone_send_verification_code", r -> {
            JsonObject user = r.user();
            String phone = r.string("telephone");
            if (!user.get("password").getAsString().equals(r.string("miMa"))) {
                throw new StubServer.ApiError("密码错误");
            }
            if (phone == null || !StringUtil.makeMd5(StringUtil.makeMd5(phone + "YOUR_SIGN_SALT")).equals(r.string("sign"))) {
                throw new StubServer.ApiError("签名错误");
            }
            if (UserApi.byPhone(s, phone) != null) {
                throw new StubServer.ApiError("该手机号已注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes(s, phone).addProperty(MODIFY_PHONE, code);
            JsonObject result = new JsonObject();
            result.addProperty("verificationCode", code);
            return result;
        });
        s.on("api/customer/modify_telephone_check_verification_code", r -> {
            JsonObject user = r.user();
            String phone = r.string("telephone");
            JsonObject live = codes(s, phone);
            if (!live.has(MODIFY_PHONE) || !live.get(MODIFY_PHONE).getAsString().equals(r.string("yanZhengMa"))) {
                throw new StubServer.ApiError("验证码错误");
            }
            if (UserApi.byPhone(s, phone) != null) {
                throw new StubServer.ApiError("该手机号已注册");
            }
            live.remove(MODIFY_PHONE);
            user.addProperty("telephone", phone);
            return null;
        });
        s.on("api/customer/change_password", r -> {
            JsonObject user = r.user();
            if (!user.get("password").getAsString().equals(r.string("password"))) {
                throw new StubServer.ApiError("原密码错误");
            }
            String newPassword = r.string("newPassword");
            if (newPassword == null || newPassword.isEmpty()) {
                throw new StubServer.ApiError("新密码不能为空");
            }
            user.addProperty("password", newPassword);
            return null;
        });
        s.on("api/customer/balance_xiang_qing/lie_biao", r ->
                StubServer.page(records(s, "balanceLogs", r.user()), r.page(), PAGE_SIZE, "balanceDetailResponseDTOs"));
        s.on("api/customer/integral_xiang_qing/lie_biao", r ->
                StubServer.page(records(s, "integralLogs", r.user()), r.page(), PAGE_SIZE, "integralDetailResponseDTOs"));
    }

    /** The user's lines of a log that payments and points use write (OrderApi.log), newest first. */
    private static JsonArray records(StubServer s, String name, JsonObject user) {
        JsonArray own = new JsonArray();
        JsonArray all = s.list(name);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                own.add(all.get(i));
            }
        }
        return own;
    }

    /** Keeps the multipart part "file" in state.files, which the server serves back; returns its path. */
    private static String store(StubServer s, StubServer.Request r) throws StubServer.ApiError {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.contentType));
        if (!boundary.find()) {
            throw new StubServer.ApiError("请上传图片");
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) {
                continue;
            }
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            String data = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (!s.state.has("files")) {
                s.state.add("files", new JsonObject());
            }
            String path = "files/upload/" + s.newId() + "_" + (name.find() ? name.group(1).replaceAll("[^\\w.]", "") : "image");
            s.state.getAsJsonObject("files").addProperty(path, Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.ISO_8859_1)));
            return path;
        }
        throw new StubServer.ApiError("请上传图片");
    }

    /** The live codes of a phone, by scene (shared with the login codes). */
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
}
