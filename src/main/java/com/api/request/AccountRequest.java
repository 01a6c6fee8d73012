/*
 * Builds calls against the user path. Each static factory creates a request with a method name,
 * the set of parameters that must be filled before it runs, and the parser for the reply. Callers
 * chain the setters to store values, then run it through the inherited execute, which rejects any
 * required parameter left unset. buildParams sends only the parameters in the required set, so a
 * value stored by a setter outside that set is never sent.
 */
package com.api.request;

import java.util.EnumSet;

public final class AccountRequest
        extends Request {
    @Override
    public String getPath() {
        return "user";
    }

    /**
     * The required set decides which stored values buildParams sends, and EnumSet iterates it in
     * Param declaration order, not the order written here.
     */
    private AccountRequest(String name, EnumSet params, ValueParser parser) {
        super(name, params, parser);
    }

    /**
     * Factories that pass no parser get ValueParser.STRING through the base constructor, so the
     * raw reply string is returned.
     */
    private AccountRequest(String name, EnumSet params) {
        super(name, params);
    }

    public AccountRequest setName(String value) {
        setParam(Param.name, value);
        return this;
    }

    public AccountRequest setPassword(String value) {
        setParam(Param.password, value);
        return this;
    }

    public AccountRequest setNewPassword(String value) {
        setParam(Param.new_password, value);
        return this;
    }

    public AccountRequest setSessionKey(String value) {
        setParam(Param.session_key, value);
        return this;
    }

    public AccountRequest setType(String value) {
        setParam(Param.type, value);
        return this;
    }

    public AccountRequest setCode(String value) {
        setParam(Param.code, value);
        return this;
    }

    public AccountRequest setPhone(String value) {
        setParam(Param.phone, value);
        return this;
    }

    public AccountRequest setAppName(String value) {
        setParam(Param.app_name, value);
        return this;
    }

    public AccountRequest setAppCred(String value) {
        setParam(Param.app_cred, value);
        return this;
    }

    public AccountRequest setToken(String value) {
        setParam(Param.token, value);
        return this;
    }

    /**
     * Needs name and password; PAIR turns a reply such as "a,b" into Credentials built from "a"
     * and "b".
     */
    public static final AccountRequest login() {
        return new AccountRequest("login", EnumSet.of(Param.name, Param.password), ValueParser.PAIR);
    }

    public static final AccountRequest register() {
        return new AccountRequest("reg", EnumSet.of(Param.name, Param.password));
    }

    /**
     * Needs session_key, password and new_password; with no parser the reply comes back as a plain
     * string.
     */
    public static final AccountRequest changePassword() {
        return new AccountRequest("change_password", EnumSet.of(Param.session_key, Param.password, Param.new_password));
    }

    public static final AccountRequest requestRecover() {
        return new AccountRequest("request_recover", EnumSet.of(Param.name));
    }

    public static final AccountRequest resetPassword() {
        return new AccountRequest("reset_password", EnumSet.of(Param.name, Param.code, Param.password));
    }

    public static final AccountRequest info() {
        return new AccountRequest("info", EnumSet.of(Param.session_key));
    }

    public static final AccountRequest getBindedPhone() {
        return new AccountRequest("get_binded_phone", EnumSet.of(Param.name));
    }

    public static final AccountRequest verifyName() {
        return new AccountRequest("verify_name", EnumSet.of(Param.name));
    }

    public static final AccountRequest verifySession() {
        return new AccountRequest("verify_session", EnumSet.of(Param.name, Param.session_key));
    }

    /**
     * Only type is required; STRING_LIST splits the reply on commas into a String array, or yields
     * null for an empty reply.
     */
    public static final AccountRequest appListAcc() {
        return new AccountRequest("app_list_acc", EnumSet.of(Param.type), ValueParser.STRING_LIST);
    }

    public static final AccountRequest appToken() {
        return new AccountRequest("app_token", EnumSet.of(Param.name, Param.app_name, Param.app_cred), ValueParser.PAIR);
    }

    public static final AccountRequest appLogin() {
        // The four values are sent in declaration order: name, password, app_name, app_cred.
        return new AccountRequest("app_login", EnumSet.of(Param.app_name, Param.app_cred, Param.name, Param.password), ValueParser.PAIR);
    }

    public static final AccountRequest verifyPhoneDown() {
        // Needs phone and token and returns the raw reply string.
        return new AccountRequest("verify_phone_down", EnumSet.of(Param.phone, Param.token));
    }

    /**
     * Sent in the order phone, password, app_name; the reply must hold two comma-separated fields
     * for PAIR.
     */
    public static final AccountRequest regPhone() {
        return new AccountRequest("reg_phone", EnumSet.of(Param.phone, Param.password, Param.app_name), ValueParser.PAIR);
    }
}
