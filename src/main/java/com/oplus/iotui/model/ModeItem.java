/*
 * Holds one control's data as plain fields with getters and setters, which views such as
 * DeviceControlWidget and ModeActionLayout read. toString lists only id, name, style and the
 * selected, loading and enabled flags, leaving out the icon, the colour and stateData.
 */
package com.oplus.iotui.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One control of a device card: its look, its state and, for steppers and mode buttons, its state data
 * (JSON text). Kotlin callers use both the accessors and property syntax, so both enabled forms exist.
 */
public class ModeItem implements Serializable {
    /**
     * Transient, so a serialized copy loses the drawable and keeps only iconUri.
     */
    private transient Drawable icon;
    private String iconUri;
    /**
     * Boxed, so the colour can be null, meaning none was set.
     */
    private Integer color;
    private String name;
    private String id;
    /**
     * Boxed and possibly null; DeviceControlWidget reads a null style as 0 and tests bit 0x02 to
     * pick a stepper.
     */
    private Integer style;
    private String stateData;
    private boolean selected;
    private boolean needLoading;
    private boolean loading;
    private boolean singlePress;
    /**
     * Defaults to true, so an item whose enabled flag is never set stays usable.
     */
    private boolean enabled = true;

    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public String getIconUri() { return iconUri; }
    public void setIconUri(String iconUri) { this.iconUri = iconUri; }
    public Integer getColor() { return color; }
    public void setColor(Integer color) { this.color = color; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getStyle() { return style; }
    public void setStyle(Integer style) { this.style = style; }
    public String getStateData() { return stateData; }
    public void setStateData(String stateData) { this.stateData = stateData; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean getNeedLoading() { return needLoading; }
    public void setNeedLoading(boolean needLoading) { this.needLoading = needLoading; }
    public boolean isLoading() { return loading; }
    public void setLoading(boolean loading) { this.loading = loading; }
    public boolean getSinglePress() { return singlePress; }
    public void setSinglePress(boolean singlePress) { this.singlePress = singlePress; }
    public boolean isEnabled() { return enabled; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public String toString() {
        return "ModeItem{id=" + id + ", name=" + name + ", style=" + style + ", selected=" + selected
                + ", loading=" + loading + ", enabled=" + enabled + "}";
    }
}
