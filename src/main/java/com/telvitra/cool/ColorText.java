/*
 * Wraps text in an HTML font tag, coloured from a fixed palette of hex codes.
 */
package com.telvitra.cool;

/**
  * 颜色文字工具类
  * @class ColorText
  */
public class ColorText {
    public enum Color {
        GreenBright("#339900"),
        Black("#000000"),
        Red("#e82213"),
        MyColor("#30b5ee"),
        White("#EEEEEE"),
        Orange("#e88b08"),
        Green("#00ff00"),
        DarkGreen("#7799EE18"),
        DarkRed("#ff0000");

        public final String hex;

        Color(String hex) {
            this.hex = hex;
        }
    }

    public static String toColoredHtml(String text, Color color) {
        // The text is inserted unescaped: Red with "Hi" gives <font color="#e82213">Hi</font>.
        return String.format("<font color=\"%s\">%s</font>", color.hex, text);
    }
}
