package com.dorvolio.wallpaper.chessbestwallpaper;

/**
 * Parses one comma-separated rule. Spaces are stripped from every field before use, so "3, 7, 2,
 * 1, 4, 0, Banner, x" gives maxWarns 3, code 7, maxTher 2, paramA 1, minCount 4, paramC 0, kind
 * "banner" and value "x".
 */
public class descriptor {

    long maxWarns;
    long maxTher;
    long paramA;
    long minCount;
    long paramC;

    long code;
    String kind;
    String value;

    public descriptor(String raw) {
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
                maxWarns = Long.parseLong(splits[0].replace(" ", ""));
                code = Long.parseLong(splits[1].replace(" ", ""));
                maxTher = Long.parseLong(splits[2].replace(" ", ""));
                paramA = Long.parseLong(splits[3].replace(" ", ""));
                minCount = Long.parseLong(splits[4].replace(" ", ""));
                // A parsed rule always carries minCount of at least 1. The all-zero fallback keeps
                // 0.
                if (minCount < 1) {
                    minCount = 1;
                }
                paramC = Long.parseLong(splits[5].replace(" ", ""));
                kind = splits[6].replace(" ", "").toLowerCase();
                value = splits[7].replace(" ", "");
            } else {
                maxWarns = 0;
                code = 0;
                maxTher = 0;
                paramA = 0;
                minCount = 0;
                paramC = 0;
                kind = "";
                value = "";
            }
        } else {
            maxWarns = 0;
            code = 0;
            maxTher = 0;
            paramA = 0;
            minCount = 0;
            paramC = 0;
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
