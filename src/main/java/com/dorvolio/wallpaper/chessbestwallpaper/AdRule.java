package com.dorvolio.wallpaper.chessbestwallpaper;

/**
 * Parses one comma-separated rule. Spaces are stripped from every field before use, so "3, 7, 2,
 * 1, 4, 0, Banner, x" gives maxShows 3, delay 7, maxClicks 2, skipFirst 1, interval 4, limit 0,
 * kind "banner" and value "x".
 */
public class AdRule {

    long maxShows;
    long maxClicks;
    long skipFirst;
    long interval;
    long limit;

    long delay;
    String kind;
    String value;

    public AdRule(String raw) {
        String[] splits = raw.split(",");

        // Input with fewer than eight fields, or with a non-numeric field 0 to 5, leaves every
        // field zero or empty.
        if (splits.length > 7) {
            if (isNumeric(splits[0].replace(" ", "")) &&
                    isNumeric(splits[1].replace(" ", "")) &&
                    isNumeric(splits[2].replace(" ", "")) &&
                    isNumeric(splits[3].replace(" ", "")) &&
                    isNumeric(splits[4].replace(" ", "")) &&
                    isNumeric(splits[5].replace(" ", ""))) {
                maxShows = Long.parseLong(splits[0].replace(" ", ""));
                delay = Long.parseLong(splits[1].replace(" ", ""));
                maxClicks = Long.parseLong(splits[2].replace(" ", ""));
                skipFirst = Long.parseLong(splits[3].replace(" ", ""));
                interval = Long.parseLong(splits[4].replace(" ", ""));
                // A parsed rule always carries interval of at least 1. The all-zero fallback keeps
                // 0.
                if (interval < 1) {
                    interval = 1;
                }
                limit = Long.parseLong(splits[5].replace(" ", ""));
                kind = splits[6].replace(" ", "").toLowerCase();
                value = splits[7].replace(" ", "");
            } else {
                maxShows = 0;
                delay = 0;
                maxClicks = 0;
                skipFirst = 0;
                interval = 0;
                limit = 0;
                kind = "";
                value = "";
            }
        } else {
            maxShows = 0;
            delay = 0;
            maxClicks = 0;
            skipFirst = 0;
            interval = 0;
            limit = 0;
            kind = "";
            value = "";
        }
    }

    /**
     * True for any text Long.parseLong accepts, including a leading sign. False for an empty
     * string.
     */
    public boolean isNumeric(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
