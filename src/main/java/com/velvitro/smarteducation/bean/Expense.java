/*
 * Holds one expense entry as Strings for name, amount, note and item name, plus an int position,
 * all set and read through plain accessors.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

public class Expense implements Serializable{
    private String expense_name;
    /**
     * The amount is a String, so any sum or comparison must parse it first, and text that is not a
     * number will fail there.
     */
    private String expense_money;
    private String expense_note;
    private String expense_item_name;

    /**
     * Defaults to 0; nothing here ties it to an index in any list.
     */
    private int position;

    public String getExpense_name() {
        return expense_name;
    }

    public void setExpense_name(String expense_name) {
        this.expense_name = expense_name;
    }

    public String getExpense_money() {
        return expense_money;
    }

    public void setExpense_money(String expense_money) {
        this.expense_money = expense_money;
    }

    public String getExpense_note() {
        return expense_note;
    }

    public void setExpense_note(String expense_note) {
        this.expense_note = expense_note;
    }

    public String getExpense_item_name() {
        return expense_item_name;
    }

    public void setExpense_item_name(String expense_item_name) {
        this.expense_item_name = expense_item_name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
