/*
 * Holds fixed app constants: a build flag set off, the Pacific conference timezone, and tag
 * category names with a map giving each category its display order.
 */
package com.belrador.animalrecords;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Config {
    public static final boolean IS_DOGFOOD_BUILD = false;
    // conference timezone - Pacific Time
    public static final TimeZone CONFERENCE_TIMEZONE = TimeZone.getTimeZone("America/Los_Angeles");

    public interface Tags {
        // Tag categories
        String CATEGORY_THEME = "THEME";
        String CATEGORY_TOPIC = "TOPIC";
        String CATEGORY_TYPE = "TYPE";

        // Map of categories to their display orders
        Map<String, Integer> CATEGORY_DISPLAY_ORDERS = new HashMap<>();
    }

    static {
        // These entries go in when Config is initialized, not when Tags is, so the map holds THEME
        // 0, TOPIC 1 and TYPE 2 only once Config has loaded.
        Tags.CATEGORY_DISPLAY_ORDERS.put(Tags.CATEGORY_THEME, 0);
        Tags.CATEGORY_DISPLAY_ORDERS.put(Tags.CATEGORY_TOPIC, 1);
        Tags.CATEGORY_DISPLAY_ORDERS.put(Tags.CATEGORY_TYPE, 2);
    }
}
