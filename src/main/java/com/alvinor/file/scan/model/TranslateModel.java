/*
 * Response wrapper whose payload is a list of TranslateData items.
 */
package com.alvinor.file.scan.model;

import com.calbevik.common.net.ResultBase;

import java.util.List;

public class TranslateModel extends ResultBase<List<TranslateData>> {
}
