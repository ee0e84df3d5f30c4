/*
 * Callback that delivers an output type code together with a url and text.
 */
package com.alvinor.file.scan.myinterface;

public interface OutListener {

    void outType(int type, String url, String text);

}
