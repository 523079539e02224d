/*
 * Mutable record of three strings, Serializable so a request can travel whole.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A loan request: who borrows, why and how much.
 */
public class ApproveBorrow implements Serializable {
    private String person;
    private String reason;
    /**
     * amount is text, not a number: "1200.50" stays exactly as entered, and any sum or comparison
     * must parse it first.
     */
    private String amount;

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
