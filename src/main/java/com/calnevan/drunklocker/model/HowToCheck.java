/*
 * Holds three independent on/off switches, each reached only through its own getter and setter. A
 * new instance starts with all three false, and nothing links the switches or requires any call
 * order.
 */
package com.calnevan.drunklocker.model;

public class HowToCheck  {

    /* on(true)/Off(false) for general */
    private boolean isOnGeneral;

    /* on(true)/Off(false) for logical */
    private boolean isOnLogical;

    /* on(true)/Off(false) for reminders */
    private boolean isOnRemind;

    public boolean isOnLogical() {
        return isOnLogical;
    }

    public void setOnLogical(boolean onLogical) {
        isOnLogical = onLogical;
    }

    public boolean isOnGeneral() {
        return isOnGeneral;
    }

    public void setOnGeneral(boolean onGeneral) {
        isOnGeneral = onGeneral;
    }

    public boolean isOnRemind() {
        return isOnRemind;
    }

    public void setOnRemind(boolean onRemind) {
        isOnRemind = onRemind;
    }
}
