package com.alvinor.file.scan.model;

import java.util.List;

/**
 * OCR payload of /api/scan/text: the recognised lines in order.
 */
public class WordsResultData {
    private List<WordsResult> words_result;

    public List<WordsResult> getWords_result() {
        return words_result;
    }
}
