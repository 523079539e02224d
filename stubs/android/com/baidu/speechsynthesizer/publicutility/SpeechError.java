package com.baidu.speechsynthesizer.publicutility;

/**
 * Stand-in for the Baidu speech synthesizer's error (the SDK is not served): a code and its text.
 */
public class SpeechError {
    public int errorCode;
    public String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
