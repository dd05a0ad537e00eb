package com.velravik.stubs.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonElement;

/**
 * Stand-in for the platform's user API: accounts kept in memory (register by phone or e-mail with a code that is
 * made here and printed, log in, heartbeat, log out, forgotten and changed password, profile), and the session
 * end that the platform forces on an account.
 */
public final class AccountCommands {

    /** Session errors that Session.catchSessionErrorState reacts to (expired, forced offline). */
    public static final int SESSION_INVALID = 1001;
    public static final int SESSION_FORCED_OFF = 1005;
    /** The account does not exist (the app's password-reset page shows its own text for it). */
    public static final int NO_ACCOUNT = 2200;
    public static final int WRONG_PASSWORD = 2201;
    public static final int ACCOUNT_EXISTS = 2202;
    public static final int WRONG_CODE = 2203;

    /** Where portraits are downloaded from (the app's portrait address; the download serves an image). */
    private static final String PORTRAIT_URL = "https://203.0.113.10:8080/down1/";

    private static final class Account {
        String name;
        String password;
        String userId;
        String likeName = "";
        String sign = "";
        String photoUrl = "";
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    /** Registrations waiting for their code: account -> password. */
    private static final Map<String, String> PENDING = new HashMap<String, String>();
    private static final Map<String, String> CODES = new HashMap<String, String>();
    private static final Set<String> ENDED = new HashSet<String>();
    private static final Random RANDOM = new Random();
    private static int nextUserId = 10001;

    private AccountCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        commands.put("UserReg", AccountCommands::userReg);
        commands.put("UserRegCheck", AccountCommands::registerCheck);
        commands.put("UserAuth", AccountCommands::auth);
        commands.put("UserHb", call -> PlatformReply.ok());
        commands.put("UserLogout", call -> PlatformReply.ok());
        commands.put("UserForgetPwd", AccountCommands::forgetPassword);
        commands.put("UserForgetPwdCheck", AccountCommands::forgetPasswordCheck);
        commands.put("UserEdit", AccountCommands::edit);
        commands.put("UserInfo", AccountCommands::info);
        commands.put("UserInfos", AccountCommands::infos);
        commands.put("UserSetLikeName", call -> set(call.account, "like_name", call.str("like_name")));
        commands.put("UserSetSign", call -> set(call.account, "sign_text", call.str("sign_text")));
        commands.put("UserSetPhoto", call -> set(call.account, "photo_url", PORTRAIT_URL + call.account));
        PlatformServer.withoutSession("UserReg", "UserRegCheck", "UserAuth", "UserForgetPwd", "UserForgetPwdCheck",
                "UserInfo", "UserInfos");
    }

    /** The last code made for this account (registration or password reset), or null. */
    public static synchronized String lastCode(String account) {
        return CODES.get(account);
    }

    /** Ends the account's session: its next call that needs a session gets SESSION_FORCED_OFF until it logs in again. */
    public static synchronized void endSession(String account) {
        ENDED.add(account);
    }

    static synchronized boolean isEnded(String account) {
        return ENDED.contains(account);
    }

    /** The account's password, or null when there is no such account. */
    static synchronized String password(String account) {
        Account a = ACCOUNTS.get(account);
        return a == null ? null : a.password;
    }

    private static String sendCode(String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(account, code);
        System.out.println("[platform stand-in] code for " + account + ": " + code);
        return code;
    }

    private static synchronized PlatformReply userReg(PlatformCall call) {
        String name = call.str("user_name");
        if (ACCOUNTS.containsKey(name)) {
            return PlatformReply.error(ACCOUNT_EXISTS);
        }
        PENDING.put(name, call.str("user_pass"));
        sendCode(name);
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply registerCheck(PlatformCall call) {
        String name = call.str("user_name");
        if (!PENDING.containsKey(name) || !codeMatches(call)) {
            return PlatformReply.error(WRONG_CODE);
        }
        Account account = new Account();
        account.name = name;
        account.password = PENDING.remove(name);
        account.userId = String.valueOf(nextUserId++);
        ACCOUNTS.put(name, account);
        CODES.remove(name);
        return PlatformReply.ok();
    }

    private static boolean codeMatches(PlatformCall call) {
        String code = CODES.get(call.str("user_name"));
        return code != null && code.equals(call.str("check_code"));
    }

    private static synchronized PlatformReply auth(PlatformCall call) {
        if (call.account == null) {
            String key = call.request.has("session_key") ? call.request.get("session_key").getAsString() : "";
            return PlatformReply.error(ACCOUNTS.containsKey(key.split(" ")[0]) ? WRONG_PASSWORD : NO_ACCOUNT);
        }
        ENDED.remove(call.account);
        System.out.println("[platform stand-in] " + call.account + " logged in, app id " + call.request.get("app_did"));
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("user_id", ACCOUNTS.get(call.account).userId);
        return PlatformReply.ok(body);
    }

    private static synchronized PlatformReply forgetPassword(PlatformCall call) {
        String name = call.str("user_name");
        if (!ACCOUNTS.containsKey(name)) {
            return PlatformReply.error(NO_ACCOUNT);
        }
        sendCode(name);
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply forgetPasswordCheck(PlatformCall call) {
        Account account = ACCOUNTS.get(call.str("user_name"));
        if (account == null) {
            return PlatformReply.error(NO_ACCOUNT);
        }
        if (!codeMatches(call)) {
            return PlatformReply.error(WRONG_CODE);
        }
        account.password = call.str("new_pass");
        CODES.remove(account.name);
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply edit(PlatformCall call) {
        String password = call.str("user_pass");
        if (password != null && !password.isEmpty()) {
            ACCOUNTS.get(call.account).password = password;
        }
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply set(String name, String field, String value) {
        Account account = ACCOUNTS.get(name);
        if (field.equals("like_name")) {
            account.likeName = value;
        } else if (field.equals("sign_text")) {
            account.sign = value;
        } else {
            account.photoUrl = value;
        }
        return PlatformReply.ok();
    }

    private static Map<String, Object> profile(Account account) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("user_id", account.userId);
        body.put("user_name", account.name);
        body.put("like_name", account.likeName);
        body.put("sign_text", account.sign);
        body.put("photo_url", account.photoUrl);
        return body;
    }

    private static synchronized PlatformReply info(PlatformCall call) {
        Account account = ACCOUNTS.get(call.str("user_name"));
        return account == null ? PlatformReply.error(NO_ACCOUNT) : PlatformReply.ok(profile(account));
    }

    /** Profiles by account names and by user ids, in the order asked; unknown ones are left out. */
    private static synchronized PlatformReply infos(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String field : new String[]{"user_names", "user_ids"}) {
            if (!call.body.has(field) || !call.body.get(field).isJsonArray()) {
                continue;
            }
            for (JsonElement wanted : call.body.getAsJsonArray(field)) {
                for (Account account : ACCOUNTS.values()) {
                    String id = field.equals("user_names") ? account.name : account.userId;
                    if (id.equals(wanted.getAsString())) {
                        list.add(profile(account));
                    }
                }
            }
        }
        return PlatformReply.list(list, list.size());
    }
}
