/*
 * Callback that delivers a language's display name together with its code.
 */
package com.alvinor.file.scan.myinterface;

public interface SelectLanguageListener {

    void setLanguageListener(String name, String code);
}
