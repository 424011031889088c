/*
 * Defines the banner kinds, each pairing a numeric code with a display label, and maps a code back
 * to its kind.
 */
package com.velrevio.android.haiyue.enums;

import com.google.common.collect.FluentIterable;

public class CommonEnum {

    public enum BannerType {
        ACTIVITYBANNER(1,"活动"),APPSPLASH(2,"app首页"),TOPBANNER(3,"网站首页") ;

        private int code;
        private String desc;

        BannerType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Scans values() in declaration order for the first equal code; an unknown code such as 0
         * or 4 falls back to ACTIVITYBANNER rather than null.
         */
        public static BannerType parseCode(int code) {
            return FluentIterable.from(values()).firstMatch((input) -> input.code == code ).or(ACTIVITYBANNER);
        }
    }
}
