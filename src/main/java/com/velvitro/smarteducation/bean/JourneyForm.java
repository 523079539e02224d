/*
 * Holds a trip request's fields as settable strings, plus a list of Journey rows.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A business-trip request: the traveller, the reason, the budget, the advance and the trips.
 */
public class JourneyForm implements Serializable {
    private String name;
    private String reason;
    /**
     * Budget and advance are strings, so any sum or comparison between them needs parsing first.
     */
    private String budget;
    private String advance;
    /**
     * The trip list is stored as given by setListJourney and stays null until set.
     */
    private List<Journey> listJourney;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    public List<Journey> getListJourney() {
        return listJourney;
    }

    public void setListJourney(List<Journey> listJourney) {
        this.listJourney = listJourney;
    }
}
