/*
 * Stand-in for Banner 1.4's BannerConfig (com.youth.banner), which no registry serves (2.x moved and
 * changed it): the banner style and indicator position constants the tree uses.
 */
package com.youth.banner;

public class BannerConfig {
    /** Style: a row of dots marks the current image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator position: centred at the bottom. */
    public static final int CENTER = 6;
}
