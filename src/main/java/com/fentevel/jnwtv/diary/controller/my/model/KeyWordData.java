/*
 * Wraps the list of the user's keywords.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

import java.util.List;

/**
 * user/keywords 的返回。
 */
public class KeyWordData {
    private List<KeyWord> userKeyWords;

    public List<KeyWord> getUserKeyWords() {
        return userKeyWords;
    }
}
