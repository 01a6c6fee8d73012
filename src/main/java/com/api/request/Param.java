/*
 * Lists every parameter a request can carry. Request sends each one under its constant name.
 * EnumSet and EnumMap order parameters by their position here, so reordering the constants changes
 * the order in which parameters are added to a call.
 */
package com.api.request;

public enum Param {
    id,
    session_key,
    name,
    type,
    key,
    secret,
    token,
    value,
    phone,
    password,
    code,
    email,
    new_password,

    imei,
    sim,
    osid,
    hardware,
    imsi,

    zipped,
    path,
    app,
    file,

    sns_username,
    sns_user_id,
    sns_password,
    client_sns_type,
    sns_feed_type,
    sns_description,
    sns_email,
    sns_feed_id,

    sms_phone,
    sms_text,

    ep_name,
    ep_phone,
    ep_email,
    ep_note,
    ep_website,
    ep_postal,
    ep_photo,
    ep_group,

    app_name,
    app_id,
    app_cred,

    SSID,
    BSSID,
    capabilities,
    level,
    location, longitude, latitude,mac_address,
    client_info, ip_address,backup1,backup2,remark,
    wifi_array
}
