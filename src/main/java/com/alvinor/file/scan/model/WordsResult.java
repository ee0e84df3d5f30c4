package com.alvinor.file.scan.model;

/**
 * One recognised line.
 */
public class WordsResult {
    private String words;

    public String getWords() {
        return words;
    }
}
