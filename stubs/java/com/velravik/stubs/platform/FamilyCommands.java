package com.velravik.stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's family and security commands, kept in memory: families with their creator and
 * members (a member the creator invites accepts or refuses; an account that asks to join is accepted or refused by
 * the creator), and each account's security (gesture) code. Accounts are looked up through the UserInfos command.
 */
public final class FamilyCommands {

    /** The account belongs to no family (the app then offers to create or join one). */
    static final int NO_FAMILY = 3001;
    static final int NO_SUCH_FAMILY = 3002;
    static final int NOT_ALLOWED = 3003;
    static final int NO_SUCH_ACCOUNT = 3004;
    static final int ALREADY_IN_FAMILY = 3005;
    static final int NOTHING_TO_CONFIRM = 3006;

    /** src_req of a member: invited by the creator, or asked to join. */
    private static final int INVITED = 1;
    private static final int ASKED = 2;

    private static final class Member {
        String account;
        String remark = "";
        String phoneCode = "";
        boolean confirmed;
        int source;
        int status = 1;
        long created = System.currentTimeMillis() / 1000;
    }

    private static final class Family {
        int id;
        String name;
        String creator;
        long created = System.currentTimeMillis() / 1000;
        final List<Member> members = new ArrayList<Member>();

        Member member(String account) {
            for (Member member : members) {
                if (member.account.equals(account)) {
                    return member;
                }
            }
            return null;
        }
    }

    private static final Map<Integer, Family> FAMILIES = new LinkedHashMap<Integer, Family>();
    /** account -> {security_type, security_body}. */
    private static final Map<String, Object[]> SECURITY = new HashMap<String, Object[]>();
    private static int lastFamilyId = 1000;
    private static Map<String, PlatformCommand> commands;

    private FamilyCommands() {
    }

    public static void register(Map<String, PlatformCommand> commands) {
        FamilyCommands.commands = commands;
        commands.put("FamilyAdd", FamilyCommands::add);
        commands.put("FamilyList", FamilyCommands::list);
        commands.put("FamilyEdit", call -> byCreator(call, family -> family.name = call.str("name")));
        commands.put("FamilyDel", call -> byCreator(call, family -> FAMILIES.remove(family.id)));
        commands.put("FamilyListMember", FamilyCommands::members);
        commands.put("FamilyAddMember", FamilyCommands::addMember);
        commands.put("FamilyConfirmMember", FamilyCommands::confirm);
        commands.put("FamilyDelMember", call -> byCreator(call, family -> family.members.remove(member(call, family))));
        commands.put("SetMemRemarks", call -> byCreator(call, family -> member(call, family).remark = call.str("remark")));
        commands.put("SetMemStatus", call -> byCreator(call, family -> member(call, family).status = call.num("status")));
        commands.put("QuiteFamily", FamilyCommands::quit);
        commands.put("SearchFamily", FamilyCommands::search);
        commands.put("SecurityGet", FamilyCommands::securityGet);
        commands.put("SecuritySet", FamilyCommands::securitySet);
    }

    /** The profile (user_id, user_name, like_name) of the account with this user_names or user_ids entry, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> profile(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        JsonArray wanted = new JsonArray();
        wanted.add(value);
        JsonObject body = new JsonObject();
        body.add(field, wanted);
        JsonObject request = new JsonObject();
        request.add("body", body);
        Object list = commands.get("UserInfos").handle(new PlatformCall("/apiv3/user", "UserInfos", request, null)).body;
        return list instanceof List && !((List<?>) list).isEmpty() ? (Map<String, Object>) ((List<?>) list).get(0) : null;
    }

    private static String str(Map<String, Object> profile, String key) {
        return profile == null || profile.get(key) == null ? "" : String.valueOf(profile.get(key));
    }

    /** The account that the call's uid names, or null. */
    private static String account(PlatformCall call) {
        Map<String, Object> profile = profile("user_ids", call.str("uid"));
        return profile == null ? null : str(profile, "user_name");
    }

    private static Member member(PlatformCall call, Family family) {
        return family.member(account(call));
    }

    private interface Change {
        void apply(Family family);
    }

    /** Applies a change that only the family's creator may make, to a member that must exist when uid is given. */
    private static synchronized PlatformReply byCreator(PlatformCall call, Change change) {
        Family family = FAMILIES.get(call.num("family_id"));
        if (family == null) {
            return PlatformReply.error(NO_SUCH_FAMILY);
        }
        if (!family.creator.equals(call.account)) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        if (call.body.has("uid") && member(call, family) == null) {
            return PlatformReply.error(NO_SUCH_ACCOUNT);
        }
        change.apply(family);
        return PlatformReply.ok();
    }

    /** Whether the account created a family or is a confirmed member of one. */
    private static boolean inFamily(String account) {
        for (Family family : FAMILIES.values()) {
            Member member = family.member(account);
            if (family.creator.equals(account) || member != null && member.confirmed) {
                return true;
            }
        }
        return false;
    }

    private static synchronized PlatformReply add(PlatformCall call) {
        if (inFamily(call.account)) {
            return PlatformReply.error(ALREADY_IN_FAMILY);
        }
        Family family = new Family();
        family.id = ++lastFamilyId;
        family.name = call.str("name");
        family.creator = call.account;
        FAMILIES.put(family.id, family);
        return PlatformReply.ok();
    }

    private static Map<String, Object> info(Family family) {
        Map<String, Object> creator = profile("user_names", family.creator);
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("family_id", family.id);
        map.put("name", family.name);
        map.put("creater_uid", str(creator, "user_id"));
        map.put("creater_user_name", family.creator);
        map.put("creater_phone_code", "");
        map.put("creater_like_name", str(creator, "like_name"));
        map.put("create_time", family.created);
        return map;
    }

    /**
     * The account's families. is_confirm: 1 confirmed; 0 the member has to accept the creator's invitation; 2 the
     * creator has to accept (for the creator: someone asked to join).
     */
    private static synchronized PlatformReply list(PlatformCall call) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Family family : FAMILIES.values()) {
            Member self = family.member(call.account);
            int confirm;
            if (family.creator.equals(call.account)) {
                confirm = 1;
                for (Member member : family.members) {
                    confirm = !member.confirmed && member.source == ASKED ? 2 : confirm;
                }
            } else if (self != null) {
                confirm = self.confirmed ? 1 : self.source == INVITED ? 0 : 2;
            } else {
                continue;
            }
            Map<String, Object> map = info(family);
            map.put("is_confirm", confirm);
            list.add(map);
        }
        return list.isEmpty() ? PlatformReply.error(NO_FAMILY) : PlatformReply.list(list, list.size());
    }

    private static synchronized PlatformReply members(PlatformCall call) {
        Family family = FAMILIES.get(call.num("family_id"));
        if (family == null) {
            return PlatformReply.error(NO_SUCH_FAMILY);
        }
        if (!family.creator.equals(call.account) && family.member(call.account) == null) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        int size = call.pageSize > 0 ? call.pageSize : family.members.size();
        int from = Math.min(family.members.size(), (Math.max(call.page, 1) - 1) * size);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Member member : family.members.subList(from, Math.min(family.members.size(), from + size))) {
            Map<String, Object> profile = profile("user_names", member.account);
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("uid", str(profile, "user_id"));
            map.put("remark", member.remark);
            map.put("is_confirm", member.confirmed ? 1 : 0);
            map.put("src_req", member.source);
            map.put("create_time", member.created);
            map.put("user_name", member.account);
            map.put("like_name", str(profile, "like_name"));
            map.put("phone_code", member.phoneCode);
            map.put("status", member.status);
            list.add(map);
        }
        return PlatformReply.list(list, family.members.size());
    }

    /** The creator invites an account, or an account asks to join (adding itself). */
    private static synchronized PlatformReply addMember(PlatformCall call) {
        Family family = FAMILIES.get(call.num("family_id"));
        if (family == null) {
            return PlatformReply.error(NO_SUCH_FAMILY);
        }
        Map<String, Object> profile = call.str("uid") != null && !call.str("uid").isEmpty()
                ? profile("user_ids", call.str("uid")) : profile("user_names", call.str("user_name"));
        if (profile == null) {
            return PlatformReply.error(NO_SUCH_ACCOUNT);
        }
        String account = str(profile, "user_name");
        boolean byCreator = family.creator.equals(call.account);
        if (!byCreator && !account.equals(call.account)) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        if (family.creator.equals(account) || family.member(account) != null || inFamily(account)) {
            return PlatformReply.error(ALREADY_IN_FAMILY);
        }
        Member member = new Member();
        member.account = account;
        member.remark = call.str("remark") == null ? "" : call.str("remark");
        member.phoneCode = call.str("phone_code") == null ? "" : call.str("phone_code");
        member.source = byCreator ? INVITED : ASKED;
        family.members.add(member);
        return PlatformReply.ok();
    }

    /**
     * Accepts (action 1) or refuses (anything else) a pending membership: an invitation by the invited account
     * itself, a request to join by the creator. Refusing removes the member.
     */
    private static synchronized PlatformReply confirm(PlatformCall call) {
        Family family = FAMILIES.get(call.num("family_id"));
        if (family == null) {
            return PlatformReply.error(NO_SUCH_FAMILY);
        }
        Member member = member(call, family);
        if (member == null || member.confirmed) {
            return PlatformReply.error(NOTHING_TO_CONFIRM);
        }
        String answers = member.source == INVITED ? member.account : family.creator;
        if (!answers.equals(call.account)) {
            return PlatformReply.error(NOT_ALLOWED);
        }
        if (call.num("action") == 1) {
            if (member.source == INVITED && inFamily(member.account)) {
                return PlatformReply.error(ALREADY_IN_FAMILY);
            }
            member.confirmed = true;
        } else {
            family.members.remove(member);
        }
        return PlatformReply.ok();
    }

    private static synchronized PlatformReply quit(PlatformCall call) {
        Family family = FAMILIES.get(call.num("family_id"));
        if (family == null) {
            return PlatformReply.error(NO_SUCH_FAMILY);
        }
        for (Iterator<Member> it = family.members.iterator(); it.hasNext(); ) {
            if (it.next().account.equals(call.account)) {
                it.remove();
                return PlatformReply.ok();
            }
        }
        return PlatformReply.error(NOT_ALLOWED);
    }

    private static synchronized PlatformReply search(PlatformCall call) {
        Family family = FAMILIES.get(call.num("family_id"));
        if (family == null) {
            return PlatformReply.error(NO_SUCH_FAMILY);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(info(family));
        return PlatformReply.list(list, 1);
    }

    /** The account's security code; type 0 and an empty body while none is set. */
    private static synchronized PlatformReply securityGet(PlatformCall call) {
        Object[] security = SECURITY.get(call.account);
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("security_type", security == null ? 0 : security[0]);
        map.put("security_body", security == null ? "" : security[1]);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(map);
        return PlatformReply.list(list, 1);
    }

    private static synchronized PlatformReply securitySet(PlatformCall call) {
        SECURITY.put(call.account, new Object[] {call.num("security_type"), call.str("security_body")});
        return PlatformReply.ok();
    }
}
