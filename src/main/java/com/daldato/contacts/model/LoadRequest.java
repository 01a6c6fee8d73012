/*
 * Describes one step of a repeated, delayed progress update; advance returns the next step with
 * low moved toward high and generation increased by one, keeping delay, high and attempt.
 */
package com.daldato.contacts.model;

class LoadRequest {
    
    long delay;
    int low;
    int high;
    int generation;
    int attempt;
    
    public LoadRequest(long delay, int low, int high, int attempt) {
        this.delay = delay;
        this.low = low;
        this.high = high;
        this.attempt = attempt;
        this.generation = 0;
    }

    /**
     * Returns min plus a twentieth of the gap, plus one at random, capped at max; e.g. min 100,
     * max 300 gives 110, or 111 when Math.random()*300 exceeds 110. Returns max when min >= max,
     * and 0 if either bound is negative.
     */
    private int jitterBetween(int min, int max) {
        int size = 0;
        
        if (min >= 0 && max >= 0) {
            
            if (min >= max) {
                size = max;
                
            } else {
                size = min + ((max - min) / 20);
                
                if (Math.random() * max > size) {
                    size++;
                }
                
                if (size > max) {
                    size = max;
                }
            }
        }
        
        return size;
        
    }

    public LoadRequest advance() {
        
        int l = jitterBetween(this.low, this.high);
        
        LoadRequest next = new LoadRequest(this.delay, l, this.high, this.attempt);
        
        next.generation = this.generation + 1;
        
        return next;
        
    }
}
