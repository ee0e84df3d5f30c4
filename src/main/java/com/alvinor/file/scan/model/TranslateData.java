package com.alvinor.file.scan.model;

/**
 * One translated text of the translate answer.
 */
public class TranslateData {
    private String translation;

    public String getTranslation() {
        return translation;
    }
}
