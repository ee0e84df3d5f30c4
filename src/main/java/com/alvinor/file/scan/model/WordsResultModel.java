/*
 * Response wrapper whose payload is a single WordsResultData object.
 */
package com.alvinor.file.scan.model;

import com.calbevik.common.net.ResultBase;

public class WordsResultModel extends ResultBase<WordsResultData> {
}
