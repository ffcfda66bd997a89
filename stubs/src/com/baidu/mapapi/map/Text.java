// Stand-in for the Baidu map SDK (a renderer): a text label on a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {

    private final String text;
    private final LatLng position;
    final int bgColor;
    final int fontColor;
    final int fontSize;

    Text(String text, LatLng position, int bgColor, int fontColor, int fontSize) {
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
