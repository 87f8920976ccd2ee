/*
 * Describes one profile keyword: its input kind, length and value limits, selectable options and
 * the user's current value. Only userInput has a setter.
 */
package com.fentevel.jnwtv.diary.controller.my.model;

import java.util.List;

/**
 * 用户关键字：inputType "1" 文本 "2" 数字 "3" 选择 "4" 日期；userInput 为用户填的值。
 */
public class KeyWord {
    private String kwId;
    private String keyWord;
    private String tips;
    private String inputType;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int inputLengthLimit;
    /**
     * Boxed, so an absent bound stays null rather than 0.
     */
    private Integer minVal;
    private Integer maxVal;
    private String userInput;
    private List<Option> keyWordOptions;

    public String getKwId() {
        return kwId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getTips() {
        return tips;
    }

    public String getInputType() {
        return inputType;
    }

    public int getInputLengthLimit() {
        return inputLengthLimit;
    }

    public Integer getMinVal() {
        return minVal;
    }

    public Integer getMaxVal() {
        return maxVal;
    }

    public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public List<Option> getKeyWordOptions() {
        return keyWordOptions;
    }

    /**
     * One choice for a selection keyword: its id and display text.
     */
    public static class Option {
        private String kwoId;
        private String optionContent;

        public String getKwoId() {
            return kwoId;
        }

        public String getOptionContent() {
            return optionContent;
        }
    }
}
