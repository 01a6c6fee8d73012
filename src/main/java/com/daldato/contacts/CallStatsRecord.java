package com.daldato.contacts;

import java.io.Serializable;

/** One backup of the report month: when, and how many SMS, calls and contacts it held. */
class CallStatsRecord implements Serializable {
    long lastTime;
    int smsCount;
    int callCount;
    int contactCount;
}
