package com.daldato.sync.protocol;

/**
 * Wrapper of result info
 */
public class ResultInfo {
    /*
     * string, "ok" means success, "deny" means fail
     */
    public String status;

    /*
     * string, error code
     */
    public String errcode;

    /*
     * string, message provided by server, will not show to user
     */
    public String message;

    /*
     * string, description of the error to be shown to user
     */
    public String desc;
}
