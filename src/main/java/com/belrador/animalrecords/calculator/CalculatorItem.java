/*
 * Holds one calculator row: an id that selects its screen, icon, label and summary resource ids,
 * and a premium flag.
 */
package com.belrador.animalrecords.calculator;

public class CalculatorItem {

    int id;
    int icon;
    int label;
    int summary;
    boolean premiumItem;

    public CalculatorItem(int id, int icon, int label, int summary, boolean premiumItem) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.summary = summary;
        this.premiumItem = premiumItem;
    }
}
