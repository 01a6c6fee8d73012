package com.daldato.contacts.matchv2;

/**
 * Tracks one interval at a time. Any new start replaces the previous interval, whatever its
 * length.
 */
public class CooldownTimer { 
    private long lastStart; 
    private long expiry; 

    public CooldownTimer() { 
        lastStart = 0; 
        expiry = 0; 
    } 

    /** 
     * Start a long cooldown interval 
     */ 
    public void startLongCooldown() { 
        lastStart = System.currentTimeMillis(); 
        expiry = lastStart + 20000; // 20 seconds 
    } 

    /** 
     * Start a short cooldown interval 
     */ 
    public void startShortCooldown() { 
        lastStart = System.currentTimeMillis(); 
        expiry = lastStart + 1000; // 1 second 
    } 

    /** 
     * Return true if we are in a cooldown interval; false otherwise 
     */ 
    public boolean isInCooldown() { 
        long now = System.currentTimeMillis(); 
        // A clock set back before lastStart counts as not cooling down. A fresh timer, with both
        // fields 0, is never in cooldown.
        if (now >= lastStart && now < expiry) { 
            return true; 
        } 
        return false; 
    } 
}
