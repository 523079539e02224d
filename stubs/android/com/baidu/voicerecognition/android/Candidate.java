package com.baidu.voicerecognition.android;

/**
 * Stand-in for a Baidu speech recogniser's candidate (the SDK is not served): one heard word.
 */
public class Candidate {
    private final String word;

    public Candidate(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
