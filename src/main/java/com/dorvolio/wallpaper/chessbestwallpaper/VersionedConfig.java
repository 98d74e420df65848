package com.dorvolio.wallpaper.chessbestwallpaper;

/**
 * Holder for the remote database node: one AppConfig and its version number, "deduction".
 */
public class VersionedConfig {
    public AppConfig condom;
    public long deduction;
}
