/*
 * Wraps a settable list of Expense rows, storing and returning the very list it is given.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The expense rows of an expense claim.
 */
public class ExpenseForm implements Serializable {
    private List<Expense> list;

    public List<Expense> getList() {
        return list;
    }

    public void setList(List<Expense> list) {
        this.list = list;
    }
}
