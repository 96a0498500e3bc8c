/*
 * Holds a single words string through a plain getter and setter.
 */
package com.zallero.yangchedou.nanchen;

public class IdentifyBean2 {
    String words;


    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
