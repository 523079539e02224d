package com.alibaba.mobileim.login;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. Where an account's sign-in stands. */
public enum YWLoginState {
    idle, logining, success, fail
}
