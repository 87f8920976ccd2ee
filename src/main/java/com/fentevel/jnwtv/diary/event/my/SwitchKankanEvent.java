/*
 * An immutable holder of the switch value; the constructor stores any string given, not only "1"
 * or "0".
 */
package com.fentevel.jnwtv.diary.event.my;

/**
 * 看看开关已切换："1" 开 "0" 关。
 */
public class SwitchKankanEvent {
    private String hotSwitch;

    public SwitchKankanEvent(String hotSwitch) {
        this.hotSwitch = hotSwitch;
    }

    public String getHotSwitch() {
        return hotSwitch;
    }
}
