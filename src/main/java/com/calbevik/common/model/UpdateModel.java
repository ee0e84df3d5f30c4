package com.calbevik.common.model;

import com.calbevik.common.net.ResultBase;

/** Server answer carrying an UpdateData. */
public class UpdateModel extends ResultBase<UpdateData> {
}
