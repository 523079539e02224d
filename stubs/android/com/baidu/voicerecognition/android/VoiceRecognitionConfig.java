package com.baidu.voicerecognition.android;

/**
 * Stand-in for the Baidu speech recogniser's settings (the SDK is not served); the defaults only.
 */
public class VoiceRecognitionConfig {
}
