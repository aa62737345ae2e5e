package com.oplus.smartsdk;

import java.util.HashMap;

/**
 * One card request: the card JSON (UTF-8), the layout name that a refresh must match, and how to resolve
 * its resources.
 */
public class SmartApiInfo {

    private byte[] data;

    /** The layout name; a later send with another name is inflated anew. */
    private String name;

    /** Inflates anew even when the card could be refreshed in place. */
    private boolean forceChangeCardUI;

    /** The theme of the card's package context; null or 0 means the app's theme. */
    private Integer themeId;

    /** Resource name to id, looked up before the card package's own table. */
    private HashMap<String, Integer> idMaps;

    public SmartApiInfo(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getForceChangeCardUI() {
        return forceChangeCardUI;
    }

    public void setForceChangeCardUI(boolean forceChangeCardUI) {
        this.forceChangeCardUI = forceChangeCardUI;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public HashMap<String, Integer> getIdMaps() {
        return idMaps;
    }

    public void setIdMaps(HashMap<String, Integer> idMaps) {
        this.idMaps = idMaps;
    }
}
