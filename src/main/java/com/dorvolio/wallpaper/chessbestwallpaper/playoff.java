package com.dorvolio.wallpaper.chessbestwallpaper;

/**
 * Holder that pairs one city settings object with a long value.
 */
public class playoff {
    public city condom;
    public long deduction;
}
