package com.mivavan.chat.whatsapp.model;

/**
 * One registered entry under "lstNumber": the number and whether its owner is a man. A plain bean,
 * so the database maps it both ways; the "number" property is what orderByChild queries.
 */
public class Number {
    private String number;
    private boolean man;

    public Number() {
    }

    public Number(String number, boolean isMan) {
        this.number = number;
        this.man = isMan;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isMan() {
        return man;
    }

    public void setMan(boolean man) {
        this.man = man;
    }
}
