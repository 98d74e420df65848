/*
 * Plain holder for the JSON kept under the "royalties" preference, filled by Gson; empty reads
 * analyzed31, analyzed32, nancy, vilok and wasan, and maybe reads analyzed41.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

public class AppConfig {

    public String analyzed11;
    public String analyzed12;
    public String analyzed21;
    public String analyzed22;
    public String analyzed31;
    public String analyzed32;
    public String analyzed41;
    public String analyzed42;
    public String avkash;
    public String decide;
    public long fund;
    public long jake;
    public String nancy;
    public long trina;
    public long vilok;
    public String wasan;
    public long zimbabwe;

}
